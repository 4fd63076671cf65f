/*
 * Keeps every phase by name, creating each one on first request, and shows one titled grid of
 * check boxes per phase, in name order. Ticking or clearing a box sets the entity's excluded flag
 * and calls ReactionDatabase.changed, which refills the component combo boxes. Exclusions
 * therefore take effect at once in those lists and at the next write.
 */
package orchestra2;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** The phases by name, and a panel with a check box per entity: checked means not excluded. */
class PhaseEditor extends JPanel {
    final ReactionDatabase rdb;
    TreeMap phases = new TreeMap();

    PhaseEditor(ReactionDatabase rdb0) {
	rdb = rdb0;
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    Phase getPhase(String name) {
	Phase phase = (Phase) phases.get(name);
	// An unknown name makes a new, empty phase, so a lookup here always returns a phase.
	if (phase == null) phases.put(name, phase = new Phase(name));
	return phase;
    }

    /** Called once the database is read. */
    void refresh() {
	Iterator pit = phases.values().iterator();
	while (pit.hasNext()) {
	    Phase phase = (Phase) pit.next();
	    // Six boxes per row, with as many rows as needed.
	    JPanel p = new JPanel(new GridLayout(0, 6));
	    p.setBorder(BorderFactory.createTitledBorder(phase.name));
	    add(p);
	    Iterator it = phase.entities.iterator();
	    while (it.hasNext()) {
		final Entity e = (Entity) it.next();
		final JCheckBox box = new JCheckBox(e.name, !e.excluded);
		box.addActionListener(new ActionListener() {

		    @Override
		    public void actionPerformed(ActionEvent arg0) {
			e.excluded = !box.isSelected();
			rdb.changed();
		    }
		});
		p.add(box);
	    }
	}
    }
}
