/*
 * Holds two nodes. calculate copies both into the transport calculator's c1. and c2. variables,
 * runs its calculation steps once with no Newton solve, and copies both nodes back.
 */
package orchestra2.kernel;

import orchestra2.exception.ParserException;

/** Two nodes between which a transport calculator moves quantities. */
class NodeLink {
    Node node1, node2;

    NodeLink(Node node1, Node node2) {
        this.node1 = node1;
        this.node2 = node2;
    }

    void calculate(TransportCalculator calculator) throws ParserException {
        // link builds the cells only on its first call, so node1's type at that point decides the
        // layout used for both nodes from then on.
        calculator.link(node1.nodeType);
        calculator.cell1.copyToLocal(node1);
        calculator.cell2.copyToLocal(node2);
        calculator.evaluate();
        calculator.cell1.copyToGlobal(node1);
        calculator.cell2.copyToGlobal(node2);
    }
}
