/*
 * Feeds a combo box with the names of the primary entities. ReactionDatabase.changed calls refill
 * with a fresh list whenever an entity is included or excluded.
 */
package orchestra2;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The names of the primary entities. A refill keeps the selection while it is still listed, and
 * never leaves it empty in between, as the combo box's listener reads it.
 */
class ComponentComboBoxModel extends AbstractListModel implements ComboBoxModel {
    Vector names;
    Object selected;

    ComponentComboBoxModel(Vector names0) {
	names = names0;
    }

    @Override
    public int getSize() {
	return names.size();
    }

    @Override
    public Object getElementAt(int i) {
	return names.get(i);
    }

    @Override
    public Object getSelectedItem() {
	return selected;
    }

    @Override
    public void setSelectedItem(Object o) {
	selected = o;
	// The indices -1, -1 report a change of the selection rather than of a range of rows.
	fireContentsChanged(this, -1, -1);
    }

    void refill(Vector names0) {
	names = names0;
	// For example, with Ca+2 selected and a new list of H+ and Na+, the selection moves to H+. An
	// empty list leaves the old selection in place.
	if (!names.contains(selected) && !names.isEmpty()) selected = names.get(0);
	fireContentsChanged(this, -1, -1);
    }
}
