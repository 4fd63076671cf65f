/*
 * One site of a NICA model together with its species, written out as calculator input lines. Every
 * line names the model's Donnan phase, which is taken from the model at write time.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.TreeMap;

class NicaSite {
    String name;
    String p3, p4;
    NicaModel model;
    TreeMap nicaSpecies = new TreeMap();

    NicaSite(String name0, String p30, String p40, NicaModel model0) {
	define(name0, p30, p40, model0);
    }

    void define(String name0, String p30, String p40, NicaModel model0) {
	name = name0;
	p3 = p30;
	p4 = p40;
	model = model0;
    }

    /** Its @nicasite line, then an @nicaspecies line per species. */
    void write(Writer out) throws IOException {
	String don = model.donnanPhase();
	out.write("@nicasite(" + name + ", " + model.nname + ", " + don + ", " + p3 + ", " + p4 +
		")\n");
	// Species are written in the key order of nicaSpecies, not in the order they were read.
	for (Iterator it = nicaSpecies.values().iterator(); it.hasNext();) {
	    NicaSpecies s = (NicaSpecies) it.next();
	    // The entity name gets the Donnan phase appended, so H+ with phase D becomes H+_D.
	    out.write("@nicaspecies(" + s.name + ", " + name + ", " + s.entity.name + "_" + don +
		    ", " + s.p3 + ", " + s.p4 + ", " + s.p5 + ")\n");
	}
    }

    @Override
    public String toString() {
	// AdsModel lists its children by toString, so the site name serves as its label.
	return name;
    }
}
