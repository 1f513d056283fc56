/*
 * Declares a public class in the opennlp nodes package with no fields or methods.
 */
package fire.nodes.opennlp;

public class NodeOpenNLPLemmatizer {
}
