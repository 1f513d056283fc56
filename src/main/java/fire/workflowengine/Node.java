package fire.workflowengine;

import fire.context.JobContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.spark.ml.Estimator;
import org.apache.spark.ml.Model;
import org.apache.spark.ml.PipelineStage;
import org.apache.spark.ml.evaluation.Evaluator;
import org.apache.spark.ml.param.ParamMap;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * A step of a workflow. It runs once every incoming edge has delivered, and hands its frame and
 * model on to its next nodes. Fields that hold Spark objects are transient, as a node can be
 * serialized with a Spark closure.
 */
public abstract class Node implements Serializable {

	public int id;
	public String name;

	public List<Node> nextNodes = new ArrayList<Node>();

	public transient Dataset<Row> dataFrame;
	public transient Model mlmodel;

	/** Incoming edges that have delivered so far. */
	private int numEdgesDelivered = 0;

	public Node() {
	}

	public Node(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public abstract void execute(JobContext jobContext) throws Exception;

	public FireSchema getOutputSchema(Workflow workflow, FireSchema inputSchema) {
		return inputSchema;
	}

	public void addModel(Model model) {
		mlmodel = model;
	}

	/**
	 * Each call replaces the frame, so with several incoming edges the last call wins.
	 */
	public void setDataFrame(int edgeId, Dataset<Row> df) {
		dataFrame = df;
	}

	// A node that takes what a previous node offers overrides these; no node here takes any.
	public boolean addPipelineStage(PipelineStage stage) {
		return false;
	}

	public boolean addEstimator(Estimator estimator) {
		return false;
	}

	public boolean addParamMap(ParamMap[] paramMaps) {
		return false;
	}

	public boolean addEvaluator(Evaluator evaluator) {
		return false;
	}

	/** Offers something to every next node; true when one of them took it. */
	protected boolean offerToNextNodes(Predicate<Node> offer) {
		// Uses |= rather than ||, so every next node still gets the offer after one has taken it.
		boolean taken = false;
		for (Node nextNode : nextNodes)
			taken |= offer.test(nextNode);
		return taken;
	}

	public void passDataFrameToNextNodesAndExecute(JobContext jobContext, Dataset<Row> df) throws Exception {
		for (Node nextNode : nextNodes)
			nextNode.setDataFrame(jobContext.workflow.getEdgeId(this, nextNode), df);
		executeNextNodes(jobContext, df);
	}

	/**
	 * Counts this edge as delivered to each next node, gives df to a next node that has no frame
	 * yet, and runs a next node once all of its incoming edges have delivered.
	 */
	public void executeNextNodes(JobContext jobContext, Dataset<Row> df) throws Exception {
		for (Node nextNode : nextNodes) {
			// The count rises before the check, so a node with two incoming edges runs on the
			// second delivery. The count never falls, so a node runs at most once this way.
			nextNode.numEdgesDelivered++;
			// Only fills a missing frame. A frame that an earlier edge or a caller set is kept.
			if (nextNode.dataFrame == null)
				nextNode.setDataFrame(jobContext.workflow.getEdgeId(this, nextNode), df);
			// Runs depth first: the next node's whole downstream finishes before the loop moves on
			// to the following next node.
			if (nextNode.numEdgesDelivered == jobContext.workflow.getNumIncomingEdges(nextNode))
				nextNode.execute(jobContext);
		}
	}
}
