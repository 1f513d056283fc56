package fire.schemautil;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

public class SchemaUtil {

	/** The field of the frame's schema named column. */
	public static StructField getStructField(Dataset<Row> df, String column) {
		// StructType.apply throws IllegalArgumentException when no field has that name.
		return df.schema().apply(column);
	}
}
