/*
 * Starts the whole program through AppletHost, as a user would, and checks the applet and the
 * composer it opens. The second test packs the example basket into a zip and opens the composer
 * from the applet's button. It then writes the chemistry input, edits one concert task, and runs
 * the concert twice, stopping the runner through its flag each time.
 */
package orchestra2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JFrame;

import orchestra2.kernel.FileBasket;
import orchestra2.kernel.TestBasket;

import org.junit.Test;

public class ComposerTest {

    /** Starts the program as the README does, through the host, and gives its applet. */
    static OrchestraApplet host(String... args) throws Exception {
        // AppletHost is in the default package, which a named package can't import, so its main is
        // called reflectively. The String array is cast to Object so that it is passed as one
        // argument instead of being spread as varargs.
        Class.forName("AppletHost").getMethod("main", String[].class).invoke(null, (Object) args);
        Frame[] frames = Frame.getFrames();
        // The host's frame is taken to be the newest frame, with the applet as the first component
        // of its content pane.
        return (OrchestraApplet) ((JFrame) frames[frames.length - 1]).getContentPane().getComponent(0);
    }

    @Test
    public void appletTakesItsInputFileOrTheDefault() throws Exception {
        assertEquals("Input file: other.zip", host(".", "other.zip").button.getToolTipText());
        // Without a second argument, the applet falls back to defaultfile.zip.
        assertEquals("Input file: defaultfile.zip", host(".").button.getToolTipText());
    }

    @Test
    public void appletOpensTheComposerThatRunsTheExampleBasket() throws Exception {
        ArrayList files = new ArrayList();
        for (File f : new File("examples/basket").listFiles()) {
            files.add(f.getName());
            // Names and contents alternate in the list, giving the pairs that TestBasket.zip
            // takes.
            files.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        File zip = TestBasket.zip((String[]) files.toArray(new String[0]));
        OrchestraApplet applet = host(zip.getParent(), zip.getName());
        applet.button.doClick();
        composer k = composer.komposer;
        ArrayList titles = new ArrayList();
        for (int i = 0; i < k.tabs.getTabCount(); i++) titles.add(k.tabs.getTitleAt(i));
        assertEquals("[GFile2: graph.xml, HTMLFile: help.html, Concert, Chemistry]", titles.toString());

        javax.swing.JPanel chemistry = (javax.swing.JPanel) ((javax.swing.JScrollPane) k.tabs.getComponentAt(3)).getViewport().getView();
        ((javax.swing.JButton) chemistry.getComponent(0)).doClick();
        String input = new java.util.Scanner(FileBasket.getFileReader(k.basket, "chemistry.inp")).useDelimiter("\\Z").next();
        assertTrue(input, input.contains("@species(Ca+2, 2)") && input.contains("@nicamodel(fa"));
        // The file is only opened: the button must have written outputformat.txt too, but its
        // content isn't checked.
        FileBasket.getFileReader(k.basket, "outputformat.txt");

        javax.swing.JSplitPane concert = (javax.swing.JSplitPane) ((javax.swing.JPanel) k.tabs.getComponentAt(2)).getComponent(0);
        ((javax.swing.JTree) ((javax.swing.JScrollPane) concert.getLeftComponent()).getViewport().getView()).setSelectionRow(4);
        javax.swing.JTextArea view = (javax.swing.JTextArea) k.editor.getComponent(0);
        // Dropping pH from the viewer's variables leaves a single plot, and the 400-pixel-wide
        // view frame checked below depends on that.
        view.setText(view.getText().replace("(pH, T)", "(T)"));
        k.editor.accept();

        for (int run = 0; run < 2; run++) {
            k.run();
            // The view frame appears asynchronously, so the test waits before looking. The second
            // pass checks that a stopped concert can be run again.
            Thread.sleep(1500);
            boolean viewShown = false;
            for (Frame f : Frame.getFrames()) viewShown |= f.getTitle().equals("view") && f.isVisible() && f.getWidth() == 400;
            assertTrue(viewShown); // one plot, as edited
            k.runner.flag.setValue(true);
            k.runner.join(10000);
            assertFalse(k.runner.isAlive());
        }
        applet.destroy();
        assertFalse(k.isDisplayable());
    }
}
