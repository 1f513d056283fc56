package fire.misc.stringsimilarity;

import java.io.Serializable;

/**
 * Interface for a (text) string similarity metric.
 * This is similar to {@link StringDistance}, however this measures the similarity rather than the distance.
 */
public interface StringSimilarity  extends Serializable {

    /**
     * Calculate the similarity between two strings
     *
     * @param s1 The first input string
     * @param s2 The second input string
     * @return The similarity as a double - higher indicates more similarity
     */
    double similarity(String s1, String s2);

}
