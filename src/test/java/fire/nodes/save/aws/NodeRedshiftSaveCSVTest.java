/*
 * Saves frames through the save node into an in-memory Derby database and reads them back with
 * Spark's jdbc reader, checking the saved-row message, replacement on a second run, the local row
 * limit and the schema.
 */
package fire.nodes.save.aws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fire.context.JobContext;
import fire.workflowengine.FireSchema;
import fire.workflowengine.FireSchema.MLType;
import fire.workflowengine.WorkflowContext;
import fire.workflowengine.WorkflowTestBase;

import java.util.Properties;

import org.junit.Test;

public class NodeRedshiftSaveCSVTest extends WorkflowTestBase {

	private static final String URL = "jdbc:derby:memory:redshift;create=true";

	/**
	 * Columns id and name, of types long and string, with no formats.
	 */
	private static NodeRedshiftSaveCSV saveNode() {
		return new NodeRedshiftSaveCSV(1, "save", URL, "people", "id name", "long string", "");
	}

	@Test
	public void savesTheFrameIntoTheDatabaseAndASecondRunReplacesIt() throws Exception {
		NodeRedshiftSaveCSV save = saveNode();
		save.dataFrame = session.range(3).toDF();
		String printed = run(chain(save, new Sink()));
		// The Sink prints nothing, so this line is the whole output.
		assertEquals("Saved 3 rows to people\n", printed);
		assertEquals(3, session.read().jdbc(URL, "people", new Properties()).count());

		save = saveNode();
		save.dataFrame = session.range(5).toDF();
		Sink sink = new Sink();
		JobContext jobContext = new JobContext(session, new WorkflowContext());
		jobContext.runningOn = JobContext.RUNNING_LOCALLY_SYNCHRONOUS;
		// Running locally and synchronously, the next node gets at most 2 rows while the table
		// takes all 5.
		jobContext.numRowsForLocallySynchronous = 2;
		run(chain(save, sink), jobContext);
		// 5, not 3 + 5 = 8: the second run replaced the table.
		assertEquals(5, session.read().jdbc(URL, "people", new Properties()).count());
		assertEquals(2, sink.dataFrame.count());

		// With a null input, the schema comes from the node's own lists: long maps to NUMERIC and
		// string to TEXT.
		FireSchema schema = save.getOutputSchema(null, null);
		assertArrayEquals(new String[] { "id", "name" }, schema.colNames);
		assertArrayEquals(new MLType[] { MLType.NUMERIC, MLType.TEXT }, schema.colMLTypes);
	}
}
