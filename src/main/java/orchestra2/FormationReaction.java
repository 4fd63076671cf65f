/*
 * Holds one formation reaction as text: logK and the pairs of coefficient and primary entity.
 * ReactionDatabase builds it when it reads an @reaction line, and each component is looked up
 * there, so the components must be defined earlier in the input. toString gives the line back for
 * the calculator input, write gives XML nodes, and getDimension sums the coefficients.
 */
package orchestra2;

import java.util.ArrayList;

import orchestra2.exception.ReadException;
import orchestra2.kernel.IO;
import orchestra2.kernel.ParameterList;
import orchestra2.kernel.XML;

import org.w3c.dom.Element;

/**
 * Read from a @reaction list: the entity, logK, then pairs of coefficient and primary entity. The
 * numbers are kept as text, so writing gives back what was read.
 */
class FormationReaction {
    String logK;
    ArrayList coefficients = new ArrayList();
    ArrayList components = new ArrayList();

    FormationReaction(ParameterList p, ReactionDatabase rdb) throws ReadException {
	logK = p.get(1);
	// For "@reaction(CaCO3, 3.2, 1, Ca+2, 1, CO3-2)" the pairs start at indices 2 and 4. A last
	// parameter without a partner is ignored.
	for (int i = 2; i + 1 < p.size(); i += 2) {
	    coefficients.add(p.get(i));
	    // An unknown component name throws ReadException, which ends the read of the database.
	    components.add(rdb.known(rdb.getEntity(p.get(i + 1)), p.get(i + 1)));
	}
    }

    /** For example "@reaction(CaCO3, 3.2, 1, Ca+2, 1, CO3-2)" and a line end. */
    String toString(String name) {
	StringBuffer s = new StringBuffer("@reaction(" + name + ", " + logK);
	for (int i = 0; i < components.size(); i++)
	    s.append(", " + coefficients.get(i) + ", " + ((Entity) components.get(i)).name);
	return s + ")\n";
    }

    double getDimension() {
	double sum = 0;
	// With coefficients 1 and 1 the sum is 2. The coefficient text is parsed again on every call.
	for (int i = 0; i < coefficients.size(); i++)
	    sum += IO.parseDouble((String) coefficients.get(i));
	return sum;
    }

    /** Appends a LogK node and a Component node (entity name, coefficient attribute) per pair. */
    void write(Element node) {
	node.appendChild(XML.createElement(node, "LogK", logK));
	for (int i = 0; i < components.size(); i++) {
	    Element c = XML.createElement(node, "Component", ((Entity) components.get(i)).name);
	    c.setAttribute("coefficient", (String) coefficients.get(i));
	    node.appendChild(c);
	}
    }
}
