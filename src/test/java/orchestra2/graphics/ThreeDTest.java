/*
 * Runs a small concert once for the whole class, finds the 3D views it opens, and checks the
 * surface geometry. The @BeforeClass method starts a TaskRunner, polls new frames until one holds
 * a ThreeD, then stops the runner. The tests therefore read the views after the concert has ended.
 */
package orchestra2.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import orchestra2.kernel.ConcertBase;
import orchestra2.kernel.TaskRunner;
import orchestra2.kernel.TestBasket;

import org.junit.BeforeClass;
import org.junit.Test;

public class ThreeDTest {
    static ThreeD pH, x;

    /** Runs a concert that reads pH into a 5x4 grid and views pH and the untouched x. */
    @BeforeClass
    public static void run() throws Exception {
        String data = "pH\n";
        // Node i gets the value i % 5 + i / 5, its column plus its row on a 5 by 4 grid, so values
        // run from 0 at node 0 to 7 at node 19.
        for (int i = 0; i < 20; i++) data += (i % 5 + i / 5) + "\n";
        TaskRunner runner = new TaskRunner(new ConcertBase(TestBasket.open("concert.xml",
            "<Concert Main='run'><NodePool Nodes='20'>(pH, x)</NodePool>"
            + "<Task Name='in' Type='InstreamGroup'><File>input.dat</File><Nodes>(0-19)</Nodes></Task>"
            + "<Task Name='view' Type='Viewer2d' XDim='5' YDim='4'><Nodes>(0-19)</Nodes><Variables>(pH, x)</Variables></Task>"
            + "<Task Name='run' Type='TaskGroup'><DoTask Name='in'/><DoTask Name='view'/></Task></Concert>",
            "input.dat", data), "concert.xml"));
        java.util.List before = java.util.Arrays.asList(Frame.getFrames());
        runner.start();
        // Waits up to about ten seconds. Frames that were open before the run are skipped, so a
        // window from another test isn't taken.
        for (int i = 0; i < 100 && pH == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) if (pH == null && !before.contains(f)) pH = find(f);
        }
        runner.flag.setValue(true);
        runner.join();
        // The pH view keeps a list of the views made with it, and the second entry is the view for
        // x.
        x = (ThreeD) pH.allPlaatjes.get(1);
    }

    static ThreeD find(Container c) {
        // Searches depth first and keeps the first ThreeD found.
        ThreeD t = null;
        for (Component k : c.getComponents())
            if (t == null) t = k instanceof ThreeD ? (ThreeD) k : k instanceof Container ? find((Container) k) : null;
        return t;
    }

    @Test
    public void surfaceOverTheGrid() {
        // A 5 by 4 grid has 4 edges in each of its 4 rows and 3 in each of its 5 columns, which
        // gives 16 + 15 = 31.
        assertEquals(4 * 4 + 5 * 3, pH.md.ncon); // each edge once
        assertEquals(0, pH.md.zmin, 1e-6);
        assertEquals(12, pH.md.zmax, 1e-6);
        // x is never read, so its surface is flat: its minimum and maximum are equal.
        assertEquals(6, x.md.zmin, 1e-6);
        assertEquals(6, x.md.zmax, 1e-6);
    }

    /** Turned 90 degrees about x, the 12 high surface stands up: 3 times as high as its 4 wide. */
    @Test
    public void quarterTurnStandsTheSurfaceUp() throws Exception {
        // Painting runs on the event thread. Painting into an image fills tvert without showing
        // anything.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pH.amat.unit();
                pH.rotate(180, 0);
                pH.paintComponent(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
        int[] t = pH.md.tvert;
        // Points 0, 4 and 19 are the grid's (0,0) at height 0, (4,0) and (4,3) at height 12.
        int width = t[4 * 3] - t[0];
        // tvert holds three ints per point, so point k's screen x is t[3k] and its y is t[3k + 1].
        // The positive difference puts point 0 lower on screen than point 19.
        assertEquals(3 * width, t[1] - t[19 * 3 + 1], 4);
        // and its box stays centred on the panel
        assertEquals(pH.getWidth(), t[0] + t[19 * 3], 2);
        assertEquals(pH.getHeight(), t[1] + t[19 * 3 + 1], 2);
    }
}
