/*
 * Runs RunWorkflow.main on JSON files in a temporary folder: one reads a CSV into an in-memory
 * Derby table and checks a sum, and one checks that an unknown node field stops the run with its
 * name.
 */
package fire.workflowengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

public class RunWorkflowTest {

	private static final String URL = "jdbc:derby:memory:workflow;create=true";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every file links node 1 to node 2. Nodes are parsed before edges, so a file with only node 1
	 * can still fail on that node.
	 */
	private String workflowFile(String nodes) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), ("{\"nodes\": [" + nodes + "], \"edges\": [{\"from\": 1, \"to\": 2}]}").getBytes());
		return file.getPath();
	}

	@Test
	public void runsAFileWhoseDatasetNodeReadsACsvIntoASaveNode() throws Exception {
		File csv = tmp.newFile("people.csv");
		Files.write(csv.toPath(), "name,age\nAnn,30\nBob,19\n".getBytes());
		RunWorkflow.main(new String[] { workflowFile(
				"{\"type\": \"fire.nodes.dataset.NodeDataset\", \"id\": 1, \"path\": \"" + csv + "\"},"
				+ "{\"type\": \"fire.nodes.save.aws.NodeRedshiftSaveCSV\", \"id\": 2, \"url\": \"" + URL + "\"}") });
		// age is quoted because Derby folds unquoted names to upper case, while the column keeps
		// the header's lower case; 30 + 19 = 49.
		try (ResultSet sum = DriverManager.getConnection(URL).createStatement().executeQuery("SELECT SUM(\"age\") FROM sample1")) {
			sum.next();
			assertEquals(49, sum.getInt(1));
		}
	}

	@Test
	public void anUnknownFieldFailsWithItsName() throws Exception {
		// NodeDataset has path, not file, so Jackson rejects the field while reading the node.
		String file = workflowFile("{\"type\": \"fire.nodes.dataset.NodeDataset\", \"id\": 1, \"file\": \"x\"}");
		assertEquals("file", assertThrows(UnrecognizedPropertyException.class, () -> RunWorkflow.main(new String[] { file })).getPropertyName());
	}
}
