/*
 * A labelled text field whose public value is kept equal to the field's text by a document
 * listener. Code can therefore read value or toString at any time without touching the field.
 */
package orchestra2;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A labelled text field whose value follows every edit. */
class EString extends JPanel {
    public String value;

    EString(String label, String value0) {
	value = value0;
	add(new JLabel(label));
	final JTextField field = new JTextField(value, 6);
	field.getDocument().addDocumentListener(new DocumentListener() {

	    @Override
	    public void insertUpdate(DocumentEvent e) {
		// All three document events copy the whole text, so typing, deleting and attribute changes
		// all end in the same state.
		value = field.getText();
	    }

	    @Override
	    public void removeUpdate(DocumentEvent e) {
		value = field.getText();
	    }

	    @Override
	    public void changedUpdate(DocumentEvent e) {
		value = field.getText();
	    }
	});
	add(field);
    }

    @Override
    public String toString() {
	return value;
    }
}
