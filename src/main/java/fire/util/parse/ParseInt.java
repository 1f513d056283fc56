package fire.util.parse;

import java.util.Arrays;

public class ParseInt {

	/** The numbers of a list separated by spaces or commas; null or blank gives an empty array. */
	public static int[] toIntArray(String list) {
		if (list == null || list.trim().isEmpty())
			return new int[0];
		// " 3,4 5" gives {3, 4, 5}. A non-integer such as "1.5" throws NumberFormatException.
		return Arrays.stream(list.trim().split("[\\s,]+")).mapToInt(Integer::parseInt).toArray();
	}
}
