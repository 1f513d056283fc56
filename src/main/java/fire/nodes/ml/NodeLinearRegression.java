/*
 * Builds a Spark LinearRegression from the node's fields and either shares it downstream as a
 * pipeline stage, an estimator or a parameter grid, or fits it directly on the incoming data
 * frame. The grid strings are parsed into value arrays for regParam, elasticNetParam and maxIter,
 * and only non-empty arrays become grid axes. On a direct fit, the model is reported to the
 * workflow output and handed to the next nodes along with the data frame, and then the next nodes
 * run.
 */
package fire.nodes.ml;

import fire.context.JobContext;
import fire.util.parse.ParseDouble;
import fire.util.parse.ParseInt;

import java.io.Serializable;

import org.apache.spark.ml.param.ParamMap;
import org.apache.spark.ml.regression.LinearRegression;
import org.apache.spark.ml.regression.LinearRegressionModel;
import org.apache.spark.ml.tuning.ParamGridBuilder;

public class NodeLinearRegression extends NodePredictor implements Serializable
{
	public int maxIter = 100;
	public double elasticNetParam;
	public boolean fitIntercept = true;
	public double regParam;
	public boolean standardization = true;
	public double tol = 1.0E-6;
	public String solver;
	public String weightCol;

	/**
	 * Text lists of grid values, parsed by ParseDouble and ParseInt when the grid is built; they
	 * are null until set.
	 */
	public String regParamGrid = null;
	public String elasticNetGrid = null;
	public String maxIterGrid = null;


	public NodeLinearRegression()
	{
	}

	public NodeLinearRegression(int id, String name)
	{
		super(id, name);
	}

	/**
	 * Overload taking the typed regressor, so the grid axes can reference its Param objects. It
	 * delegates to the inherited passParamMapToNextNodes with the built ParamMap array, and its
	 * result decides whether execute fits the model itself.
	 */
	public boolean passParamMapToNextNodes(JobContext jobContext,LinearRegression lr)
	{
		ParamGridBuilder gridBuilder = new ParamGridBuilder();

		double[] regParamGridDouble =  ParseDouble.toDoubleArray(regParamGrid);
		if (regParamGridDouble.length > 0)
			gridBuilder.addGrid(lr.regParam(), regParamGridDouble);

		double[] elasticNetGridDouble = ParseDouble.toDoubleArray(elasticNetGrid);
		if (elasticNetGridDouble.length > 0)
			gridBuilder.addGrid(lr.elasticNetParam(), elasticNetGridDouble);

		int[] maxIterInteger = ParseInt.toIntArray(maxIterGrid);
		if (maxIterInteger.length > 0)
			gridBuilder.addGrid(lr.maxIter(), maxIterInteger);

		// The grid holds one ParamMap per combination of axis values, e.g. 3 regParam values and 2
		// elasticNet values give 6 ParamMaps. With no axes, ParamGridBuilder yields a single empty
		// ParamMap.
		ParamMap[] paramGrid = gridBuilder.build();

		return passParamMapToNextNodes(jobContext, paramGrid);
	}	

	@Override
	public void execute(JobContext jobContext) throws Exception
	{
		LinearRegression lr = new LinearRegression();

		lr.setFeaturesCol(featuresCol);
		lr.setLabelCol(labelCol);
		// Each check skips the setter when the value equals the Spark default (maxIter 100, no
		// elastic net, intercept and standardization on, no regularization, tol 1e-6), which the
		// fields start at.
		if (maxIter != 100)
			lr.setMaxIter(maxIter);
		if (elasticNetParam != 0.0)
			lr.setElasticNetParam(elasticNetParam);
		if (!fitIntercept)
			lr.setFitIntercept(fitIntercept);
		if (regParam != 0.0)
			lr.setRegParam(regParam);
		if (!standardization)
			lr.setStandardization(standardization);
		if (tol != 1.0E-6)
			lr.setTol(tol);
		// A null solver is set to "auto" explicitly; any other string goes to Spark as given.
		if(solver == null)
			lr.setSolver("auto");
		else
			lr.setSolver(solver);
		if (predictionCol != null && predictionCol.trim().length() > 0)
			lr.setPredictionCol(predictionCol);
		if (weightCol != null && weightCol.trim().length() > 0)
			lr.setWeightCol(weightCol);

		// As in the other estimator nodes, all three hand-offs are attempted, and any success
		// means this node neither fits nor runs the next nodes directly.
		boolean passedToPipeline = passPipelineStageToNextNodes(jobContext, lr);
		boolean passedEstimator = passEstimatorToNextNodes(jobContext,lr);
		boolean passedParamMap = passParamMapToNextNodes(jobContext,lr);
		if (passedToPipeline || passedEstimator || passedParamMap)
		{
			passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
			return;
		}

		// A null data frame skips fitting, model output and data frame hand-off, but the next
		// nodes are still executed.
		if (dataFrame != null)
		{
			LinearRegressionModel model = lr.fit(dataFrame);
			jobContext.workflowctx().outLinearRegressionModel(this,model);
			passModelToNextNodes(jobContext, model);
			passDataFrameToNextNodes(jobContext, dataFrame);
		}
		executeNextNodes(jobContext, dataFrame);
	}
}
