/*
 * Trains a logistic regression pipeline on a headerless four-column CSV in local Spark and exports
 * the fitted pipeline as a PMML file. Rows flow from the CSV reader into a DataFrame, then through
 * a vector assembler that packs two columns into one feature vector, and on into a logistic
 * regression trained against another column. The fitted pipeline and the input schema then go to
 * the PMML builder, and the result is marshalled to disk.
 */
package fire.misc.ml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jakarta.xml.bind.JAXBException;

import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.ml.Pipeline;
import org.apache.spark.ml.PipelineModel;
import org.apache.spark.ml.PipelineStage;
import org.apache.spark.ml.classification.LogisticRegression;
import org.apache.spark.ml.feature.VectorAssembler;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.DataFrameReader;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SQLContext;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.Metadata;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.dmg.pmml.PMML;
import org.jpmml.model.metro.MetroJAXBUtil;
import org.jpmml.sparkml.PMMLBuilder;

public class JavaSimplePMMLExample {

  public static void main(String... args) throws IOException, JAXBException {

    // local[2] runs Spark inside this process with two worker threads, so no cluster is needed.
    SparkConf sparkConf = new SparkConf().setAppName("test").setMaster("local[2]");

    SparkContext sparkContext = new SparkContext(sparkConf);


        SQLContext sqlContext = new SQLContext(sparkContext);

        // All four columns are nullable doubles; with header and schema inference turned off, the
        // names c1 to c4 come only from this schema.
        StructType customSchema = new StructType(new StructField[] {
                new StructField("c1", DataTypes.DoubleType, true, Metadata.empty()),
                new StructField("c2", DataTypes.DoubleType, true, Metadata.empty()),
                new StructField("c3", DataTypes.DoubleType, true, Metadata.empty()),
                new StructField("c4", DataTypes.DoubleType, true, Metadata.empty()) });
        String path = "data/cars.csv";
        DataFrameReader reader = sqlContext.read().format("com.databricks.spark.csv").option("header", "false")
                .option("inferSchema", "false").schema(customSchema);
        Dataset<Row> df = reader.load(path);

        VectorAssembler va = new VectorAssembler();
        // Only c3 and c4 become features; c1 is never used and c2 serves as the label.
        String[] inputCols = {"c3", "c4"};
        va.setInputCols(inputCols);
        va.setOutputCol("outputCol");

        LogisticRegression lr = new LogisticRegression();
        // This name must equal the assembler's output column so the regression reads the assembled
        // vector.
        lr.setFeaturesCol("outputCol");
        lr.setLabelCol("c2");

        Pipeline pipeline = new Pipeline().setStages(new PipelineStage[] { va, lr });
        // Fitting runs the assembler and then trains the regression, and the CSV is only read at
        // this point.
        PipelineModel pipelineModel = pipeline.fit(df);
      StructType schema = df.schema();

       // The builder uses the input schema to describe the raw fields that the pipeline consumes.
       PMML pmml = new PMMLBuilder(schema, pipelineModel).build();
        String output = "LogisticregressionCars.pmml";

        // Write and marshal failures leave main, so a failed export shows.
        try (OutputStream os = new FileOutputStream(new File(output))){
            MetroJAXBUtil.marshalPMML(pmml, os);
        }
  }
}
