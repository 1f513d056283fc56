package fire.nodes.ml;

/** The output of an LDA node. NodeLDA makes one and keeps no state in it. */
public class OutLDA {
}
