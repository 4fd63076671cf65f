/*
 * A mineral entity that writes itself as script lines or as an XML reaction definition. A primary
 * mineral writes only its @imineral line.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

import orchestra2.kernel.XML;

import org.w3c.dom.Element;

class Mineral extends Entity {
    Mineral(String n, PhaseEditor pe) {
	super(n,pe.getPhase("min"));
	excluded = true; //Minerals are never selectable entities !
    }

    @Override
    void write(Writer out) throws IOException {
	if (isPrimary()) out.write("@imineral(" + name + ")\n");
	else {
	    out.write("@mineral(" + name + ")\n");
	    if (formationReaction != null) {
		out.write(getFormationReaction().toString(name));
		// A mineral named X whose reaction dimension is 2.0 gets the line @Calc: (1, "X.si2 =
		// 2.0").
		double dim = getFormationReaction().getDimension();
		out.write(
			"@Calc: (1, \"" + name + ".si2 = " + dim + "\") \n");
	    }
	}
    }

    void write(Element node) {
	Element mnode = XML.createElement(node,
		"MineralReactionDefinition");
	node.appendChild(mnode);
	mnode.appendChild(XML.createElement(node, "Mineral", name));
	// The reaction definition is nested inside the MineralReactionDefinition element, after the
	// Mineral element.
	formationReaction.write(mnode);
    }
}
