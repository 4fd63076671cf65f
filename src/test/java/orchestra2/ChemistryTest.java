/*
 * Tests the reaction database built from the example basket's chemistry.dat: writing it as input
 * and reading it back, the NICA model's output, renaming through its panel, the output selection
 * panel, and mineral text and XML. Each test loads a fresh database, so edits made in one test
 * never reach another. The Swing tests reach components by their position in a panel, so they
 * depend on the panel layouts.
 */
package orchestra2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import orchestra2.exception.ReadException;
import orchestra2.kernel.ParameterList;
import orchestra2.kernel.XML;

import org.junit.Test;
import org.w3c.dom.Element;

public class ChemistryTest {

    static ReactionDatabase basket() throws Exception {
        return new ReactionDatabase(new FileReader("examples/basket/chemistry.dat"));
    }

    static String input(ReactionDatabase rdb, boolean all) throws Exception {
        // The loop condition tests all before hasNext, so with all false no entity is touched and
        // each keeps its default exclusion. With all true, every entity is included before
        // writing.
        for (Iterator it = rdb.entities.iterator(); all && it.hasNext();)
            ((Entity) it.next()).excluded = false;
        StringWriter w = new StringWriter();
        rdb.write(w);
        return w.toString();
    }

    static String names(ReactionDatabase rdb) {
        // Builds a fingerprint for comparing two databases: the phase keys, the site keys, then
        // each entity's name directly followed by its isPrimary value.
        String s = rdb.phases.phases.keySet() + " " + rdb.sites.keySet();
        for (Iterator it = rdb.entities.iterator(); it.hasNext();) {
            Entity e = (Entity) it.next();
            s += " " + e.name + e.isPrimary();
        }
        return s;
    }

    static NicaModel fa(ReactionDatabase rdb) {
        // The tests take the basket's first model to be the NICA model named fa.
        return (NicaModel) rdb.models.get(0);
    }

    @Test
    public void inputReadsBackAsTheSameDatabase() throws Exception {
        ReactionDatabase rdb = basket();
        String text = input(rdb, true);
        ReactionDatabase back = new ReactionDatabase(new StringReader(text));
        assertEquals(names(rdb), names(back));
        // Writing the reread database must give the very same text, not just the same names.
        assertEquals(text, input(back, true));
        // By default minerals and gases are excluded and left out.
        assertEquals(6, new ReactionDatabase(new StringReader(input(basket(), false))).entities.size());
    }

    @Test
    public void nicaModelWritesDonnanSpeciesOfIncludedOnes() throws Exception {
        ReactionDatabase rdb = basket();
        rdb.getEntity("H+").excluded = true;
        rdb.getEntity("CaCO3").excluded = true;
        StringWriter w = new StringWriter();
        // Both writers get the same StringWriter, so the checked text holds everything the model
        // writes, whichever writer each part goes to.
        fa(rdb).write(w, w);
        String text = w.toString();
        assertTrue(text.contains("@nicamodel(fa, solid, 1, \"0.5\")\n"));
        assertTrue(text.contains("@donnanspecies(H+_fa_don, fa_don, H+, 1)\n"));
        assertTrue(text.contains("@donnanspecies(HCO3-_fa_don, fa_don, HCO3-, -1)\n"));
        // The expectations show that excluding CaCO3 drops its Donnan species, while H+ keeps one
        // even though it is excluded too.
        assertFalse(text.contains("CaCO3_fa_don"));
        assertTrue(text.contains("@nicasite(fa1, fa, fa_don, 3.0, 0.6)\n"
                + "@nicaspecies(faCa, fa1, Ca+2_fa_don, -4.1, 0.8, 1)\n"));
        // A deselected model writes nothing at all.
        fa(rdb).selected.setSelected(false);
        w = new StringWriter();
        fa(rdb).write(w, w);
        assertEquals("", w.toString());
    }

    @Test
    public void renameInPanelRenamesSitesAndSpecies() throws Exception {
        ReactionDatabase rdb = basket();
        // The name field is the second component of the panel's first row. postActionEvent fires
        // its listeners as pressing Enter would.
        JTextField name = (JTextField) ((JPanel) fa(rdb).panel.getComponent(0)).getComponent(1);
        name.setText("ha");
        name.postActionEvent();
        String text = input(rdb, false);
        // The new name carries into the derived names: fa1 becomes ha1, faCa becomes haCa and
        // fa_don becomes ha_don.
        assertTrue(text.contains("@nicamodel(ha, solid"));
        assertTrue(text.contains("@nicasite(ha1, ha, ha_don, 3.0, 0.6)\n"
                + "@nicaspecies(haCa, ha1, Ca+2_ha_don, -4.1, 0.8, 1)\n"
                + "@nicaspecies(haH, ha1, H+_ha_don, 2.9, 0.66, 1)\n"));
    }

    @Test
    public void outputSelectionListsDependentEntities() throws Exception {
        ReactionDatabase rdb = basket();
        Vector selection = new Vector();
        OutputSelectionPanel osp = new OutputSelectionPanel(rdb, selection);
        selection.add(new ParameterList("(Ca+2, diss, .con)"));
        osp.refresh();
        // Selecting (Ca+2, diss, .con) lists Ca+2.con and CaCO3.con, the dissolved entities that
        // depend on Ca+2.
        assertEquals("@output:(Ca+2, diss ,.con)\nCa+2.con CaCO3.con\n\n", osp.getText());
        // all matches every component. A phase with no dependent entity, or the tot phase here,
        // gives an empty string.
        assertEquals("Calcite.si", rdb.getDependentEntitiesPerPhase("all", "min", ".si"));
        assertEquals("CO2g.x", rdb.getDependentEntitiesPerPhase("H+", "gas", ".x"));
        assertEquals("", rdb.getDependentEntitiesPerPhase("Ca+2", "gas", ".x"));
        assertEquals("", rdb.getDependentEntitiesPerPhase("H+", "tot", ".con"));
        // Unchecking H+ in the phase editor takes it out of the components, and the panel follows.
        ((JCheckBox) ((JPanel) rdb.phases.getComponent(0)).getComponent(0)).doClick();
        // The prime list loses H+, and the panel's component box moves to the first component that
        // remains.
        assertEquals("[Ca+2, CO3-2]", rdb.getPrime().toString());
        assertEquals("Ca+2", osp.componentName);
        // Add takes the component and the phase that the boxes show.
        ((javax.swing.JButton) ((JPanel) osp.basePanel.getComponent(0)).getComponent(0)).doClick();
        // The added entry uses .logact, not the .con of the first selection.
        assertEquals("(Ca+2, diss, .logact)", selection.get(1).toString());
    }

    @Test
    public void mineralTextAndXml() throws Exception {
        ReactionDatabase rdb = basket();
        Mineral calcite = (Mineral) rdb.getEntity("Calcite");
        StringWriter w = new StringWriter();
        calcite.write(w);
        assertEquals("@mineral(Calcite)\n@reaction(Calcite, 8.48, 1, Ca+2, 1, CO3-2)\n"
                + "@Calc: (1, \"Calcite.si2 = 2.0\") \n", w.toString());
        Element root = XML.createDomDocument().createElement("root");
        // The XML form goes under root as a MineralReactionDefinition, with one Component per
        // reactant that holds the coefficient as an attribute and the name as text.
        calcite.write(root);
        Element m = XML.getChild(root, "MineralReactionDefinition");
        assertEquals("Calcite", XML.getChildText(m, "Mineral"));
        assertEquals("8.48", XML.getChildText(m, "LogK"));
        Element c = XML.getChild(m, "Component");
        assertEquals("1 Ca+2", c.getAttribute("coefficient") + " " + XML.getText(c));
        assertEquals(2, XML.getChildren(m, "Component").size());
        rdb = new ReactionDatabase(new StringReader("@imineral(Quartz)\n"));
        // An @imineral line survives a round trip unchanged, even as the only line of input.
        assertEquals("@imineral(Quartz)\n", input(rdb, true));
    }

    @Test(expected = ReadException.class)
    public void reactionOfUnknownEntityIsAReadError() throws Exception {
        // OH- is never declared as a species, so its reaction can't be read.
        new ReactionDatabase(new StringReader("@species(H+, 1)\n@reaction(OH-, -14, -1, H+)\n"));
    }
}
