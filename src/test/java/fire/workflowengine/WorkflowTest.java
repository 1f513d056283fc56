/*
 * Checks the join rule: joined has two incoming edges, so the first delivery counts 1 of 2 and
 * only the second, at 2 of 2, runs it. A null session suffices, since Sink nodes only pass frames
 * on.
 */
package fire.workflowengine;

import static org.junit.Assert.assertEquals;

import fire.context.JobContext;
import fire.workflowengine.WorkflowTestBase.Sink;

import org.junit.Test;

public class WorkflowTest {

	@Test
	public void aNodeWithTwoIncomingEdgesRunsOnceBothHaveDelivered() throws Exception {
		Sink first = new Sink(), second = new Sink(), joined = new Sink();
		Workflow workflow = new Workflow();
		workflow.addNode(first);
		workflow.addNode(second);
		workflow.addNode(joined);
		workflow.addLink(first, joined);
		workflow.addLink(second, joined);
		workflow.execute(new JobContext(null, new WorkflowContext()));
		assertEquals(1, joined.runs);
	}
}
