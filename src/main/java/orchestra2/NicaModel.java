/*
 * A NICA adsorption model: its definition sets the parent phase, the concentration, the Donnan
 * volume and an optional charge. Sites and their species are added from parameter lists and kept
 * both in the sites map and in children. When selected, write emits the model line, one Donnan
 * species per dissolved species and then every site. Site and species names begin with the model
 * name nname, which rename and shortName rely on.
 */
package orchestra2;

import java.awt.GridLayout;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import orchestra2.kernel.ParameterList;

class NicaModel extends AdsModel {

    EString donnanVolume; //Donnan volume
    JTextArea definition = new JTextArea();
    EString charge = null;

    NicaModel(ParameterList s, ReactionDatabase rdb0) {
	super(s, rdb0);
	define(s, rdb0);
    }

    /**
     * Parameter positions: 1 parent phase name, 2 kg per kg particle, 3 Donnan volume, 4 optional
     * charge; a fifth entry exists only when size exceeds 4.
     */
    void define(ParameterList s, ReactionDatabase rdb0) {
	parentPhase = rdb0.phases.getPhase(s.get(1));
	concentration = new EString("Kg per Kg particle: ", s.get(2));
	concentration.setToolTipText(
		"Kg of this model per Kg parent particle. \n Usually 1.\n ");
	donnanVolume = new EString("Donnan Volume:", s.get(3));
	if (s.size() > 4) charge = new EString("Charge", s.get(4));
	panel.setLayout(new GridLayout(2, 1));
    }

    /**
     * Name of the Donnan phase, such as HA_don for model HA; addSpecies uses its length to take
     * the suffix off species names.
     */
    String donnanPhase() {
	return nname + "_don";
    }

    @Override
    public void write(Writer assyword, Writer eqword) throws IOException {
	// Nothing is written for an unselected model. Donnan species come first from the primary
	// dissolved entities, then from the selectable dissolved entities that are not excluded, and
	// only Species instances count.
	if (isSelected()) {
	    assyword.write("\n");
	    if (charge != null) assyword.write(
		    "// Note that the surface charge of this "
			    +
			    "model is in eq/kg (and is negative for a positive CEC)\n");
	    assyword.write("@nicamodel(" + nname + ", " + parentPhase.name +
		    ", " + concentration.value + ", \"" + donnanVolume.value +
		    "\"");
	    if (charge != null) assyword.write(", " + charge);
	    assyword.write(")\n");
	    assyword.write("\n");
	    assyword.write("//** Automatically generated donnan species for " +
		    nname + "\n"); //Primary species
	    Iterator it = rdb.getPrimaryEntitiesPerPhase("diss")
		    .iterator();
	    while (it.hasNext()) {
		Object o = it.next();
		if (o instanceof Species) {
		    Species s = (Species) o;
		    // A species named S gives S_HA_don in phase HA_don for model HA, carrying the species'
		    // charge.
		    assyword.write("@donnanspecies(" + s.name + "_" +
			    donnanPhase() + ", " + donnanPhase() + ", " +
			    s.name + ", " + s.charge + ")\n");
		}
	    }
	    it = rdb.getSelectableEntities("diss").iterator();
	    while (it.hasNext()) {
		Object o = it.next();
		if (o instanceof Species) {
		    Species s = (Species) o;
		    if (!s.excluded) assyword.write(
			    "@donnanspecies(" + s.name + "_" +
				    donnanPhase() + ", " + donnanPhase() +
				    ", " + s.name + ", " + s.charge + ")\n");
		}
	    }
	    Iterator sit = sites.values().iterator();
	    while (sit.hasNext()) {
		NicaSite s = (NicaSite) sit.next();
		s.write(assyword);
	    }
	}
    }

    @Override
    void rename(String newnname) {
	// Each site and species name is rebuilt as the new prefix plus its part after the old prefix,
	// so nname must change only after the loop, because shortName cuts by the old name's length.
	Iterator sit = sites.values().iterator();
	while (sit.hasNext()) {
	    NicaSite s = (NicaSite) sit.next();
	    String sn = shortName(s.name);
	    s.name = newnname + sn;
	    Iterator nsit = s.nicaSpecies.values().iterator();
	    while (nsit.hasNext()) {
		NicaSpecies ns = (NicaSpecies) nsit.next();
		String nsn = shortName(ns.name);
		ns.name = newnname + nsn;
	    }
	}
	nname = newnname;
    }

    @Override
    String shortName(String n) {
	// Drops the first nname.length() characters, so it assumes n starts with the current model
	// name: with nname HA, HA_s1 gives _s1.
	return n.substring(nname.length(), n.length());
    }

    /**
     * A site name already in sites redefines that site in place; a new site is added to sites,
     * children and the caller's psites map. Parameter entries 0, 3 and 4 are used.
     */
    void addSite(ParameterList s, TreeMap psites) {
	NicaSite dupsite = (NicaSite) sites.get(s.get(0));
	if (dupsite == null) {
	    NicaSite site = new NicaSite(
		    s.get(0),
		    s.get(3),
		    s.get(4),
		    this);
	    sites.put(site.name, site);
	    children.add(site);
	    psites.put(site.name, site);
	} else dupsite.define(
		s.get(0),
		s.get(3),
		s.get(4),
		this);
    }

    void addSpecies(ParameterList is) {
	// Recovers the dissolved species from the Donnan name: with donnanPhase HA_don (6 chars),
	// Ca+2_HA_don (11 chars) gives substring(0, 11 - 6 - 1), which is Ca+2.
	int siteNameIndex = donnanPhase().length();
	String donnanName = is.get(2);
	Entity sp = rdb.getEntity(
		donnanName.substring(0,
			donnanName.length() - siteNameIndex - 1));
	NicaSite site = (NicaSite) sites.get(is.get(1));
	// An entry whose species or site can't be found is dropped without notice.
	if (sp != null && site != null) {
	    NicaSpecies dups = new NicaSpecies(
		    is.get(0),
		    site,
		    sp,
		    is.get(3),
		    is.get(4),
		    is.get(5));
	    site.nicaSpecies.put(is.get(0), dups);
	    children.add(dups);
	}
    }

    @Override
    void refresh() {
	// The Donnan volume field is added below the panel built by the parent class.
	super.refresh();
	JPanel p;
	panel.add(p = new JPanel());
	p.add(donnanVolume);
    }
}
