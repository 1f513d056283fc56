package fire.workflowengine;

import java.io.Serializable;

/**
 * Encapsulates an edge index and node pair.
 *
 */
public class EdgeNodeTuple implements Serializable {

	public int edge;
	public Node node;

	public EdgeNodeTuple(int edge, Node node) {
		this.edge = edge;
		this.node = node;
	}

	/**
	 * Leaves edge at 0 and node null until the public fields are assigned.
	 */
	public EdgeNodeTuple() {
	}

}
