/*
 * Drives the concert kernel through a four-node pool fed from an eight-row data file. An input
 * task reads one four-row block per pass, a node task solves a weak-acid calculator on every node,
 * a link task mixes x between neighbours, and a task group runs input then chemistry. open()
 * builds each concert from an in-memory basket, so every test starts from fresh state.
 */
package orchestra2.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

import org.junit.Test;

public class ConcertTest {
    /**
     * Solves for logH by making the charge balance cb zero. The levels order the calcs, so Ka, at
     * level 1, is known before A uses it at level 2.
     */
    static final String ACID = "// a weak acid, pKa 4.75\n@Var: T 0\n@Var: logH -7\n@Calc: (1, \"H = 10^logH\")\n"
            + "@Calc: (2, \"A = T * Ka / (Ka + H)\")\n@Calc: (1, \"Ka = 10^-4.75\") // level 1 goes first\n"
            + "@Calc: (3, \"cb = H - 1e-14/H - A\")\n@Calc: (4, \"pH = -logH\")\n@Unknown: (logH, cb)\n";
    /**
     * Each link moves half the difference in x from the higher node to the lower one, so the total
     * of x over the linked nodes is kept.
     */
    static final String DIFFUSION = "@Calc: (1, \"f = 0.5 * (c1.x - c2.x)\")\n@Calc: (2, \"c1.x = c1.x - f\")\n@Calc: (2, \"c2.x = c2.x + f\")\n";
    /**
     * There are eight rows for four nodes: the first read fills nodes 0 to 3 with rows 1 to 4, and
     * the next read with rows 5 to 8.
     */
    static final String DATA = "T x\n0.001 1\n0.01 0\n0.1 0\n1e-4 0\n0.002 5\n0.02 6\n0.2 7\n2e-4 8\n";

    static String concert(String main, String threads, String inputExtra) {
        // The pool's variable order puts x at index 3, which Failing reads directly. inputExtra is
        // inserted into the input task's XML unchanged.
        return "<Concert Main=\"" + main + "\"><NodePool Nodes=\"4\">(T, logH, pH, x)</NodePool>"
                + "<Task Name=\"in\" Type=\"InstreamGroup\"><File>input.dat</File><Nodes>(0-3)</Nodes>" + inputExtra + "</Task>"
                + "<Task Name=\"chem\" Type=\"NodeGroup\" Threads=\"" + threads + "\"><Calculator Name=\"acid\" File=\"acid.inp\"/><Nodes>(0-3)</Nodes></Task>"
                + "<Task Name=\"move\" Type=\"LinkGroup\"><Calculator Name=\"diffusion\"/><Links>(0-1, 1-2)</Links></Task>"
                + "<Task Name=\"run\" Type=\"TaskGroup\"><DoTask Name=\"in\"/><DoTask Name=\"chem\"/></Task></Concert>";
    }

    static ConcertBase open(String concertXml, String acid) throws Exception {
        return new ConcertBase(TestBasket.open("concert.xml", concertXml, "acid.inp", acid,
                "diffusion.inp", DIFFUSION, "input.dat", DATA), "concert.xml");
    }

    static Task task(ConcertBase c, String name) {
        return (Task) c.allTasks.get(name);
    }

    /**
     * Looks up the variable's index in the pool's node type, so tests can ask for values by name.
     */
    static double value(ConcertBase c, int node, String name) {
        return ((Node) c.nodepool.nodes.get(node)).getvalue(c.nodepool.nodeType.index(name));
    }

    static void assertAcidPH(ConcertBase c) {
        // Without the small 1e-14/H term, cb = 0 becomes H^2 + Ka H - Ka T = 0, and its positive
        // root is used here. The test relies on the dropped term staying within the 1e-4 tolerance
        // at these totals.
        double ka = Math.pow(10, -4.75);
        for (int n = 0; n < 4; n++) {
            double t = value(c, n, "T");
            double h = (-ka + Math.sqrt(ka * ka + 4 * ka * t)) / 2;
            assertEquals("node " + n, -Math.log10(h), value(c, n, "pH"), 1e-4);
        }
    }

    @Test
    public void nodeGroupSolvesEveryNodeOnOneOrTwoThreads() throws Exception {
        for (String threads : new String[]{"1", "2"}) {
            // without a File attribute the calculator reads its name plus .inp
            ConcertBase c = open(concert("run", threads, "").replace(" File=\"acid.inp\"", ""), ACID);
            TaskRunner runner = new TaskRunner(c);
            task(c, "run").perform(runner); // the group performs in before chem
            assertAcidPH(c);
            task(c, "in").perform(runner);
            task(c, "chem").perform(runner); // the second pass runs on the threads
            assertAcidPH(c);
            // Node 3's T comes from row 8, so the second read took the second block.
            assertEquals(2e-4, value(c, 3, "T"), 0);
        }
    }

    /** Fails on a node whose x is negative, as do its copies. */
    static class Failing extends Calculator {
        Failing() throws ReadException {
            super(ACID);
        }

        /**
         * Each worker gets its own copy, and returning a Failing keeps the check in every copy.
         */
        Calculator kloon() throws ReadException {
            return new Failing();
        }

        public boolean calculate(Node node, StopFlag flag) throws ReadException, ParserException, ExitException {
            if (node.getvalue(3) < 0) throw new ParserException("bad node");
            return super.calculate(node, flag);
        }
    }

    @Test(timeout = 20000)
    public void workersPassOnTheirErrorsAndStartAgain() throws Exception {
        ConcertBase c = open(concert("run", "1", ""), ACID);
        task(c, "in").perform(new TaskRunner(c));
        ArrayList nodes = c.nodepool.nodes;
        // The two workers share a stop flag that is never set.
        CalculationThreadManager ctm = new CalculationThreadManager(2, new Failing(), new StopFlag(false));
        ctm.processNodes(nodes);
        ctm.processNodes(new ArrayList(nodes.subList(0, 2))); // the workers start on a shorter list
        ((Node) nodes.get(3)).setValue(3, -1);
        try {
            // A worker's ParserException reaches the caller of processNodes with its message
            // intact.
            ctm.processNodes(nodes);
            fail();
        } catch (ParserException e) {
            assertEquals("bad node", e.getMessage());
        }
        ((Node) nodes.get(3)).setValue(3, 0);
        // After the failure, the workers must take work again. A stuck worker would hang here, and
        // the timeout turns that into a failure.
        ctm.processNodes(nodes);
        assertAcidPH(c);
    }

    @Test
    public void linkGroupMovesAQuantityAndKeepsTheTotal() throws Exception {
        ConcertBase c = open(concert("run", "1", ""), ACID);
        TaskRunner runner = new TaskRunner(c);
        task(c, "in").perform(runner);
        task(c, "move").perform(runner);
        // x starts as 1, 0, 0, 0. Link 0-1 gives f = 0.5 * (1 - 0) = 0.5, leaving 0.5 and 0.5.
        // Link 1-2 gives f = 0.5 * (0.5 - 0) = 0.25, leaving 0.25 and 0.25. The total stays 1.
        assertEquals(0.5, value(c, 0, "x"), 1e-12);
        assertEquals(0.25, value(c, 1, "x"), 1e-12);
        assertEquals(0.25, value(c, 2, "x"), 1e-12);
    }

    @Test
    public void inputGroupSkipsAndEndsTheRunnerAtTheEndOfTheData() throws Exception {
        ConcertBase c = open(concert("in", "1", "<Skip>2</Skip>"), ACID);
        Task in = task(c, "in");
        TaskRunner runner = new TaskRunner(c);
        double[] firstT = new double[7];
        for (int call = 0; call < 6; call++) {
            assertTrue(in.perform(runner));
            firstT[call] = value(c, 0, "T");
        }
        // With Skip 2, each block is kept for three calls, so T of node 0 reads 0.001 three times,
        // then 0.002 three times. The seventh slot is never set and stays 0.
        assertEquals("[0.001, 0.001, 0.001, 0.002, 0.002, 0.002, 0.0]", java.util.Arrays.toString(firstT));
        // The seventh call finds no third block and returns false.
        assertFalse(in.perform(runner));
        in.close();
        // A runner whose main task is the input group ends on its own once the data runs out.
        runner.start();
        runner.join(5000);
        assertFalse(runner.isAlive());

        c = open(concert("in", "1", "<KeepOpen>false</KeepOpen>"), ACID);
        in = task(c, "in");
        assertTrue(written(in).contains("<KeepOpen>false</KeepOpen>"));
        for (int call = 0; call < 3; call++)
            assertTrue(in.perform(runner)); // the third call meets the end of the data
        // With KeepOpen false, reaching the end doesn't stop the task: the next call starts the
        // file over.
        assertTrue(in.perform(runner));
        assertEquals(0.001, value(c, 0, "T"), 0); // read again from the start
    }

    @Test
    public void inputGroupReadsFromASocket() throws Exception {
        // Port 0 takes any free port. The thread sends the data once and closes the socket. Its
        // errors are ignored, because the assertions below fail anyway if no data arrives.
        final ServerSocket server = new ServerSocket(0);
        new Thread() {
            public void run() {
                try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                    out.write(DATA.getBytes());
                } catch (Exception e) {
                }
            }
        }.start();
        ConcertBase c = open(concert("in", "1", "<Host>localhost</Host><Port>" + server.getLocalPort() + "</Port>"), ACID);
        assertTrue(task(c, "in").perform(new TaskRunner(c)));
        // 1e-4 is T of row 4, so a whole block arrived through the socket.
        assertEquals(1e-4, value(c, 3, "T"), 0);
        server.close();
    }

    @Test
    public void runnerStopsWhenItsFlagIsSet() throws Exception {
        ConcertBase c = open(concert("run", "1", ""), ACID);
        TaskRunner runner = new TaskRunner(c);
        runner.start();
        // The runner is still busy after 300 ms, so the flag, not the end of its work, is what
        // stops it.
        Thread.sleep(300);
        assertTrue(runner.isAlive());
        runner.flag.setValue(true);
        runner.join(5000);
        assertFalse(runner.isAlive());
    }

    static String written(Task t) {
        StringWriter w = new StringWriter();
        t.write(w);
        return w.toString();
    }

    @Test
    public void definitionsRoundTripAndEditsAreAcceptedOrRestored() throws Exception {
        ConcertBase c = open(concert("run", "2", "<Skip>2</Skip><Host>localhost</Host><Port>9</Port>"), ACID);
        for (String name : new String[]{"in", "chem", "move", "run"}) {
            String text = written(task(c, name));
            // Reading a task's own output and writing it again must give identical text.
            task(c, name).readFromXMLDom(new StringReader(text));
            assertEquals(text, written(task(c, name)));
        }
        assertTrue(written(task(c, "chem")).contains("Threads=\"2\""));
        assertTrue(written(task(c, "chem")).contains("File=\"acid.inp\""));
        assertTrue(written(task(c, "move")).contains("<Links>(0-1, 1-2)</Links>"));
        String in = written(task(c, "in"));
        // KeepOpen is written as true even though it wasn't given, so the default appears in the
        // output.
        for (String part : new String[]{"<File>input.dat", "<Nodes>(0-3)", "<Skip>2", "<Host>localhost", "<Port>9", "<KeepOpen>true"})
            assertTrue(part, in.contains(part));

        TaskGroup run = (TaskGroup) task(c, "run");
        ConcertTaskEditor editor = run.edit();
        javax.swing.JTextArea text = (javax.swing.JTextArea) editor.getComponent(0);
        String old = text.getText();
        // Putting move in place of in names an existing task, so accept applies the edit.
        text.setText(old.replace("\"in\"", "\"move\""));
        editor.accept();
        assertEquals("move", ((Task) run.getChild(0)).name);
        text.setText(old.replace("\"in\"", "\"nothing\""));
        closeDialogsSoon();
        editor.accept();
        // nothing names no task, so accept shows a dialog, which closeDialogsSoon closes, and puts
        // the old text back.
        assertEquals(old, text.getText());
    }

    public static void closeDialogsSoon() {
        new Thread() {
            public void run() {
                // Polls every 100 ms for up to ten seconds and disposes the first visible dialog,
                // so a modal error dialog can't block a test.
                for (int i = 0; i < 100; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    for (java.awt.Window w : java.awt.Window.getWindows())
                        if (w instanceof javax.swing.JDialog && w.isVisible()) {
                            w.dispose();
                            return;
                        }
                }
            }
        }.start();
    }

    static void assertReadError(String concertXml, String acid, String expected) throws Exception {
        try {
            ConcertBase c = open(concertXml, acid);
            // The error may come from opening the concert or from performing chem; either way it
            // must be a ReadException that names the bad part.
            task(c, "chem").perform(new TaskRunner(c));
            fail();
        } catch (ReadException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(expected));
        }
    }

    @Test
    public void errorsNameWhatIsWrong() throws Exception {
        // The task later, the file base.inp and the calculator nope are each missing, and each
        // message must name the missing one.
        assertReadError(concert("run", "1", "").replace("<DoTask Name=\"chem\"/>", "<DoTask Name=\"later\"/>"), ACID, "later");
        assertReadError(concert("run", "1", "").replace("acid.inp", "base.inp"), ACID, "base.inp");
        ConcertBase c = open(concert("run", "1", ""), ACID);
        ((NodeGroupTask) task(c, "chem")).calculatorName = "nope";
        try {
            task(c, "chem").perform(new TaskRunner(c));
            fail();
        } catch (ReadException e) {
            assertTrue(e.getMessage().contains("nope"));
        }

        c = open(concert("run", "1", ""), ACID.replace("T * Ka", "T * Kb"));
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log));
        // With IO.modal off, the test expects the unknown-variable error on standard output while
        // perform still returns true. Both settings are restored in finally, so later tests get
        // dialogs and the real output again.
        IO.modal = false;
        try {
            assertTrue(task(c, "chem").perform(new TaskRunner(c)));
        } finally {
            IO.modal = true;
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("unknown variable Kb"));
    }
}
