package fire.workflowengine;

import java.io.Serializable;

/**
 * Encapsulates an edge index and node pair.
 *
 */
public class EdgeNodeTuple implements Serializable {

	public int edge;
	public Node node;

	public EdgeNodeTuple(int indexEdge, Node in) {
		this.edge = indexEdge;
		this.node = in;
	}

	/**
	 * Leaves edge at 0 and node null until the public fields are assigned.
	 */
	public EdgeNodeTuple() {
	}

}
