/*
 * Base of the file tabs. composer fills a viewer with setData and, on Run, puts getData back into
 * the basket under filename.
 */
package orchestra2;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A panel that shows one file of the basket; getData gives its (edited) text back. */
abstract class Viewer extends JPanel {
    String filename;

    Viewer() {
        super(new BorderLayout());
    }

    abstract void setData(String data);

    abstract String getData();

    /** Shown before the file name in the composer's tab title. */
    abstract String type();
}
