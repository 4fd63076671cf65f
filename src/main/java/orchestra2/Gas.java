/*
 * A gas in the gas phase, never selectable, that writes its @gas line and any formation reaction.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

class Gas extends Entity {
    Gas(String n, PhaseEditor pe) {
	super(n,pe.getPhase("gas"));
	excluded = true; 
    }

    @Override
    void write(Writer out) throws IOException {
	out.write("@gas(" + name + ")\n");
	if (formationReaction != null)
	    out.write(getFormationReaction().toString(name));
    }

}
