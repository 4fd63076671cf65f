/*
 * Base for an adsorption model read from the chemistry database. It keeps the model's name, its
 * sites and children, and builds a small panel with a selection box, a name field, the
 * concentration field and a label listing the children. Subclasses write the model's lines and
 * carry out renames, and refresh rebuilds the panel after any change to the name or the children.
 */
package orchestra2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import orchestra2.kernel.ParameterList;

/** An adsorption model of the database, with its sites and a panel to select and rename it. */
abstract class AdsModel {
    String nname;
    final ReactionDatabase rdb;
    JPanel panel = new JPanel();
    TreeMap sites = new TreeMap();
    /** Sites and species, in the order they were read, for the panel. */
    ArrayList children = new ArrayList();
    Phase parentPhase;
    EString concentration;
    JCheckBox selected = new JCheckBox("selected", true);

    /**
     * The name is the first parameter of the model's definition line.
     */
    AdsModel(ParameterList s, ReactionDatabase rdb0) {
	nname = s.get(0);
	rdb = rdb0;
    }

    boolean isSelected() {
	return selected.isSelected();
    }

    abstract void write(Writer assyword, Writer eqword) throws IOException;

    abstract void rename(String newnname);

    abstract String shortName(String n);

    /**
     * Rebuilds the panel from scratch, so it can be called again after a rename. revalidate and
     * repaint make Swing lay out and draw the new components.
     */
    void refresh() {
	panel.removeAll();
	JPanel p = new JPanel();
	panel.add(p);
	p.add(selected);
	final JTextField name = new JTextField(nname, 8);
	name.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		// Pressing Enter in the name field renames the model and then rebuilds the panel so that
		// it shows the new name.
		rename(name.getText());
		refresh();
	    }
	});
	p.add(name);
	p.add(concentration);
	StringBuffer names = new StringBuffer();
	// The label lists each child by its toString, in the order they were read, separated by
	// spaces.
	for (Iterator it = children.iterator(); it.hasNext();)
	    names.append(it.next() + " ");
	p.add(new JLabel(names.toString()));
	panel.revalidate();
	panel.repaint();
    }
}
