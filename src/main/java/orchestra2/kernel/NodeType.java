/*
 * An ordered list of value names. index gives the position used in a Node's values array, -1 for
 * an absent name and the first position for a repeated one.
 */
package orchestra2.kernel;

import java.util.ArrayList;

/** The names of the values that each node of a pool holds. */
public class NodeType {
    public ArrayList names = new ArrayList();

    NodeType(ParameterList names) {
        for (int i = 0; i < names.size(); i++) this.names.add(names.get(i));
    }

    public int index(String name) {
        return names.indexOf(name);
    }
}
