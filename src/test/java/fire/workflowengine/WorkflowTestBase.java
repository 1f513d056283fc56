package fire.workflowengine;

import fire.context.JobContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.spark.ml.linalg.SQLDataTypes;
import org.apache.spark.ml.linalg.Vectors;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructType;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Runs workflows of the nodes under test on a local Spark session. */
public abstract class WorkflowTestBase {

	protected static SparkSession session;

	@BeforeClass
	public static void startSpark() {
		// Two local threads and two shuffle partitions keep small test frames quick. The UI is
		// off, so tests start no web server.
		session = SparkSession.builder().master("local[2]").config("spark.ui.enabled", false)
				.config("spark.sql.shuffle.partitions", 2).getOrCreate();
	}

	@AfterClass
	public static void stopSpark() {
		// Stopped after each class. The next class's getOrCreate makes a new session.
		session.stop();
	}

	/** A frame of (label, features): each row is a label followed by its features. */
	protected static Dataset<Row> frame(double[]... rows) {
		List<Row> list = new ArrayList<Row>();
		// row[0] is the label and the rest is the feature vector: {8, 1} gives (8.0, [1.0]).
		for (double[] row : rows)
			list.add(RowFactory.create(row[0], Vectors.dense(Arrays.copyOfRange(row, 1, row.length))));
		return session.createDataFrame(list,
				new StructType().add("label", DataTypes.DoubleType).add("features", SQLDataTypes.VectorType()));
	}

	/** The nodes in a workflow, each linked to the next. */
	protected static Workflow chain(Node... nodes) {
		Workflow workflow = new Workflow();
		for (Node node : nodes)
			workflow.addNode(node);
		// Starts at 1 so that each node links to the one before it. A single node gives no links.
		for (int i = 1; i < nodes.length; i++)
			workflow.addLink(nodes[i - 1], nodes[i]);
		return workflow;
	}

	protected static String run(Workflow workflow) throws Exception {
		return run(workflow, new JobContext(session, new WorkflowContext()));
	}

	/** Executes the workflow and returns what it printed. */
	protected static String run(Workflow workflow, JobContext jobContext) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on. Restoring in finally keeps a failing workflow from leaving System.out
		// captured.
		System.setOut(new PrintStream(printed, true));
		try {
			workflow.execute(jobContext);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** A node that counts its runs and hands on what reaches it; its fields keep the last frame and model. */
	public static class Sink extends Node {
		public int runs = 0;

		@Override
		public void execute(JobContext jobContext) throws Exception {
			runs++;
			// Passes on whatever frame it holds, even null, and runs its next nodes.
			passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
		}
	}
}
