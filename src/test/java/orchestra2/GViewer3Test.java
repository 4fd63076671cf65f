/*
 * Loads graph settings XML into a GViewer3, saves them, loads the saved text into a new viewer,
 * and compares the resulting selections and text. A second test feeds truncated XML and expects
 * the chart frame to open anyway. A background thread closes the error dialog so that the test
 * doesn't block.
 */
package orchestra2;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.JPanel;

import orchestra2.kernel.ConcertTest;
import orchestra2.kernel.TestBasket;

import org.junit.Test;

public class GViewer3Test {
    static final String DATA = "pH Ca CO3 HCO3 CaCO3\n7 1 0.1 1.5 0.01\n8 0.8 0.2 1.7 0.02\n";

    @Test
    public void savedSettingsLoadToTheSameSelection() throws Exception {
        // Two files with the same data let each datasource show a different way of selecting
        // variables.
        TestBasket.open("a.dat", DATA, "b.dat", DATA);
        GViewer3 viewer = new GViewer3(new JPanel(), null, "g.xml");
        viewer.setData("<Graphics><title>T</title><xpos>10</xpos><ypos>20</ypos><width>300</width>"
                + "<height>200</height><X-Axis><variable>pH</variable><min>7</min><max>8</max></X-Axis>"
                + "<Y-Axis><min>0</min><max>2</max><log>lin</log>"
                + "<datasource><name>a.dat</name><variable><name>HCO3</name><type>dot</type></variable>"
                + "<contains>Ca</contains></datasource>"
                + "<datasource><name>b.dat</name><allvariables>true</allvariables>"
                + "<variable><name>CO3</name><type>line</type></variable></datasource></Y-Axis></Graphics>");
        String saved = viewer.getData();
        GViewer3 again = new GViewer3(new JPanel(), null, "g.xml");
        again.setData(saved);
        DataSet a = (DataSet) again.dataSets.get("a.dat"), b = (DataSet) again.dataSets.get("b.dat");
        // a.dat selects HCO3 first, then the names containing Ca in file order. Its variable type
        // dot gives default line type 0, while type line in b.dat gives 1.
        assertEquals(Arrays.asList("HCO3", "Ca", "CaCO3"), a.selectedVariables);
        assertFalse(a.selectAllVariables);
        assertEquals(0, a.defaultLineType);
        // allvariables selects every column except the x variable pH, in file order, and keeps CO3
        // only once.
        assertEquals(Arrays.asList("Ca", "CO3", "HCO3", "CaCO3"), b.selectedVariables);
        assertTrue(b.selectAllVariables);
        assertEquals(1, b.defaultLineType);
        assertEquals(saved, again.getData());
    }

    @Test
    public void malformedSettingsStillShowAChart() {
        GViewer3 viewer = new GViewer3(new JPanel(), null, "bad.xml");
        ConcertTest.closeDialogsSoon();
        viewer.setData("<Graphics><title>");
        assertTrue(viewer.frame.isVisible());
    }
}
