/*
 * Base for nodes that make a Spark estimator, which they can offer to each of their next nodes.
 */
package fire.nodes.ml;

import fire.context.JobContext;

import org.apache.spark.ml.Estimator;

public abstract class NodeEstimator extends NodeModeling {

	public NodeEstimator() {
	}

	public NodeEstimator(int id, String nm) {
		super(id, nm);
	}

	/**
	 * True when any next node took the estimator.
	 */
	public boolean passEstimatorToNextNodes(JobContext jobContext, Estimator estimator) {
		return offerToNextNodes(nextNode -> nextNode.addEstimator(estimator));
	}
}
