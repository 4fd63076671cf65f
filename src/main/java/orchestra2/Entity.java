/*
 * Base of everything that can appear in a phase. Creating an entity registers it in its phase, and
 * a reaction set on it later makes it non-primary.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

/** A species, mineral or gas of a phase. Excluded entities are left out of the calculator input. */
abstract class Entity {
    String name;
    boolean excluded = false;
    /** null for a primary entity */
    FormationReaction formationReaction;

    Entity(String n, Phase phase) {
	name = n;
	phase.entities.add(this);
    }

    FormationReaction getFormationReaction() {
	return formationReaction;
    }

    boolean isPrimary() {
	return formationReaction == null;
    }

    abstract void write(Writer out) throws IOException;
}
