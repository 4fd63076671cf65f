/*
 * Shows HTML text in a scrolling editor pane inside the parent panel. setData loads a string into
 * the pane and getData returns the pane's text in its HTML form.
 */
package orchestra2;

import java.awt.Font;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

import orchestra2.kernel.FileBasket;

class HTMLViewer extends Viewer {

    JEditorPane editorPane = new JEditorPane();
    String urlString;
    EditorKit htmlKit = editorPane
	    .getEditorKitForContentType("text/html");
    /**
     * The document made by the HTML kit, which setData passes to read as the stream description.
     */
    HTMLDocument doc = (HTMLDocument) htmlKit.createDefaultDocument();

    HTMLViewer(JPanel parent, FileBasket filebasket, String filename0, int fontsize) {
	editorPane.setEditorKit(htmlKit);
	filename = filename0;
	editorPane.setFont(new Font("Courier", Font.PLAIN, fontsize));
	JScrollPane scroller = new JScrollPane(editorPane,
		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	add(scroller, "Center");
	parent.add(this);
    }

    @Override
    String getData() {
	return editorPane.getText();
    }

    @Override
    void setData(String data) {
	// An IOException is only printed; validate runs in both cases so the layout is redone.
	try {
	    editorPane.read(new java.io.StringReader(data), doc);
	} catch (IOException err) {
	    err.printStackTrace();
	}
	validate();
    }

    @Override
    String type() {
	return "HTMLFile:";
    }
}
