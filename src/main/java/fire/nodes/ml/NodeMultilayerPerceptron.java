/*
 * Configures a multilayer perceptron classifier, parsing its layer sizes from a comma-separated
 * string. It either passes the classifier downstream as a pipeline stage, an estimator or a
 * parameter map, or fits it on the incoming data frame. A fitted model is reported to the workflow
 * output and passed to the next nodes together with the data frame.
 */
package fire.nodes.ml;

import fire.context.JobContext;

import java.io.Serializable;

import org.apache.spark.ml.classification.MultilayerPerceptronClassificationModel;
import org.apache.spark.ml.classification.MultilayerPerceptronClassifier;

public class NodeMultilayerPerceptron extends NodeEstimator implements Serializable {

	public String layers;
	public int maxIter = 100;
	public int blockSize = 128;
	/**
	 * A fixed seed makes repeated runs start from the same initial weights.
	 */
	public long seed = 1234L;

		
	public NodeMultilayerPerceptron()
	{

	}
	public NodeMultilayerPerceptron(int id, String nm) 
	{
		super(id, nm);
	}

	@Override
	public void execute(JobContext jobContext) throws Exception
	{
		MultilayerPerceptronClassifier neuralNets = new MultilayerPerceptronClassifier();
				
		// layers must be non-null. For example, "4,5,3" becomes {4,5,3}, where the first size is
		// the feature count and the last is the number of classes. A single entry such as "4"
		// falls back to {2,2,5}, and a non-numeric entry makes parseInt throw.
		String[] layerSizes = layers.split(",");
		int size = layerSizes.length;

		int[] unitsInLayers = new int[] { 2, 2, 5 };
		if (size >= 2)
		{
			unitsInLayers = new int[size];
			for (int i = 0; i < layerSizes.length; i++)
			{
				unitsInLayers[i] = Integer.parseInt(layerSizes[i]);
			}

		}

		neuralNets.setLayers(unitsInLayers);
		neuralNets.setMaxIter(maxIter);
		neuralNets.setBlockSize(blockSize);
		neuralNets.setSeed(seed);
		
		boolean passedToPipeline = passPipelineStageToNextNodes(jobContext, neuralNets);
		boolean passedEstimator = passEstimatorToNextNodes(jobContext, neuralNets);
		boolean passedParamMap = passParamMapToNextNodes(jobContext, neuralNets);

		if (passedToPipeline || passedEstimator || passedParamMap) {
			passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
			return;
		}

		MultilayerPerceptronClassificationModel neuralNetsModel = neuralNets.fit(dataFrame);

		jobContext.workflowctx().outNeuralNetsModel(this, neuralNetsModel);
		passModelToNextNodes(jobContext, neuralNetsModel);

		passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
	}

}
