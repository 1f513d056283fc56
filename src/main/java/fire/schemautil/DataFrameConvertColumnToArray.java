package fire.schemautil;

import static org.apache.spark.sql.functions.col;
import static org.apache.spark.sql.functions.split;
import static org.apache.spark.sql.functions.trim;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;

public class DataFrameConvertColumnToArray {

	/** Adds outputCol: the words of the text column inputCol, split on white space. */
	public static Dataset<Row> call(SparkSession session, Dataset<Row> df, String inputCol, String outputCol) {
		// Trimming first keeps leading white space from making an empty first word: " a b" gives
		// [a, b], not ["", a, b].
		return df.withColumn(outputCol, split(trim(col(inputCol)), "\\s+"));
	}
}
