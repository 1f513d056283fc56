package fire.nodes.dataset;

import fire.context.JobContext;
import fire.workflowengine.DatasetType;
import fire.workflowengine.Node;

import java.io.Serializable;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * The source of a workflow: reads path in the format that datasetType names, CSV with a header
 * row and inferred types by default, and hands the frame on.
 */
public class NodeDataset extends Node implements Serializable {

	public String path;
	public DatasetType datasetType = DatasetType.CSV;

	public NodeDataset() {
	}

	public NodeDataset(int id, String nm) {
		super(id, nm);
	}

	@Override
	public void execute(JobContext jobContext) throws Exception {
		// The header and inferSchema options are passed whatever the format. With CSV, the first
		// line names the columns and Spark infers each column's type.
		Dataset<Row> df = jobContext.session().read().format(datasetType.getName()).option("header", "true")
				.option("inferSchema", "true").load(path);
		passDataFrameToNextNodesAndExecute(jobContext, df);
	}
}
