/*
 * Makes a fixed number of nodes of one shared type when constructed. defineNodes turns list text
 * into node objects, and selectNodes shows all node numbers with those nodes selected.
 */
package orchestra2.kernel;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** The nodes of a concert; each holds a value for every name of the node type. */
public class NodePool {
    ConcertBase concert;
    public ArrayList nodes = new ArrayList();
    public NodeType nodeType;

    NodePool(ConcertBase concert, int nrNodes, NodeType nodeType) {
        this.concert = concert;
        this.nodeType = nodeType;
        for (int i = 0; i < nrNodes; i++) nodes.add(new Node(nodeType));
    }

    /** Adds the listed nodes; an entry is an index such as 3 or an inclusive range such as 0-9. */
    void defineNodes(ParameterList list, ArrayList result) {
        for (int i = 0; i < list.size(); i++) {
            String entry = list.get(i);
            // The dash search starts at position 1 so that a leading minus is not taken as a
            // range. "2-4" gives first 2 and last 4 and adds nodes 2, 3 and 4.
            int dash = entry.indexOf('-', 1);
            int first = Integer.parseInt(dash < 0 ? entry : entry.substring(0, dash));
            // A reversed range such as "5-3" adds nothing, an index outside the pool throws from
            // nodes.get, and entries that repeat a node add it again.
            int last = dash < 0 ? first : Integer.parseInt(entry.substring(dash + 1));
            for (int n = first; n <= last; n++) result.add(nodes.get(n));
        }
    }

    /** Shows all nodes, with the listed ones selected. */
    JComponent selectNodes(ParameterList list) {
        ArrayList selected = new ArrayList();
        defineNodes(list, selected);
        Integer[] numbers = new Integer[nodes.size()];
        int[] indices = new int[selected.size()];
        for (int i = 0; i < numbers.length; i++) numbers[i] = Integer.valueOf(i);
        // indexOf returns the first match, so a node listed twice selects the same row once.
        for (int i = 0; i < indices.length; i++) indices[i] = nodes.indexOf(selected.get(i));
        JList view = new JList(numbers);
        view.setSelectedIndices(indices);
        return new JScrollPane(view);
    }
}
