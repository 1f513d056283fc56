/*
 * Standalone Spark job that loads a JSON people file through a Hive context, prints its schema and
 * rows, and saves it as a Hive table, replacing any existing table of that name.
 */
package fire.test;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.hive.HiveContext;

public final class SparkHIVEJob {

    public static void main(String[] args) throws Exception {

        SparkConf sparkConf = new SparkConf().setAppName("SparkHIVEJob");
        // A first argument containing "local" runs the job on a local master; otherwise the master
        // comes from the launch environment.
        if (args.length > 0 && args[0].contains("local") )
            sparkConf.setMaster("local");

        sparkConf.set("spark.broadcast.compress", "false");
        sparkConf.set("spark.shuffle.compress", "false");

        //Create the Java Spark Context
        JavaSparkContext jsc = new JavaSparkContext(sparkConf);

        HiveContext sqlContext = new HiveContext(jsc.sc());

        Dataset<Row> df = sqlContext.jsonFile("data/people.json");
        df.printSchema();

        df.show();

        df.write().mode(SaveMode.Overwrite).saveAsTable("default.peoplejson");

        // Stopping the context releases its resources once the table has been written.
        jsc.stop();
    }
}
