/*
 * Writes the model received from an upstream node to the configured path when that model supports
 * Spark ML writing. It then passes the incoming data frame on and runs the next nodes.
 */
package fire.nodes.ml;

import fire.context.JobContext;

import java.io.Serializable;

import org.apache.spark.ml.Model;
import org.apache.spark.ml.util.MLWritable;

public class NodeModelSave extends NodeEstimator implements Serializable
{
	public String path = "";
	public boolean overwrite = false;

	public NodeModelSave()
	{
	}

	public NodeModelSave(int id, String name)
	{
		super(id, name);
	}

	public void setModel(Model model)
	{
		mlmodel = model;
	}

	@Override
	public void execute(JobContext jobContext) throws Exception
	{
		// A null model, or one that is not MLWritable, is skipped without saving, and the data
		// frame still moves on. With overwrite false, Spark's writer fails if the path already
		// exists.
		if (mlmodel instanceof MLWritable)
		{
			MLWritable mlWritable = (MLWritable)mlmodel;
			if (overwrite)
				mlWritable.write().overwrite().save(path);
			else
				mlWritable.save(path);
		}
		passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
	}
}
