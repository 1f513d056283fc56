/*
 * Adds no methods to StringDistance and acts only as a type marker.
 */
package fire.misc.stringsimilarity;

public interface NormalizedStringDistance extends StringDistance{
}
