package fire.nodes.ml;

import fire.context.JobContext;
import fire.schemautil.DataFrameConvertColumnToArray;

import java.io.Serializable;

import org.apache.spark.ml.feature.NGram;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * A feature transformer that converts the input text column into an array
 * column and creates a new column with the n-grams of that array. The number
 * of words per n-gram is given by numberOfGrams.
 */
public class NodeNGramTransformer extends NodeTransformer implements Serializable {

	public String inputCol = "text";
	public  String inputColStringArrCol = "textarr";
	public String outputCol = "result";
	public Integer numberOfGrams = 3;

	public NodeNGramTransformer(int id, String nm) {
		super(id, nm);
	}

	public NodeNGramTransformer() {

	}

	@Override
	public void execute(JobContext jobContext) throws Exception {
		// NGram reads the array column, not the raw text column. A stage handed to a pipeline
		// therefore needs inputColStringArrCol to already exist there.
		NGram ngramTransformer = new NGram().setInputCol(inputColStringArrCol).setOutputCol(outputCol)
				.setN(numberOfGrams);

		boolean passedToPipeline = passPipelineStageToNextNodes(jobContext, ngramTransformer);
		boolean passedParamMap = passParamMapToNextNodes(jobContext, ngramTransformer);

		if (passedToPipeline || passedParamMap) {
			passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
			return;
		}

		// The text is converted to the array column only on this direct-transform path.
		Dataset<Row> results = DataFrameConvertColumnToArray.call(jobContext.session(), dataFrame, inputCol,
				inputColStringArrCol);
		Dataset<Row> ngramDataFrame = ngramTransformer.transform(results);

		passDataFrameToNextNodesAndExecute(jobContext, ngramDataFrame);

	}

}
