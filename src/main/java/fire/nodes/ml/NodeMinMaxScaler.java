/*
 * Rescales a vector column into the range [min, max] with Spark's MinMaxScaler. When downstream
 * nodes accept it as a pipeline stage or a parameter map, the unfitted scaler is passed on
 * instead. On a direct run, the scaler is fitted on the incoming data frame, and the transformed
 * frame with its added output column moves to the next nodes.
 */
package fire.nodes.ml;

import fire.context.JobContext;
import fire.workflowengine.FireSchema;
import fire.workflowengine.Workflow;

import java.io.Serializable;

import org.apache.spark.ml.feature.MinMaxScaler;
import org.apache.spark.ml.feature.MinMaxScalerModel;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class NodeMinMaxScaler extends NodeEstimator implements Serializable
{
	public String inputCol;

	public String outputCol;

	public double max = 1.0;

	public double min = 0.0;

	public NodeMinMaxScaler()
	{
	}

	public NodeMinMaxScaler(int id, String name)
	{
		super(id, name);
	}

	@Override
	public void execute(JobContext jobContext) throws Exception
	{

		MinMaxScaler minmax = new MinMaxScaler();
		minmax.setInputCol(inputCol);
		minmax.setOutputCol(outputCol);
		// min and max are only set when they differ from their starting values of 0.0 and 1.0.
		if (max != 1.0)
			minmax.setMax(max);
		if (min != 0.0)
			minmax.setMin(min);

		boolean passedToPipeline = passPipelineStageToNextNodes(jobContext, minmax);
		boolean passedParamMap = passParamMapToNextNodes(jobContext,minmax);
		if (passedToPipeline || passedParamMap)
		{
			passDataFrameToNextNodesAndExecute(jobContext,dataFrame);
			return;
		}

		MinMaxScalerModel minMaxScalerModel = minmax.fit(dataFrame);
		Dataset<Row> outdf = minMaxScalerModel.transform(dataFrame);
		passDataFrameToNextNodesAndExecute(jobContext,outdf);
	}

	@Override
	public FireSchema getOutputSchema(Workflow workflow, FireSchema inputSchema)
	{
		// Declares the output column as a vector column added to the incoming schema. The given
		// schema object is modified and returned, not copied.
		inputSchema.addColumn(outputCol,FireSchema.Type.VECTORUDT, FireSchema.MLType.TEXT);
		return inputSchema;
	}
}
