package fire.misc.stringsimilarity;

import java.io.Serializable;

/**
 * Interface for a string distance metric.
 * This is similar to {@link StringSimilarity}, however this measures the distance rather than the similarity.
 */
public interface StringDistance  extends Serializable {

    /**
     * Calculate the distance between two strings
     *
     * @param s1 The first input string
     * @param s2 The second input string
     * @return The distance as a double - higher indicates less similarity
     */
    double distance(String s1, String s2);

}
