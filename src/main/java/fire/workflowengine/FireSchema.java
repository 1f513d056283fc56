package fire.workflowengine;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;

/**
 * The columns of a frame as a workflow shows them: name, type, format and ML type of each.
 */
public class FireSchema implements Serializable {

	public enum Type {
		STRING, INTEGER, LONG, SHORT, BYTE, FLOAT, DOUBLE, DECIMAL, BOOLEAN, DATE, TIMESTAMP, BINARY, VECTORUDT
	}

	public enum MLType {
		NUMERIC, TEXT
	}

	public String[] colNames;
	public Type[] colTypes;
	public String[] colFormats;
	public MLType[] colMLTypes;

	/** Space-separated lists. A word of mlTypes that names no ML type reads as TEXT. */
	public FireSchema(String names, String types, String formats, String mlTypes) {
		this.colNames = words(names);
		// Type names match in any case. A word that names no Type makes valueOf throw
		// IllegalArgumentException.
		this.colTypes = Arrays.stream(words(types)).map(t -> Type.valueOf(t.toUpperCase())).toArray(Type[]::new);
		this.colFormats = words(formats);
		this.colMLTypes = Arrays.stream(words(mlTypes))
				.map(t -> MLType.NUMERIC.name().equalsIgnoreCase(t) ? MLType.NUMERIC : MLType.TEXT).toArray(MLType[]::new);
	}

	/**
	 * This constructor leaves colMLTypes null. Call setColMLTypes before addColumn, because
	 * addColumn copies that array.
	 */
	public FireSchema(String[] names, Type[] types, String[] formats) {
		this.colNames = names;
		this.colTypes = types;
		this.colFormats = formats;
	}

	private static String[] words(String list) {
		// Trimming first keeps leading space from making an empty first word. Null or blank gives
		// no words.
		return list == null || list.trim().isEmpty() ? new String[0] : list.trim().split("\\s+");
	}

	/**
	 * Returns a new array one longer. Arrays handed out earlier keep their old length.
	 */
	private static <T> T[] append(T[] array, T value) {
		T[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = value;
		return result;
	}

	public void addColumn(String name, Type type, MLType mlType) {
		colNames = append(colNames, name);
		colTypes = append(colTypes, type);
		colFormats = append(colFormats, "");
		colMLTypes = append(colMLTypes, mlType);
	}

	/** Numeric column types become NUMERIC, the rest TEXT. */
	public void setColMLTypes() {
		// This covers the constants INTEGER through DECIMAL in declaration order: INTEGER, LONG,
		// SHORT, BYTE, FLOAT, DOUBLE, DECIMAL. Reordering the enum changes which types count as
		// numeric. VECTORUDT and the rest read as TEXT.
		EnumSet<Type> numeric = EnumSet.range(Type.INTEGER, Type.DECIMAL);
		colMLTypes = Arrays.stream(colTypes).map(t -> numeric.contains(t) ? MLType.NUMERIC : MLType.TEXT)
				.toArray(MLType[]::new);
	}
}
