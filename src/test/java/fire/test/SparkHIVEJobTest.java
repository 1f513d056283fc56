/*
 * Runs SparkHIVEJob on a local master, then opens a Hive-enabled local session and expects three
 * rows in default.peoplejson.
 */
package fire.test;

import static org.junit.Assert.assertEquals;

import org.apache.spark.sql.SparkSession;
import org.junit.Test;

public class SparkHIVEJobTest {

	@Test
	public void savesThePeopleAsAHiveTable() throws Exception {
		SparkHIVEJob.main(new String[] { "local" });
		SparkSession session = SparkSession.builder().master("local").enableHiveSupport().getOrCreate();
		assertEquals(3, session.table("default.peoplejson").count());
		session.stop();
	}
}
