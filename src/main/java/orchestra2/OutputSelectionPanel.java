/*
 * A panel for building output selections: combo boxes choose a primary entity, a phase and a
 * variable, and Add appends that triple to the shared selection vector. The vector belongs to the
 * caller and the panel only appends to it. refresh lists every selection in the results area, each
 * triple followed by the entities that depend on it. refreshAll rebuilds every control and must
 * run before refresh, which the constructor does.
 */
package orchestra2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import orchestra2.kernel.ParameterList;

class OutputSelectionPanel extends JPanel {

    final ReactionDatabase rdb;
    /**
     * They start as the items the combo boxes show first, and the boxes' listeners change them
     * when the user picks an item.
     */
    String phaseName = "tot";
    String componentName = "H+";
    JTextArea results = new JTextArea();
    Vector selection;
    JPanel basePanel;
    JTextArea helpText;

    OutputSelectionPanel(ReactionDatabase rdb0, Vector selection0) {
	rdb = rdb0;
	selection = selection0;
	setLayout(new BorderLayout());
	basePanel = new JPanel();
	basePanel.setLayout(new BorderLayout());
	helpText = new JTextArea();
	helpText.setLineWrap(true);
	helpText.setText(
		"Here you can specify for which variables output is generated.\n" +
			"Select specific variables, such as pH or I (ionic strength) " +
			"or groups of variables that depend on primary " +
			"entities or system phases.\n" + "\n" + "Examples:\n" +
			"@output(pH) // pH\n" + "@output(all, diss, .con) " +
			"//Concentrations of all aqueous species. \n" +
			"@output(all, min, .min)  //Concentrations of all minerals. \n" +
			"@output(Cu+2, diss, .logact) //Activities of all aqueous copper species. \n" +
			"\n" + "Selected output can currently only be removed in text " +
			"mode (use Change View to go to texmode, remove unwanted lines and switch back).\n" +
			"\n" + "The selection is written to the file ouputformat.txt " +
			"from where it can be referenced by the output generator.\n" +
			"The new output wil be generated after re-running the program. (click the run button).\n");
	helpText.setBorder(BorderFactory.createTitledBorder("Helptext"));
	add("North", helpText);
	add("Center", basePanel);
	refreshAll();
    }

    void refreshAll() {
	// Every control is rebuilt from the database's current phases and primary entities, so a call
	// shows changes made since the last one.
	basePanel.removeAll();
	JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createEtchedBorder());
	basePanel.add("North", panel);
	String variables[] = {".logact", ".con", ".si"};
	final JComboBox varname = new JComboBox(variables);
	JPanel panel1 = new JPanel();
	panel1.add(new JLabel("Phase: "));
	Vector phases = new Vector(rdb.phases.phases.keySet());
	JButton add = new JButton("Add");
	add.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		// The triple is stored as the text "(component,phase,variable )" and parsed by
		// ParameterList; the variable box is editable, so any typed variable name is accepted.
		selection.add(new ParameterList("(" + componentName + "," +
			phaseName + "," + varname.getSelectedItem().toString() +
			" )"));
		refresh();
	    }
	});
	final JComboBox phaseBox = new JComboBox(phases);
	// A combo box fires no event for its first item, so phaseName is taken from it here to match
	// what is shown.
	if (phaseBox.getSelectedItem() != null) phaseName = phaseBox.getSelectedItem().toString();
	panel1.add(phaseBox);
	phaseBox.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		phaseName = phaseBox.getSelectedItem().toString();
	    }
	});
	JPanel panel2 = new JPanel();
	panel2.add(new JLabel("output based on:   Primary entity: "));
	ComponentComboBoxModel boxModel = new ComponentComboBoxModel(rdb
		.getPrime());
	// The combo model listens to the database so the list of primary entities follows its changes;
	// each refreshAll registers one more model.
	rdb.addListener(boxModel);
	final JComboBox compBox = new JComboBox();
	compBox.setModel(boxModel);
	panel2.add(compBox);
	compBox.setMinimumSize(new Dimension(100, 30));
	// The box starts on the database's current component, but componentName changes only once the
	// user picks an item.
	compBox.setSelectedItem(rdb.currentComponent);
	panel2.add(compBox);
	compBox.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		componentName = compBox.getSelectedItem().toString();
	    }
	});
	varname.setEditable(true);
	panel.add(add);
	panel.add(panel2);
	panel.add(panel1);
	panel.add(new JLabel("Variable: "));
	panel.add(varname);
	basePanel.add("Center", results);
	refresh();
    }

    void refresh() {
	StringBuffer text = new StringBuffer();
	Iterator it = selection.iterator();
	while (it.hasNext()) {
	    ParameterList pl = (ParameterList) it.next();
	    // A one-entry selection is shown as a single variable, such as pH; a longer one is shown
	    // as component, phase and variable, then followed by its dependent entities.
	    if (pl.size() == 1) text.append(
		    "@output:(" + pl.get(0) + ")\n");
	    else {
		text.append(
			"@output:(" + pl.get(0) + ", " +
				pl.get(1) +
				" ," +
				pl.get(2) +
				")\n");
		text.append(rdb.getDependentEntitiesPerPhase(
			pl.get(0),
			pl.get(1),
			pl.get(2)) + "\n\n");
	    }
	}
	results.setText(text.toString());
	invalidate();
    }

    /**
     * Returns the shown text, not the selection vector itself.
     */
    String getText() {
	return results.getText();
    }
}
