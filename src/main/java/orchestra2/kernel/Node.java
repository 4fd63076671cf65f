/*
 * The values array is sized from the type's name count when the node is made; positions come from
 * NodeType.index, and an index outside the array throws.
 */
package orchestra2.kernel;

/** A node holds a value for each name of its NodeType. */
public class Node {
    NodeType nodeType;
    double[] values;

    Node(NodeType nodeType) {
        this.nodeType = nodeType;
        values = new double[nodeType.names.size()];
    }

    public double getvalue(int index) {
        return values[index];
    }

    public void setValue(int index, double value) {
        values[index] = value;
    }
}
