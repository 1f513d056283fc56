package fire.nodes.ml;

/**
 * An estimator that learns to predict labelCol from the vector column featuresCol.
 */
public abstract class NodePredictor extends NodeEstimator {

	public String featuresCol = "features";
	public String labelCol = "label";
	/**
	 * This has no default, unlike featuresCol and labelCol.
	 */
	public String predictionCol;

	public NodePredictor() {
	}

	public NodePredictor(int id, String nm) {
		super(id, nm);
	}
}
