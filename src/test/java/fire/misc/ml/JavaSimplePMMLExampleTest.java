/*
 * Checks that JavaSimplePMMLExample writes LogisticregressionCars.pmml holding a logit
 * classification regression model.
 */
package fire.misc.ml;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class JavaSimplePMMLExampleTest {

	@Test
	public void writesThePipelineAsAPMMLRegressionModel() throws Exception {
		File pmml = new File("LogisticregressionCars.pmml");
		// Deleting the file first keeps one left from an earlier run from passing the check.
		pmml.delete();
		JavaSimplePMMLExample.main();
		String text = new String(Files.readAllBytes(pmml.toPath()));
		assertTrue(text, text.contains("<RegressionModel functionName=\"classification\" normalizationMethod=\"logit\">"));
	}
}
