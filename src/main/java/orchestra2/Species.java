/*
 * A dissolved species, always in the diss phase. It is written as an @species line with its
 * charge, followed by its reaction line when it is not primary.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

/** A dissolved species. */
class Species extends Entity {
    String charge;

    Species(String n, String charge0, PhaseEditor pe) {
	super(n, pe.getPhase("diss"));
	charge = charge0;
    }

    @Override
    void write(Writer out) throws IOException {
	out.write("@species(" + name + ", " + charge + ")\n");
	if (formationReaction != null)
	    out.write(getFormationReaction().toString(name));
    }
}
