/*
 * A Calculator whose variables are tied to two nodes through NodeIOObjects with the prefixes c1.
 * and c2.; the cells are built on the first link and kept after that, whatever node type later
 * links pass.
 */
package orchestra2.kernel;

import orchestra2.exception.ReadException;

/** A calculator over a link: variables c1.name and c2.name are the values of the first and second node. */
class TransportCalculator extends Calculator {
    NodeIOObject cell1, cell2;

    TransportCalculator(FileID file) throws ReadException {
        super(file);
    }

    void link(NodeType nodeType) {
        if (cell1 != null) return;
        cell1 = new NodeIOObject("c1.", vars, nodeType);
        cell2 = new NodeIOObject("c2.", vars, nodeType);
    }
}
