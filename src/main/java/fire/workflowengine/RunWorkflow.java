package fire.workflowengine;

import fire.context.JobContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.spark.SparkConf;
import org.apache.spark.sql.SparkSession;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Runs a workflow file: JSON with "nodes", each with "type", the node's class name, and the node's
 * public fields by name; and "edges", each "from" a node id "to" a node id. The master is local[*]
 * unless one is set.
 */
public class RunWorkflow {

	public static void main(String[] args) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// args[0] is the workflow file, and it also names the Spark application.
		JsonNode file = mapper.readTree(new File(args[0]));

		Workflow workflow = new Workflow();
		Map<Integer, Node> nodes = new HashMap<Integer, Node>();
		for (JsonNode fields : file.get("nodes")) {
			// "type" is removed before binding so that it is not read as a node field. Any other
			// unknown field makes treeToValue throw UnrecognizedPropertyException.
			Class<?> type = Class.forName(((ObjectNode) fields).remove("type").asText());
			Node node = (Node) mapper.treeToValue(fields, type);
			workflow.addNode(node);
			// Edges refer to nodes by this id. If an id repeats, the later node replaces the
			// earlier one in the map.
			nodes.put(node.id, node);
		}
		for (JsonNode edge : file.get("edges"))
			workflow.addLink(nodes.get(edge.get("from").asInt()), nodes.get(edge.get("to").asInt()));

		SparkSession session = SparkSession.builder().appName(args[0])
				.config(new SparkConf().setIfMissing("spark.master", "local[*]")).getOrCreate();
		workflow.execute(new JobContext(session, new WorkflowContext()));
		session.stop();
	}
}
