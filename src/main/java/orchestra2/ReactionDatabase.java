/*
 * Parses a chemistry definition text into entities, phases and NICA adsorption models, serves that
 * model to the panels, and writes it back as calculator input. Reading runs once, in the
 * constructor, line by line. Each name must be defined before it is used: an @reaction after its
 * entity and components, an @nicasite after its model, and an @nicaspecies after its site;
 * otherwise known throws ReadException. After reading, the phase panel and every model panel are
 * built. Exclusions made in those panels reach write and, through changed, every registered combo
 * box model.
 */
package orchestra2;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import orchestra2.exception.ReadException;
import orchestra2.kernel.OrchestraReader;
import orchestra2.kernel.OrchestraReaderCharacterSet;
import orchestra2.kernel.ParameterList;

/**
 * Phases, entities and adsorption models read from definition lines such as "@species(H+, 1)".
 * Lines with other keywords (@Calc, @donnanspecies) and comments are skipped, so a calculator
 * input written by write(Writer) reads back as the same database.
 */
class ReactionDatabase {
    static final OrchestraReaderCharacterSet keywordEnd = new OrchestraReaderCharacterSet(
	    new int[]{' ', '\t', '\n', '\r', '('});
    PhaseEditor phases = new PhaseEditor(this);
    /** In the order they were read, so primary entities are written before their reactions. */
    ArrayList entities = new ArrayList();
    ArrayList models = new ArrayList();
    TreeMap sites = new TreeMap();
    ArrayList listeners = new ArrayList();
    /** The component that OutputSelectionPanel shows first, its own default. */
    String currentComponent = "H+";

    ReactionDatabase(Reader r) throws IOException, ReadException {
	OrchestraReader in = new OrchestraReader(r);
	// Each pass reads one keyword and its parameter list, then skips to the end of the line. The
	// loop runs until the reader sets ready.
	while (!in.ready) {
	    String key = in.readWord(keywordEnd);
	    // Only words that start with @ get a parameter list. For other words p stays null, and
	    // none of the branches below reads it then.
	    ParameterList p = key.startsWith("@") ? new ParameterList(in) : null;
	    if (key.equals("@species")) entities.add(new Species(p.get(0), p.get(1), phases));
	    else if (key.equals("@mineral") || key.equals("@imineral"))
		entities.add(new Mineral(p.get(0), phases));
	    else if (key.equals("@gas")) entities.add(new Gas(p.get(0), phases));
	    else if (key.equals("@reaction")) ((Entity) known(getEntity(p.get(0)), p.get(0)))
		    .formationReaction = new FormationReaction(p, this);
	    else if (key.equals("@nicamodel")) models.add(new NicaModel(p, this));
	    else if (key.equals("@nicasite"))
		((NicaModel) known(getModel(p.get(1)), p.get(1))).addSite(p, sites);
	    else if (key.equals("@nicaspecies"))
		((NicaSite) known(sites.get(p.get(1)), p.get(1))).model.addSpecies(p);
	    // Whatever remains on the line is dropped, which also skips lines that do not start with a
	    // keyword.
	    in.readUntil('\n');
	}
	// The panels are built only at this point, once every entity and model exists.
	phases.refresh();
	for (Iterator it = models.iterator(); it.hasNext();)
	    ((AdsModel) it.next()).refresh();
    }

    /**
     * Turns a failed lookup into a ReadException that names the missing item. Otherwise it returns
     * o unchanged for the caller to cast.
     */
    Object known(Object o, String name) throws ReadException {
	if (o == null) throw new ReadException("Unknown name in the chemistry: " + name);
	return o;
    }

    /**
     * A linear search in read order; if two entities share a name, the first one wins.
     */
    Entity getEntity(String name) {
	for (Iterator it = entities.iterator(); it.hasNext();) {
	    Entity e = (Entity) it.next();
	    if (e.name.equals(name)) return e;
	}
	return null;
    }

    AdsModel getModel(String name) {
	for (Iterator it = models.iterator(); it.hasNext();) {
	    AdsModel m = (AdsModel) it.next();
	    if (m.nname.equals(name)) return m;
	}
	return null;
    }

    ArrayList getPrimaryEntitiesPerPhase(String phase) {
	return entities(phase, true);
    }

    ArrayList getSelectableEntities(String phase) {
	return entities(phase, false);
    }

    /**
     * getPhase creates a phase that does not exist yet, so asking for an unknown phase adds an
     * empty one and returns an empty list.
     */
    ArrayList entities(String phase, boolean primary) {
	ArrayList result = new ArrayList();
	for (Iterator it = phases.getPhase(phase).entities.iterator(); it.hasNext();) {
	    Entity e = (Entity) it.next();
	    if (e.isPrimary() == primary) result.add(e);
	}
	return result;
    }

    /** The names of the primary entities that are not excluded. */
    Vector getPrime() {
	// Names come in read order across all phases, and this is the order the combo boxes show.
	Vector result = new Vector();
	for (Iterator it = entities.iterator(); it.hasNext();) {
	    Entity e = (Entity) it.next();
	    if (e.isPrimary() && !e.excluded) result.add(e.name);
	}
	return result;
    }

    void addListener(ComponentComboBoxModel l) {
	listeners.add(l);
    }

    /** Tells the listeners that entities were excluded or included. */
    void changed() {
	// Each listener gets its own fresh Vector from getPrime.
	for (Iterator it = listeners.iterator(); it.hasNext();)
	    ((ComponentComboBoxModel) it.next()).refill(getPrime());
    }

    /**
     * For example, Ca+2 in diss with suffix .con gives "Ca+2.con CaCO3.con". An unknown phase, such
     * as tot, gives "" (the output panel's default when there are no phases).
     */
    String getDependentEntitiesPerPhase(String component, String phaseName, String suffix) {
	// Reads the map directly rather than through getPhase, so an unknown phase is not created.
	Phase phase = (Phase) phases.phases.get(phaseName);
	if (phase == null) return "";
	Entity c = getEntity(component);
	StringBuffer s = new StringBuffer();
	for (Iterator it = phase.entities.iterator(); it.hasNext();) {
	    Entity e = (Entity) it.next();
	    // If component names no entity, c is null and nothing but "all" can match, which gives an
	    // empty string.
	    if (component.equals("all") || e == c ||
		    !e.isPrimary() && e.formationReaction.components.contains(c))
		s.append(e.name + suffix + " ");
	}
	return s.toString().trim();
    }

    /** The calculator input: every entity not excluded, then every adsorption model. */
    void write(Writer out) throws IOException {
	// Entities are written in read order, so each primary line comes before the reactions that use
	// it.
	for (Iterator it = entities.iterator(); it.hasNext();) {
	    Entity e = (Entity) it.next();
	    if (!e.excluded) e.write(out);
	}
	for (Iterator it = models.iterator(); it.hasNext();)
	    ((AdsModel) it.next()).write(out, out);
    }
}
