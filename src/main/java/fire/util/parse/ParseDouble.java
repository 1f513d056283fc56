package fire.util.parse;

import java.util.Arrays;

public class ParseDouble {

	/** The numbers of a list separated by spaces or commas; null or blank gives an empty array. */
	public static double[] toDoubleArray(String list) {
		if (list == null || list.trim().isEmpty())
			return new double[0];
		// "1, 2.5" gives {1.0, 2.5}. A word that is not a number throws NumberFormatException.
		return Arrays.stream(list.trim().split("[\\s,]+")).mapToDouble(Double::parseDouble).toArray();
	}
}
