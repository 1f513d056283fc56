/*
 * A pipeline-stage node kind that adds nothing of its own.
 */
package fire.nodes.ml;

public abstract class NodeTransformer extends NodePipelineStage {

	public NodeTransformer() {
	}

	public NodeTransformer(int id, String nm) {
		super(id, nm);
	}
}
