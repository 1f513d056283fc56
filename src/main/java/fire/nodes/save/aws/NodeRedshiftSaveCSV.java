/*
 * Writes the incoming data set into a Redshift table through the spark-redshift data source,
 * staging it in an S3 directory, and then forwards the data set to the following nodes. The
 * constructors fill in the connection settings and the output column metadata. execute first
 * points the Hadoop s3n file system at the configured AWS keys, then saves with the configured
 * mode, then may trim the rows before passing them on. getOutputSchema reports the configured
 * columns rather than deriving them from the input.
 */
package fire.nodes.save.aws;

import fire.context.JobContext;
import fire.workflowengine.FireSchema;
import fire.workflowengine.Node;
import fire.workflowengine.Workflow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.spark.sql.SaveMode;

/**
 * Save as Redshift
 */
public class NodeRedshiftSaveCSV extends Node implements Serializable {
    //Properties of the Node
    public String url = "jdbc:redshift://redshift-host.example:5439/redshiftdb?user=abc&password=YOUR_PASSWORD";

    public String dbtable = "sample1";
    public String awsAccessKeyId = "";
    public String awsSecretAccessKey = "";

    /**
     * Handed to the connector as its tempdir, and its s3n scheme depends on the file system that
     * execute registers.
     */
    public String tempS3Dir = "s3n://example-bucket/test/";

    //Save Mode for Spark
    public SaveMode saveMode = SaveMode.Overwrite;
    //Output Columns and their types for user information
    public String[] outputColNames = new String[0];
    /**
     * Kept index-aligned with outputColNames, because getOutputSchema pairs names, types and
     * formats by position.
     */
    public FireSchema.Type[] outputColTypes = new FireSchema.Type[0];
    public String[] outputColFormats = new String[0];

    public NodeRedshiftSaveCSV() {}

    public NodeRedshiftSaveCSV(int id, String nm, String p) {
        super(id, nm);
    }

    public NodeRedshiftSaveCSV(int id, String nm, String url, String dbtable, String cols, String ctypes, String cformats) {
        super(id, nm);

        this.url = url;
        this.dbtable = dbtable;

        // FireSchema parses the comma-separated column, type and format strings; the format string
        // is given for both of its last two arguments.
        FireSchema fireSchema = new FireSchema(cols, ctypes, cformats, cformats);

        this.outputColNames = fireSchema.colNames;
        this.outputColTypes = fireSchema.colTypes;
        this.outputColFormats = fireSchema.colFormats;
    }

    /**
     * outputColFormats stays at its empty default here, so only names and types are configured.
     */
    public NodeRedshiftSaveCSV(int id, String nm, String url, String dbtable, String[] cols, FireSchema.Type[] colTypes) {
        super(id, nm);

        this.url = url;
        this.dbtable = dbtable;

        this.outputColNames = cols;
        this.outputColTypes = colTypes;
    }

    public NodeRedshiftSaveCSV(int id, String nm, String url, String dbtable, String tempS3Dir,
                               String awsAccessKeyId, String awsSecretAccessKey,
                               String cols, String ctypes, String cformats) {
        super(id, nm);

        this.url = url;
        this.dbtable = dbtable;
        this.awsAccessKeyId = awsAccessKeyId;
        this.awsSecretAccessKey = awsSecretAccessKey;
        this.tempS3Dir = tempS3Dir;

        FireSchema fireSchema = new FireSchema(cols, ctypes, cformats, cformats);

        this.outputColNames = fireSchema.colNames;
        this.outputColTypes = fireSchema.colTypes;
        this.outputColFormats = fireSchema.colFormats;
    }

    @Override
    public void execute(JobContext jobContext) throws Exception {


        // Registers the native S3 file system for the s3n scheme so the tempdir path can be
        // reached.
        jobContext.sc().hadoopConfiguration().set("fs.s3n.impl","org.apache.hadoop.fs.s3native.NativeS3FileSystem");

        // The keys go into the context-wide Hadoop configuration, so they apply to every later s3n
        // access made from this Spark context.
        jobContext.sc().hadoopConfiguration().set("fs.s3n.awsAccessKeyId", awsAccessKeyId);
        jobContext.sc().hadoopConfiguration().set("fs.s3n.awsSecretAccessKey", awsSecretAccessKey);


        // The save below writes every row before any limiting; only the data set handed to the
        // next nodes is cut to numRowsForLocallySynchronous when the job runs locally and
        // synchronously.
        Map<String, String> options = new HashMap<String, String>();
        options.put("url", url);
        options.put("tempdir", tempS3Dir);
        options.put("dbtable", dbtable);

        //Write to Redshift with the configured save mode
        dataFrame.write()
                .format("com.databricks.spark.redshift")
                .options(options)
                .mode(saveMode).save();

        //If executing locally and synchronously, limit the Data Set
        if (jobContext.runningOn == JobContext.RUNNING_LOCALLY_SYNCHRONOUS)
            dataFrame = dataFrame.limit(jobContext.numRowsForLocallySynchronous);

        //Pass it to the Next Node
        passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
    }

    /**
     * The workflow and the input schema play no part in the result, which comes only from the
     * three configured column arrays.
     */
    @Override
    public FireSchema getOutputSchema(Workflow workflow, FireSchema inputSchema) {
        //Build the schema from the configured output columns
        FireSchema schema = new FireSchema(outputColNames, outputColTypes, outputColFormats);
        schema.setColMLTypes();
        return schema;
    }
}
