/*
 * Reads the grid size, the node list text and the variable names from its XML element. On its
 * first perform it turns the node list into nodes and opens a frame with one ThreeD panel per
 * variable. Every perform refreshes all panels with rate 300 and returns true, so as a main task
 * it runs until the stop flag is set; close refreshes once with rate 0.
 */
package orchestra2.kernel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import orchestra2.exception.ReadException;
import orchestra2.graphics.ThreeD;

import org.w3c.dom.Element;

/**
 * Shows listed variables of an xdim by ydim grid of nodes as 3D surfaces, one panel per
 * variable; the nodes are listed with x varying fastest.
 */
public class Viewer2dTask extends Task {
    public int xdim, ydim;
    public ArrayList nodes;
    ParameterList nodesAsString;
    ParameterList variables;
    /** The ThreeD panels, which turn together. */
    Vector plaatjes = new Vector();

    Viewer2dTask(String name, NodePool nodepool) {
        super(name, "Viewer2d", nodepool);
    }

    /**
     * Nodes are not resolved here but at the first perform, so the element's text only has to be
     * valid by then.
     */
    void readFromXMLDom(Element E) throws ReadException {
        xdim = XML.getAttributeIntValue(E, "XDim");
        ydim = XML.getAttributeIntValue(E, "YDim");
        nodesAsString = new ParameterList(XML.getChildText(E, "Nodes"));
        variables = new ParameterList(XML.getChildText(E, "Variables"));
    }

    /**
     * The node and variable lists are written back as the text of their ParameterLists.
     */
    void writeToXML(Element E) {
        Element T = super.writeTaskToXML(E);
        T.setAttribute("XDim", "" + xdim);
        T.setAttribute("YDim", "" + ydim);
        T.appendChild(XML.createElement(E, "Nodes", nodesAsString.toString()));
        T.appendChild(XML.createElement(E, "Variables", variables.toString()));
    }

    boolean perform(TaskRunner taskRunner) {
        // Checking nodes for null makes the frame and panels get built only once.
        if (nodes == null) {
            nodes = new ArrayList();
            nodepool.defineNodes(nodesAsString, nodes);
            JFrame frame = new JFrame(name);
            // One row with one column per variable; the frame is 400 pixels wide for each panel.
            frame.getContentPane().setLayout(new GridLayout(1, variables.size()));
            for (int i = 0; i < variables.size(); i++) {
                JPanel options = new JPanel(new BorderLayout());
                // The shared plaatjes vector is passed in, holding the panels made before this
                // one; this panel is added to it just after.
                ThreeD plaatje = new ThreeD(options, this, variables.get(i), plaatjes, nodepool.nodeType);
                plaatjes.add(plaatje);
                plaatje.init();
                JPanel panel = new JPanel(new BorderLayout());
                panel.add(options, BorderLayout.NORTH);
                panel.add(plaatje, BorderLayout.CENTER);
                frame.getContentPane().add(panel);
            }
            frame.setSize(400 * variables.size(), 450);
            frame.setVisible(true);
        }
        refresh(300);
        return true;
    }

    void refresh(long rate) {
        for (Iterator it = plaatjes.iterator(); it.hasNext();) ((ThreeD) it.next()).refresh(rate);
    }

    void close() {
        refresh(0);
    }
}
