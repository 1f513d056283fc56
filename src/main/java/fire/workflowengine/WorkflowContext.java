package fire.workflowengine;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.apache.spark.ml.classification.MultilayerPerceptronClassificationModel;
import org.apache.spark.ml.regression.LinearRegressionModel;
import org.apache.spark.sql.Row;

/**
 * Shows the user what the nodes of a workflow produce, on standard output, under the node's id
 * and name.
 */
public class WorkflowContext {

	public void out(Node node, String text) {
		// For example, node 1 named lr prints "1 lr: Coefficients: ...".
		System.out.println(node.id + " " + node.name + ": " + text);
	}

	public void outLinearRegressionModel(Node node, LinearRegressionModel model) {
		out(node, "Coefficients: " + model.coefficients() + " Intercept: " + model.intercept());
	}

	public void outNeuralNetsModel(Node node, MultilayerPerceptronClassificationModel model) {
		out(node, "Layers: " + Arrays.toString(model.getLayers()) + " Weights: " + model.weights());
	}

	/** One line for each row of the topic table. */
	public void outLdaModel(Node node, String[][] table) {
		for (String[] row : table)
			out(node, String.join(" ", row));
	}

	/**
	 * rows hold (label, prediction, count). Prints a grid with a row for each actual label and a
	 * column for each predicted label, named through labels.
	 */
	public void confusionMatrix(Node node, Row[] rows, Map<Double, String> labels) {
		// The TreeMap orders labels by value, so rows and columns share one order, with 0.0 before
		// 1.0.
		Map<Double, String> sorted = new TreeMap<Double, String>(labels);
		StringBuilder grid = new StringBuilder("Confusion matrix (rows actual, columns predicted)\n");
		for (String label : sorted.values())
			grid.append('\t').append(label);
		for (Map.Entry<Double, String> actual : sorted.entrySet()) {
			grid.append('\n').append(actual.getValue());
			for (Double predicted : sorted.keySet()) {
				// A (label, prediction) pair absent from rows prints 0. If a pair repeats, the
				// last row's count wins.
				long count = 0;
				// Each == compares values, because actual.getKey() and predicted are unboxed
				// against the primitive doubles.
				for (Row row : rows)
					if (row.getDouble(0) == actual.getKey() && row.getDouble(1) == predicted)
						count = row.getLong(2);
				grid.append('\t').append(count);
			}
		}
		out(node, grid.toString());
	}
}
