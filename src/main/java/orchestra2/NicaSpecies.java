/*
 * One species bound to a NICA site. Its three parameters are kept as text, and NicaSite.write
 * copies them into the output line unchanged.
 */
package orchestra2;

class NicaSpecies {
    String name;
    Entity entity;
    String p3, p4, p5;

    /** The site holds this species in its nicaSpecies, so it is not kept here. */
    NicaSpecies(String name0, NicaSite site, Entity entity0, String p30, String p40, String p50) {
	name = name0;
	entity = entity0;
	p3 = p30;
	p4 = p40;
	p5 = p50;
    }

    @Override
    public String toString() {
	return name;
    }
}
