/*
 * Runs small chains of ML nodes on the shared local Spark session and checks three things: what
 * each node prints, what frame and model reach a Sink after it, and what it hands on when a next
 * node takes its parameter grid. The first node of each chain gets its frame by direct assignment,
 * because Workflow.execute starts it with no incoming edge to deliver one.
 */
package fire.nodes.ml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fire.workflowengine.FireSchema;
import fire.workflowengine.Workflow;
import fire.workflowengine.WorkflowTestBase;

import java.util.Arrays;

import org.apache.spark.ml.attribute.NominalAttribute;
import org.apache.spark.ml.clustering.LocalLDAModel;
import org.apache.spark.ml.feature.CountVectorizer;
import org.apache.spark.ml.feature.CountVectorizerModel;
import org.apache.spark.ml.linalg.Vector;
import org.apache.spark.ml.param.ParamMap;
import org.apache.spark.ml.regression.LinearRegressionModel;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MLNodesTest extends WorkflowTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** label = 3 x + 5 */
	private static Dataset<Row> line() {
		// Rows are (label, x), so x = 1..4 gives labels 8, 11, 14, 17, and an exact fit has slope
		// 3 and intercept 5.
		return frame(new double[] { 8, 1 }, new double[] { 11, 2 }, new double[] { 14, 3 }, new double[] { 17, 4 });
	}

	@Test
	public void linearRegressionPrintsItsCoefficientsAndHandsOnModelAndFrame() throws Exception {
		NodeLinearRegression lr = new NodeLinearRegression(1, "lr");
		Sink sink = new Sink();
		lr.dataFrame = line();
		String printed = run(chain(lr, sink));
		assertTrue(printed, printed.contains("1 lr: Coefficients: "));
		assertEquals("a node at its defaults fits the intercept", 5, ((LinearRegressionModel) sink.mlmodel).intercept(), 1e-6);
		// The sink must get the very frame object lr was given, so the node passes its input on
		// unchanged.
		assertSame(lr.dataFrame, sink.dataFrame);
	}

	@Test
	public void linearRegressionHandsOnTheGridOfItsGridStrings() throws Exception {
		NodeLinearRegression lr = new NodeLinearRegression(1, "lr");
		// Two regParam values, two elasticNet values and one maxIter value give 2 x 2 x 1 = 4
		// maps, each setting all three parameters.
		lr.regParamGrid = "0.1, 0.5";
		lr.elasticNetGrid = "0 1";
		lr.maxIterGrid = "5";
		GridTaker taker = new GridTaker();
		lr.dataFrame = line();
		run(chain(lr, taker));
		assertEquals(4, taker.grid.length);
		for (ParamMap paramMap : taker.grid)
			assertTrue(paramMap.toString(), paramMap.size() == 3 && paramMap.toString().contains("-maxIter: 5"));
		// The taker accepted the grid, so the node must hand on no model; the taker still runs
		// once, on the frame it was passed.
		assertNull("a node that hands its grid on fits nothing", taker.mlmodel);
		assertEquals(1, taker.runs);
	}

	public static class GridTaker extends Sink {
		public ParamMap[] grid;

		@Override
		public boolean addParamMap(ParamMap[] paramMaps) {
			grid = paramMaps;
			return true;
		}
	}

	@Test
	public void predictTakesItsFrameFromItsOtherInputWhenAModelingNodeIsOneOfTwo() throws Exception {
		Sink testData = new Sink(), sink = new Sink(), afterPredict = new Sink();
		testData.dataFrame = frame(new double[] { 0, 10 });
		NodeLinearRegression lr = new NodeLinearRegression(1, "lr");
		lr.dataFrame = line();
		NodePredict predict = new NodePredict(2, "predict");
		// Edges in order: testData to predict, predict to sink, lr to predict, testData to
		// afterPredict, lr to afterPredict. Both predict and afterPredict wait for two deliveries,
		// and testData, added first, runs before lr.
		Workflow workflow = chain(testData, predict, sink);
		workflow.addNode(lr);
		workflow.addLink(lr, predict);
		workflow.addNode(afterPredict);
		workflow.addLink(testData, afterPredict);
		workflow.addLink(lr, afterPredict);
		run(workflow);
		// One row: the model was applied to testData's frame, not to lr's four training rows.
		assertEquals(1, sink.dataFrame.count());
		// afterPredict, by contrast, ends up with lr's frame, which replaced the one testData
		// delivered.
		assertSame("a next node after the predict node still gets the frame", lr.dataFrame, afterPredict.dataFrame);
	}

	@Test
	public void minMaxScalerRescalesIntoMinMaxAndAddsTheVectorColumnToTheSchema() throws Exception {
		NodeMinMaxScaler scaler = new NodeMinMaxScaler(1, "scaler");
		scaler.inputCol = "features";
		scaler.outputCol = "scaled";
		scaler.min = -1;
		Sink sink = new Sink();
		scaler.dataFrame = frame(new double[] { 0, 1, 10 }, new double[] { 0, 2, 20 }, new double[] { 0, 3, 40 });
		run(chain(scaler, sink));
		double[] scaled = sink.dataFrame.select("scaled").collectAsList().stream()
				.flatMapToDouble(row -> Arrays.stream(((Vector) row.get(0)).toArray())).toArray();
		// Values are listed row by row. The first feature, 1, 2, 3, spans 2 and maps to -1, 0, 1.
		// The second, 10, 20, 40, spans 30, so 20 maps to (10 / 30) x 2 - 1 = -1/3.
		assertArrayEquals(new double[] { -1, -1, 0, -1.0 / 3, 1, 1 }, scaled, 1e-9);

		// No workflow is passed; the scaler appends outputCol as a third, vector column after
		// label and features.
		FireSchema schema = scaler.getOutputSchema(null, new FireSchema("label features", "double vectorudt", "", "numeric text"));
		assertEquals("scaled", schema.colNames[2]);
		assertEquals(FireSchema.Type.VECTORUDT, schema.colTypes[2]);
	}

	@Test
	public void modelSaveThenModelLoadBringBackAModelThatPredictsTheSame() throws Exception {
		NodeLinearRegression lr = new NodeLinearRegression(1, "lr");
		lr.dataFrame = line();
		NodeModelSave save = new NodeModelSave(2, "save");
		save.path = tmp.getRoot() + "/lr";
		save.overwrite = true;
		NodeModelLoad load = new NodeModelLoad(3, "load");
		load.modelType = ModelType.LINEARREGRESSION;
		load.path = save.path;
		Sink sink = new Sink();
		run(chain(lr, save, load, new NodePredict(4, "predict"), sink));
		// save.mlmodel is the model lr handed on; the reloaded model must give the same
		// predictions on the training rows.
		assertEquals(save.mlmodel.transform(lr.dataFrame).select("prediction").collectAsList(),
				sink.dataFrame.select("prediction").collectAsList());
	}

	@Test
	public void ldaPrintsItsTopicTableWhenACountVectorizerModelReachesIt() throws Exception {
		Dataset<Row> docs = session.createDataFrame(Arrays.asList(
				RowFactory.create(Arrays.asList("apple", "pear", "plum", "apple", "fig")),
				RowFactory.create(Arrays.asList("dog", "cat", "dog", "mouse", "cow")),
				RowFactory.create(Arrays.asList("plum", "fig", "pear", "apple")),
				RowFactory.create(Arrays.asList("cat", "mouse", "cow", "dog"))),
				new StructType().add("words", DataTypes.createArrayType(DataTypes.StringType)));
		String vectorizer = tmp.getRoot() + "/cv";
		// The vectorizer is fitted and saved outside the workflow, so the load node reads it from
		// disk as its model.
		CountVectorizerModel vectorizerModel = new CountVectorizer().setInputCol("words").setOutputCol("features").fit(docs);
		vectorizerModel.save(vectorizer);

		NodeModelLoad load = new NodeModelLoad(1, "load");
		load.modelType = ModelType.COUNTVECTORIZER;
		load.path = vectorizer;
		NodeLDA lda = new NodeLDA(2, "lda");
		lda.k = 2;
		lda.seed = 1L;
		lda.maxTermsPerTopic = 8;
		load.dataFrame = vectorizerModel.transform(docs);
		NodeModelSave save = new NodeModelSave(3, "save");
		save.path = tmp.getRoot() + "/lda";
		NodeModelLoad loadLda = new NodeModelLoad(4, "load");
		loadLda.modelType = ModelType.LDA;
		loadLda.path = save.path;
		Sink sink = new Sink();
		String printed = run(chain(load, lda, save, loadLda, sink));
		assertTrue(printed, printed.contains("2 lda: TOPIC 0\n"));
		assertTrue(printed, printed.contains("2 lda: TOPIC 1\n"));
		// Each term line reads "2 lda: term weight", so the weight is the fourth word. previous
		// resets to 1 at each topic header, so weights are compared only within a topic.
		double previous = 1;
		for (String line : printed.split("\n"))
			if (line.startsWith("2 lda: TOPIC"))
				previous = 1;
			else if (line.startsWith("2 lda: ")) {
				double weight = Double.parseDouble(line.split(" ")[3]);
				assertTrue("terms by falling weight:\n" + printed, weight <= previous);
				previous = weight;
			}
		// After the save and the reload as LDA, the model reaching the sink is a local LDA model.
		assertTrue(sink.mlmodel instanceof LocalLDAModel);
	}

	@Test
	public void multilayerPerceptronThenPredictThenEvaluatorPrintTheMetricAndTheConfusionMatrix() throws Exception {
		Dataset<Row> classes = frame(new double[] { 0, 0, 0 }, new double[] { 0, 0.1, 0.2 }, new double[] { 0, 0.2, 0 },
				new double[] { 1, 1, 1 }, new double[] { 1, 0.9, 1 }, new double[] { 1, 1, 0.8 })
				.withMetadata("label", NominalAttribute.defaultAttr().withValues("no", "yes").toMetadata());
		NodeMultilayerPerceptron mlp = new NodeMultilayerPerceptron(1, "mlp");
		// Two inputs for the two features, two outputs for the two classes.
		mlp.layers = "2,4,2";
		mlp.dataFrame = classes;
		NodeMulticlassClassificationEvaluator evaluator = new NodeMulticlassClassificationEvaluator(3, "eval", "label", "accuracy");
		Sink sink = new Sink();
		String printed = run(chain(mlp, new NodePredict(2, "predict"), evaluator, sink));
		assertTrue(printed, printed.contains("1 mlp: Layers: [2, 4, 2]"));
		assertTrue(printed, printed.contains("3 eval: accuracyis :1.0"));
		// Rows are actual labels and columns predicted ones, in label order: three of each class,
		// all on the diagonal.
		assertTrue(printed, printed.contains("\tno\tyes\nno\t3\t0\nyes\t0\t3"));

		// Run alone, the evaluator is started directly by Workflow.execute; the renamed column
		// checks that it reads predictions from predictionCol.
		evaluator = new NodeMulticlassClassificationEvaluator(3, "eval", "label", "accuracy");
		evaluator.predictionCol = "predicted";
		evaluator.dataFrame = sink.dataFrame.withColumnRenamed("prediction", "predicted");
		printed = run(chain(evaluator));
		assertTrue(printed, printed.contains("\tno\tyes\nno\t3\t0\nyes\t0\t3"));
	}

	@Test
	public void nGramTransformerMakesTheNGramsOfATextColumn() throws Exception {
		NodeNGramTransformer ngram = new NodeNGramTransformer(1, "ngram");
		ngram.numberOfGrams = 2;
		// The leading space and the double space must yield no empty words, so the two-word grams
		// of a, b, c, d are exactly three.
		ngram.dataFrame = session.createDataFrame(Arrays.asList(RowFactory.create(" a b  c d")),
				new StructType().add("text", DataTypes.StringType));
		Sink sink = new Sink();
		run(chain(ngram, sink));
		assertEquals(Arrays.asList("a b", "b c", "c d"), sink.dataFrame.select("result").first().getList(0));
	}
}
