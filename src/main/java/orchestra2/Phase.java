/*
 * A named group of entities, filled in by each Entity's constructor.
 */
package orchestra2;

import java.util.ArrayList;

class Phase {
    String name;
    /** In the order they were read. */
    ArrayList entities = new ArrayList();

    Phase(String name0) {
	name = name0;
    }
}
