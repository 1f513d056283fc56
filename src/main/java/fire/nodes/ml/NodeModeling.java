/*
 * Base class for ML nodes that hand models and data frames along workflow edges. Incoming
 * CountVectorizerModels are kept aside so subclasses can map term indices back to words; other
 * models are stored as Node does. Data frames go to each next node on its own edge, except
 * prediction nodes that have more than one incoming edge.
 */
package fire.nodes.ml;

import fire.context.JobContext;
import fire.workflowengine.Node;

import java.util.Iterator;

import org.apache.spark.ml.Model;
import org.apache.spark.ml.feature.CountVectorizerModel;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public abstract class NodeModeling extends NodePipelineStage {

	/**
	 * Transient, so it is not serialized with the node and must be received again in a fresh
	 * process.
	 */
	public transient CountVectorizerModel countVectorizerModel = null;

	public NodeModeling() {
	}

	public NodeModeling(int id, String nm) {
		super(id, nm);
	}

	/**
	 * A CountVectorizerModel is kept for its vocabulary; other models go where Node puts them.
	 */
	@Override
	public void addModel(Model model) {
		if (model instanceof CountVectorizerModel)
			countVectorizerModel = (CountVectorizerModel) model;
		else
			super.addModel(model);
	}

	/**
	 * Every next node receives the same model instance, in nextNodes order.
	 */
	public void passModelToNextNodes(JobContext jobContext, Model model) {
		for (Iterator<Node> iterator = nextNodes.iterator(); iterator.hasNext();) {
			Node nextNode = iterator.next();
			nextNode.addModel(model);
		}
	}

	public void passDataFrameToNextNodes(JobContext jobContext, Dataset<Row> df) {

		System.out.println("Passing DataFrame to next nodes from : " + id);
		for (Iterator<Node> iterator = nextNodes.iterator(); iterator.hasNext();) {
			Node nextNode = iterator.next();
			// A NodePredict with exactly one incoming edge gets the frame; one with two or more
			// incoming edges gets nothing from this method.
			if (nextNode instanceof NodePredict) {
				int numInputConnections = jobContext.workflow.getNumIncomingEdges(nextNode);
				if (numInputConnections == 1) {
					int edgeId = jobContext.workflow.getEdgeId(this, nextNode);
					nextNode.setDataFrame(edgeId, df);
				}
				continue;
			} else {
				int edgeId = jobContext.workflow.getEdgeId(this, nextNode);
				nextNode.setDataFrame(edgeId, df);
			}
		}
	}
}
