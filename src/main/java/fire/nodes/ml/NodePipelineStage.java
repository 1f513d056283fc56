package fire.nodes.ml;

import fire.context.JobContext;
import fire.workflowengine.Node;

import org.apache.spark.ml.PipelineStage;
import org.apache.spark.ml.param.ParamMap;
import org.apache.spark.ml.tuning.ParamGridBuilder;

/**
 * A node that makes a Spark pipeline stage, and can hand it, or its grid of parameters, to the
 * next nodes instead of running it.
 */
public abstract class NodePipelineStage extends Node {

	public NodePipelineStage() {
	}

	public NodePipelineStage(int id, String nm) {
		super(id, nm);
	}

	/**
	 * Every next node is offered the stage, even after one has taken it. The result is true when
	 * any did.
	 */
	public boolean passPipelineStageToNextNodes(JobContext jobContext, PipelineStage stage) {
		return offerToNextNodes(nextNode -> nextNode.addPipelineStage(stage));
	}

	/** A stage with no grid fields has the single empty grid. */
	public boolean passParamMapToNextNodes(JobContext jobContext, PipelineStage stage) {
		return passParamMapToNextNodes(jobContext, new ParamGridBuilder().build());
	}

	/**
	 * All next nodes receive the same array object, not copies of it.
	 */
	public boolean passParamMapToNextNodes(JobContext jobContext, ParamMap[] paramMaps) {
		return offerToNextNodes(nextNode -> nextNode.addParamMap(paramMaps));
	}
}
