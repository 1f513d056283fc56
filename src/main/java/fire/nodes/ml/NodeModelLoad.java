/*
 * Reads a saved Spark ML model from a path and hands it to the next nodes before running them with
 * the incoming data frame. The configured model type picks the concrete model class whose static
 * load reads the files, so the type must match what was saved at that path. No data is transformed
 * here; downstream nodes make use of the model.
 */
package fire.nodes.ml;

import fire.context.JobContext;

import java.io.Serializable;

import org.apache.spark.ml.Model;
import org.apache.spark.ml.PipelineModel;
import org.apache.spark.ml.classification.LogisticRegressionModel;
import org.apache.spark.ml.classification.NaiveBayesModel;
import org.apache.spark.ml.clustering.DistributedLDAModel;
import org.apache.spark.ml.clustering.KMeansModel;
import org.apache.spark.ml.clustering.LocalLDAModel;
import org.apache.spark.ml.feature.ChiSqSelectorModel;
import org.apache.spark.ml.feature.CountVectorizerModel;
import org.apache.spark.ml.feature.IDFModel;
import org.apache.spark.ml.feature.MinMaxScalerModel;
import org.apache.spark.ml.feature.PCAModel;
import org.apache.spark.ml.feature.StandardScalerModel;
import org.apache.spark.ml.feature.StringIndexerModel;
import org.apache.spark.ml.feature.VectorIndexerModel;
import org.apache.spark.ml.feature.Word2VecModel;
import org.apache.spark.ml.recommendation.ALSModel;
import org.apache.spark.ml.regression.AFTSurvivalRegressionModel;
import org.apache.spark.ml.regression.LinearRegressionModel;
import org.apache.spark.ml.tuning.CrossValidatorModel;

public class NodeModelLoad extends NodeEstimator implements Serializable
{
	/**
	 * Starts as k-means, and path starts empty, so path must be set before execute runs.
	 */
	public ModelType modelType = ModelType.KMEANS;
	public String path = "";

	public NodeModelLoad()
	{
	}

	public NodeModelLoad(int id, String name)
	{
		super(id, name);
	}

	public void execute(JobContext jobContext) throws Exception
	{
		// Stays null for a model type without a branch below, and that null is then passed to the
		// next nodes.
		Model o = null;

		// The LDA type loads a LocalLDAModel and DISTRIBUTEDLDA loads a DistributedLDAModel.
		// CROSSVALIDATOR and PIPELINE load the wrapping model types.
		if (modelType == ModelType.AFTSURVIVALREGRESSION)
			o = AFTSurvivalRegressionModel.load(path);
		else if (modelType == ModelType.ALS)
			o = ALSModel.load(path);
		else if (modelType == ModelType.CHISQSELECTOR)
			o = ChiSqSelectorModel.load(path);
		else if (modelType == ModelType.COUNTVECTORIZER)
			o = CountVectorizerModel.load(path);
		else if (modelType == ModelType.CROSSVALIDATOR)
			o = CrossValidatorModel.load(path);
		else if (modelType == ModelType.DISTRIBUTEDLDA)
			o = DistributedLDAModel.load(path);
		else if (modelType == ModelType.IDF)
			o = IDFModel.load(path);
		else if (modelType == ModelType.KMEANS)
			o = KMeansModel.load(path);
		else if (modelType == ModelType.LDA)
			o = LocalLDAModel.load(path);
		else if (modelType == ModelType.LINEARREGRESSION)
			o = LinearRegressionModel.load(path);
		else if (modelType == ModelType.LOGISTICREGRESSION)
			o = LogisticRegressionModel.load(path);
		else if (modelType == ModelType.MINMAXSCALER)
			o = MinMaxScalerModel.load(path);
		else if (modelType == ModelType.NAIVEBAYES)
			o = NaiveBayesModel.load(path);
		else if (modelType == ModelType.PCA)
			o = PCAModel.load(path);
		else if (modelType == ModelType.PIPELINE)
			o = PipelineModel.load(path);
		else if (modelType == ModelType.STANDARDSCALER)
			o = StandardScalerModel.load(path);
		else if (modelType == ModelType.STRINGINDEXER)
			o = StringIndexerModel.load(path);
		else if (modelType == ModelType.VECTORINDEXER)
			o = VectorIndexerModel.load(path);
		else if (modelType == ModelType.WORD2VEC)
			o = Word2VecModel.load(path);

		// The model is passed before executeNextNodes, so each next node already holds it when it
		// runs. A CountVectorizerModel reaching a NodeModeling node is kept as that node's
		// vocabulary source.
		passModelToNextNodes(jobContext, o);
		executeNextNodes(jobContext, dataFrame);
	}
}
