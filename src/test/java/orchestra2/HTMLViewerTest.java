/*
 * Checks that an HTMLViewer puts itself into its parent panel, and that getData returns the page
 * as re-serialised HTML, with its own line breaks and indentation rather than the exact input.
 */
package orchestra2;

import static org.junit.Assert.*;

import javax.swing.JPanel;

import org.junit.Test;

public class HTMLViewerTest {
    @Test
    public void showsAndReturnsAPage() {
        JPanel parent = new JPanel();
        HTMLViewer viewer = new HTMLViewer(parent, null, "help.html", 12);
        viewer.setData("<html><body><h1>Help</h1><p>Drag to zoom.</p></body></html>");
        assertSame(viewer, parent.getComponent(0));
        assertTrue(viewer.getData().contains("<h1>\n      Help"));
        assertTrue(viewer.getData().contains("Drag to zoom."));
    }
}
