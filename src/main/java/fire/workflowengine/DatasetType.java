/*
 * Enumerates dataset formats, each pairing a fixed integer id with a lowercase name.
 */
package fire.workflowengine;

public enum DatasetType {
    CSV(0),
    SEQUENCE(1),
    AVRO(2),
    PARQUET(3),
    HIVE(4),
    MIXED(5),
    DATABRICKS(6),
    JSON(7),
    XML(8);

    private final int id;
    private String name;

    DatasetType(int id) {
        this.id = id;
        // Derived from the constant's declared name, so PARQUET yields "parquet".
        this.name = this.name().toLowerCase();
    }
    /**
     * Returns the id passed to the constructor, e.g. 3 for PARQUET.
     */
    public int getValue() {
        return id;
    }
    public String getName() { return name; }

}
