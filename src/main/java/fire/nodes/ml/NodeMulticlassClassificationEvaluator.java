/*
 * Evaluates classification predictions with Spark's MulticlassClassificationEvaluator, or passes
 * the configured evaluator downstream if a next node takes it. When run directly, it reports the
 * chosen metric and then builds a confusion matrix. Label names are read from the label column's
 * nominal metadata to map numeric indices back to names, and the data frame is grouped by label
 * and prediction to count each pair. The data frame is then passed on unchanged.
 */
package fire.nodes.ml;

import fire.context.JobContext;
import fire.schemautil.SchemaUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.spark.ml.attribute.Attribute;
import org.apache.spark.ml.attribute.NominalAttribute;
import org.apache.spark.ml.evaluation.MulticlassClassificationEvaluator;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

public class NodeMulticlassClassificationEvaluator extends NodeEvaluator implements Serializable
{
	public String labelCol;
	public String predictionCol;
	public String metricName;

	public NodeMulticlassClassificationEvaluator()
	{
	}

	public NodeMulticlassClassificationEvaluator(int id, String name)
	{
		super(id, name);
	}

	/**
	 * predictionCol stays null here, so the evaluator keeps its own default prediction column.
	 */
	public NodeMulticlassClassificationEvaluator(int id, String name, String labelCol, String metricName)
	{
		super(id, name);
		this.metricName = metricName;
		this.labelCol = labelCol;
	}

	@Override
	public void execute(JobContext jobContext) throws Exception
	{
		MulticlassClassificationEvaluator mcce = new MulticlassClassificationEvaluator();

		mcce.setLabelCol(labelCol);
		mcce.setMetricName(metricName);

		if (predictionCol != null && predictionCol.trim().length() > 0)
			mcce.setPredictionCol(predictionCol);

		boolean passedEvaluator = passEvaluatorToNextNodes(jobContext, mcce);
		if (passedEvaluator)
		{
			passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
			return;
		}

		double ev = mcce.evaluate(dataFrame);
		jobContext.workflowctx().out(this, metricName + "is :" + ev);

		//confusion matrix
		StructField field = SchemaUtil.getStructField(dataFrame,labelCol);
		HashMap<Double ,String> fieldMapping = new HashMap<Double,String> ();
		Attribute attribute =  Attribute.fromStructField(field);
		NominalAttribute nominalAttribute = (NominalAttribute) attribute;
		String[] labels = nominalAttribute.values().get();
		// Index i maps to the i-th label name, e.g. values ["no","yes"] give 0.0 to "no" and 1.0
		// to "yes", matching how indexed labels are numbered.
		double idx = 0.0;
		for(String label : labels) {
			fieldMapping.put(idx,label);
			idx += 1;
		}
		// Predictions are grouped by the evaluator's prediction column.
		Row[] rows = (Row[])dataFrame.groupBy(labelCol,mcce.getPredictionCol()).count().collect();
		jobContext.workflowctx().confusionMatrix(this,rows,fieldMapping);

		passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
	}

}
