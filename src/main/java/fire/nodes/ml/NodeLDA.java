/*
 * Configures a Spark LDA topic estimator from the node's public fields. It then either hands the
 * estimator to downstream nodes as a pipeline stage, an estimator or a parameter map, or fits it
 * on the incoming data frame itself. When it fits, it asks the model for the top terms of each
 * topic. If an upstream CountVectorizerModel supplied a vocabulary, it turns term indices into
 * words and writes a two-column table of topic headers and term-weight rows to the workflow
 * output. The fitted model and the unchanged input data frame then go to the next nodes.
 */
package fire.nodes.ml;

import fire.context.JobContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.ml.clustering.LDA;
import org.apache.spark.ml.clustering.LDAModel;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

import scala.Tuple2;

public class NodeLDA extends NodeEstimator implements Serializable
{

	/**
	 * Each setter in execute is skipped while its field still holds the starting value given here,
	 * so only values that were changed are pushed into the LDA instance.
	 */
	public int checkpointInterval = 10;
	public String featuresCol = "features";
	public int k = 10;
	public int maxIter = 20;
	public String optimizer;
	public Long seed;
	public double subsamplingRate = 0.05;
	public String topicDistributionCol;
	/**
	 * Number of top-weighted terms describeTopics returns per topic; with the starting value of 1,
	 * each topic adds one term row to the output table.
	 */
	public int maxTermsPerTopic = 1;

	public NodeLDA()
	{
	}

	public NodeLDA(int id, String name)
	{
		super(id, name);
	}

	@Override
	public void execute(JobContext jobContext) throws Exception
	{

		LDA lda = new LDA();
		if (featuresCol != null && featuresCol.trim().length() > 0)
			lda.setFeaturesCol(featuresCol);
		if (topicDistributionCol != null && topicDistributionCol.trim().length() > 0)
			lda.setTopicDistributionCol(topicDistributionCol);
		if (k != 10)
			lda.setK(k);
		if (maxIter != 20)
			lda.setMaxIter(maxIter);
		if (optimizer != null && optimizer != "online")
			lda.setOptimizer(optimizer);
		if (checkpointInterval != 10)
			lda.setCheckpointInterval(checkpointInterval);
		if (subsamplingRate != 0.05)
			lda.setSubsamplingRate(subsamplingRate);
		if (seed != null)
			lda.setSeed(seed);

		// All three hand-offs run before the check, so one next node may take the pipeline stage
		// while another takes the estimator. If any hand-off succeeds, fitting is left to
		// downstream nodes and only the data frame moves on.
		boolean passedToPipeline = passPipelineStageToNextNodes(jobContext, lda);
		boolean passedEstimator  = passEstimatorToNextNodes(jobContext, lda);
		boolean passedParamMap = passParamMapToNextNodes(jobContext, lda);

		if (passedToPipeline || passedEstimator || passedParamMap)
		{
			passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
			return;
		}

		LDAModel ldaModel = lda.fit(dataFrame);

		// Describe topics.
		Dataset<Row> topicIndices = ldaModel.describeTopics(maxTermsPerTopic);

		// countVectorizerModel is set only when an upstream node passed a CountVectorizerModel
		// (see NodeModeling.addModel). Without it no topic table is written, but the model is
		// still passed on below.
		if(countVectorizerModel != null ) {
			String[] vocabArray = countVectorizerModel.vocabulary();
			JavaRDD<Map<String, Double>> topics = topicIndices.select("termIndices", "termWeights").toJavaRDD().map(
			new Function<Row, Map<String, Double>>() {
			public Map<String, Double> call(Row r) {
				// Row lists come back as Object arrays, so they are copied into typed arrays. Each
				// term index is a position in the vocabulary array, and the LinkedHashMap keeps
				// the terms in the order they are inserted.
				Object[] a = r.getList(0).toArray();
				Integer[] termIndices = Arrays.copyOf(a, a.length, Integer[].class);
				Object[] b = r.getList(1).toArray();
				Double[] termWeights = Arrays.copyOf(b, b.length, Double[].class);
				Map<String, Double> map = new LinkedHashMap<>();
				for(int i=0; i<termIndices.length; i++) {
					map.put(vocabArray[termIndices[i]], termWeights[i]);
					System.out.println("====="+vocabArray[termIndices[i]]+"--------"+termWeights[i]);
				}
				return map;
			}
		});

		// zipWithIndex numbers the topics from 0 in RDD order, and collect brings every numbered
		// topic to the driver.
		List<Tuple2<Map<String, Double>,Long>> numberedTopics = topics.zipWithIndex().collect();

		// The table height is one header row per topic plus one row per term, e.g. 3 topics with 2
		// terms each give 3 + 6 = 9 rows.
		int rows =0;
		for(int i=0; i<numberedTopics.size(); i++) {
		Map<String, Double> map = numberedTopics.get(i)._1;
			rows += 1 + map.size();
		}

		int cols = 2;
		String[][] arr = new String[rows][cols];
		int x = 0;
		int y = 0;
		for(int i=0; i<numberedTopics.size(); i++) {
			Tuple2<Map<String, Double>,Long> r= numberedTopics.get(i);
			String index = r._2.toString();
			Map<String, Double> terms = r._1;
			// Each topic writes a header row ("TOPIC", topic number) followed by one (word,
			// weight) row per term, so x advances once for the header and once per term.
			arr[x][y]="TOPIC";
			arr[x][y+1]=index;
			x++;
			// Terms within a topic keep the order of falling weight that describeTopics gives.
			for(String term : terms.keySet()) {
				arr[x][y]=term;
				arr[x][y+1]=terms.get(term).toString();
				x++;
			}

		}
		jobContext.workflowctx().outLdaModel(this, arr);
	  }
	  // Runs whether or not a vocabulary was available.
	  passModelToNextNodes(jobContext, ldaModel);
	  passDataFrameToNextNodesAndExecute(jobContext, dataFrame);
	 
	}
}
