/*
 * Base for nodes that make a Spark evaluator; passEvaluatorToNextNodes offers it to each next node
 * and reports whether any of them took it.
 */
package fire.nodes.ml;

import fire.context.JobContext;
import fire.workflowengine.Node;

import org.apache.spark.ml.evaluation.Evaluator;

public abstract class NodeEvaluator extends Node {

	public NodeEvaluator() {
	}

	public NodeEvaluator(int id, String nm) {
		super(id, nm);
	}

	public boolean passEvaluatorToNextNodes(JobContext jobContext, Evaluator evaluator) {
		return offerToNextNodes(nextNode -> nextNode.addEvaluator(evaluator));
	}
}
