package orchestra2.kernel;

import java.util.ArrayList;

/**
 * Pairs a node with the worker threads sent to it, starting with the given one.
 */
public class CalculationThreadNode {

	Node node;
	/* Stores which threads were sent to this particular node */
	ArrayList calcThreads;
	
	CalculationThreadNode(Node node, CalculationThread calcThread) {
		
		this.calcThreads = new ArrayList();
		this.node = node;
		calcThreads.add(calcThread);
	
	}

}
