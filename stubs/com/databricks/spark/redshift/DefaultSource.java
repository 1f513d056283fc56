/*
 * Stand-in for the spark-redshift data source, which needs Amazon Redshift and S3: neither can be
 * had here. Spark finds it under the format name "com.databricks.spark.redshift". It writes the
 * frame into the table that the dbtable option names, in the database that the url option names,
 * through Spark's own JDBC writer with the save mode it is given. The tempdir option (the S3
 * staging area) is not used.
 */
package com.databricks.spark.redshift;

import java.util.Properties;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SQLContext;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.sources.BaseRelation;
import org.apache.spark.sql.sources.CreatableRelationProvider;
import org.apache.spark.sql.types.StructType;

import scala.collection.immutable.Map;

public class DefaultSource implements CreatableRelationProvider {

	@Override
	public BaseRelation createRelation(SQLContext sqlContext, SaveMode mode, Map<String, String> parameters,
			Dataset<Row> data) {
		// A missing tempdir option passes here, unlike spark-redshift, which requires it for every
		// save.
		String table = parameters.apply("dbtable");
		data.write().mode(mode).jdbc(parameters.apply("url"), table, new Properties());
		System.out.println("Saved " + data.count() + " rows to " + table);
		return new BaseRelation() {
			@Override
			public SQLContext sqlContext() {
				return sqlContext;
			}

			@Override
			public StructType schema() {
				return data.schema();
			}
		};
	}
}
