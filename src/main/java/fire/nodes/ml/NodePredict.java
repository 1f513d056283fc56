package fire.nodes.ml;

import fire.context.JobContext;
import fire.workflowengine.Node;

import java.io.Serializable;

/**
 * Applies the model it received to its frame and hands the predictions on.
 */
public class NodePredict extends Node implements Serializable {

	public NodePredict() {
	}

	public NodePredict(int id, String nm) {
		super(id, nm);
	}

	@Override
	public void execute(JobContext jobContext) throws Exception {
		// Both mlmodel and dataFrame must be set before this runs. A null mlmodel fails here.
		passDataFrameToNextNodesAndExecute(jobContext, mlmodel.transform(dataFrame));
	}
}
