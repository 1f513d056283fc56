package fire.workflowengine;

import fire.context.JobContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The nodes of a workflow and the edges between them. Executing it runs each node that has no
 * incoming edge; the nodes run the rest.
 */
public class Workflow {

	/** For each node, its incoming edges: the edge's id and the node it comes from. */
	private final Map<Node, List<EdgeNodeTuple>> incomingEdges = new LinkedHashMap<Node, List<EdgeNodeTuple>>();
	private int numEdges = 0;

	public void addNode(Node node) {
		incomingEdges.put(node, new ArrayList<EdgeNodeTuple>());
	}

	public void addLink(Node from, Node to) {
		// to must have been added first, or get returns null and this throws. Edge ids count up
		// from 0 in link order.
		incomingEdges.get(to).add(new EdgeNodeTuple(numEdges++, from));
		from.nextNodes.add(to);
	}

	public int getNumIncomingEdges(Node node) {
		return incomingEdges.get(node).size();
	}

	public int getEdgeId(Node from, Node to) {
		for (EdgeNodeTuple edge : incomingEdges.get(to))
			if (edge.node == from)
				return edge.edge;
		// Returns -1 when no edge runs from from to to.
		return -1;
	}

	public void execute(JobContext jobContext) throws Exception {
		jobContext.workflow = this;
		// Root nodes run in the order they were added, because the LinkedHashMap keeps insertion
		// order.
		for (Map.Entry<Node, List<EdgeNodeTuple>> entry : incomingEdges.entrySet())
			if (entry.getValue().isEmpty())
				entry.getKey().execute(jobContext);
	}
}
