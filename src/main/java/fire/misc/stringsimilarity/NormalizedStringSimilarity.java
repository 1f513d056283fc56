/*
 * Adds no methods to StringSimilarity and acts only as a type marker.
 */
package fire.misc.stringsimilarity;

public interface NormalizedStringSimilarity extends StringSimilarity{
}
