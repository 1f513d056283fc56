/*
 * Declares a public class with no fields or methods.
 */
package fire.test;

public class SparkStreamingHIVEJob {
}
