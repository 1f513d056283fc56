package fire.context;

import fire.workflowengine.Workflow;
import fire.workflowengine.WorkflowContext;

import org.apache.spark.SparkContext;
import org.apache.spark.sql.SparkSession;

/**
 * What a running workflow's nodes share: the Spark session and where they show their results.
 */
public class JobContext {

	/**
	 * One of the values runningOn can take. runningOn starts at 0, which is not this value.
	 */
	public static final int RUNNING_LOCALLY_SYNCHRONOUS = 1;

	/**
	 * Workflow.execute sets this before any node runs. Node reads edge ids and incoming edge
	 * counts through it, so it must be set while nodes run.
	 */
	public Workflow workflow;
	public int runningOn = 0;
	/** Rows that a node hands on when running locally and synchronously. */
	public int numRowsForLocallySynchronous = 100;

	private final SparkSession session;
	private final WorkflowContext workflowContext;

	public JobContext(SparkSession session, WorkflowContext workflowContext) {
		this.session = session;
		this.workflowContext = workflowContext;
	}

	public SparkSession session() {
		return session;
	}

	public SparkContext sc() {
		return session.sparkContext();
	}

	public WorkflowContext workflowctx() {
		return workflowContext;
	}
}
