/*
 * Tests for the kernel's reading layer. They cover how ParameterList and StringList parse input
 * from an OrchestraReader, how a Sweeper steps through nested ranges, how IO formats and parses
 * numbers and where IO.println writes, how NodeIOObject copies node values to and from cell Vars,
 * and which keys KeyGenerator accepts. Each test builds its input from literal strings, so no
 * files are read.
 */
package orchestra2.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import orchestra2.parser.Var;

import org.junit.Test;

public class ReadingLayerTest {

    /**
     * Parses a list from text, then appends "|" and whatever the reader still holds before a '#'.
     * None of the inputs contains '#', so the assertions check exactly what the list left
     * unconsumed for the caller.
     */
    static String read(boolean stringList, String text) throws IOException {
        OrchestraReader in = new OrchestraReader(new StringReader(text));
        Object list = stringList ? new StringList(in) : new ParameterList(in);
        return list + "|" + in.readUntil('#');
    }

    @Test
    public void listsReadBothFormatsAndLeaveTheEndForTheCaller() throws IOException {
        // Both list types must give the same result for every case below.
        for (boolean stringList : new boolean[]{false, true}) {
            // Inside parentheses, a quoted item keeps its spaces and a "//", and a newline only
            // separates items. Reading stops right after ")", which leaves the "x".
            assertEquals("(a, b c // d, e)|x", read(stringList, "(a, \"b c // d\",\n e)x"));
            // Without parentheses, spaces and tabs separate items and the newline ends the list.
            // The newline itself stays unread.
            assertEquals("(a, b, c)|\nrest", read(stringList, "a b\tc\nrest"));
            // A leading space is skipped, and a '}' ends a bare list without being consumed.
            assertEquals("(a, b)|}", read(stringList, " a b}"));
            // Outside quotes, "//" ends the list, and the comment is left for the caller.
            assertEquals("(a, b)|// note", read(stringList, "a b // note"));
            assertEquals("()|", read(stringList, "()"));
            // A path made of slashes stays one item, so a single '/' does not start a comment.
            assertEquals("(/d/a.dat, x)|", read(stringList, "(/d/a.dat, x)"));
        }
        // The String constructors parse the same way: the quoted "y z" counts as one of three
        // items.
        assertEquals(3, new ParameterList("(x, \"y z\", w)").size());
        assertEquals("y z", new StringList("(x, \"y z\", w)").get(1));
    }

    @Test
    public void sweeperStepsThroughEveryCombination() throws Exception {
        // The outer sweep runs x over 3 evenly spaced values from 0 to 10, which are 0, 5 and 10.
        // The inner sweep runs y over 2 values, 1 and 2.
        OrchestraReader in = new OrchestraReader(new StringReader("Sweep{ 3 Swept{ x 0 10 } Sweep{ 2 Swept{ y 1 2 } } }"));
        // Consumes the leading "Sweep{" before the Sweeper reads its count.
        in.readword();
        ArrayList vars = new ArrayList();
        // The Sweeper puts the swept Vars into the list: x at index 0 and y at index 1.
        Sweeper sweeper = new Sweeper(in, vars);
        sweeper.start();
        StringBuilder steps = new StringBuilder();
        // Each true return sets the next combination. The inner y changes fastest, giving 3 × 2 =
        // 6 steps.
        while (sweeper.update_until_ready())
            steps.append(((Var) vars.get(0)).getValue() + "," + ((Var) vars.get(1)).getValue() + " ");
        assertEquals("0.0,1.0 0.0,2.0 5.0,1.0 5.0,2.0 10.0,1.0 10.0,2.0 ", steps.toString());
        // Once every combination has been used, the call keeps returning false.
        assertFalse(sweeper.update_until_ready());
    }

    @Test
    public void numbersAreFormattedAsTheCommentsSay() {
        // A leading space takes the place of a minus sign, and the text is padded on the right to
        // the width.
        assertEquals(" 5.25   ", IO.format(5.25, 8, 2));
        // Decimals that do not fit the width are dropped: 52.5 in width 5 gives " 52.5", not "
        // 52.50".
        assertEquals(" 52.5", IO.format(52.5, 5, 2));
        // Here the output is in exponent form, with the requested 2 decimals in the mantissa.
        assertEquals(" 1.23e3   ", IO.format(1234.5, 10, 2));
        assertEquals("-9.333e-4 ", IO.format(-0.00093332, 10, 3));
        // Rounding 9.999 to 2 decimals carries over to 10, which is then written with one decimal
        // to fit width 5.
        assertEquals(" 10.0", IO.format(9.999, 5, 2));
        assertEquals(" 0.0  ", IO.format(0, 6, 2));
        assertEquals(" 1.23e8", IO.format(Double.NaN, 7, 2));
        // format2 right-aligns the number and uses the given character as the decimal separator.
        assertEquals("   3,14", IO.format2(3.14159, 8, 2, ','));
        assertEquals("  -0,05", IO.format2(-0.05, 8, 2, ','));
        assertEquals(" ab  ", IO.format("ab", 5));
        // A comma is accepted as the decimal separator when parsing.
        assertEquals(1.5, IO.parseDouble("1,5"), 0);
    }

    @Test
    public void printGoesToStandardOutputBeforeLogging() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Replaces standard output with a buffer. The finally block restores it even if println
        // throws, so later tests do not write into the buffer.
        System.setOut(new PrintStream(captured));
        try {
            IO.println("hello");
        } finally {
            System.setOut(out);
        }
        assertEquals("hello\n", captured.toString());
    }

    @Test
    public void nodeValuesAreLinkedToCellVariables() {
        // Ca is node value 0 and pH is node value 1.
        NodeType type = new NodeType(new ParameterList("(Ca, pH)"));
        // Runs the same checks with the iterator constructor and with the VarGroup constructor.
        for (int constructor = 0; constructor < 2; constructor++) {
            // Only Vars named with the "c1." prefix plus a name from the type get linked. "other"
            // must stay unused.
            Var ca = new Var("c1.Ca"), ph = new Var("c1.pH"), other = new Var("other");
            // Marks pH as an equation, which copyToGlobal must not write back into the node.
            ph.eq = true;
            VarGroup group = new VarGroup();
            group.add(ca);
            group.add(ph);
            group.add(other);
            NodeIOObject io = constructor == 0
                    ? new NodeIOObject("c1.", Arrays.asList(ca, ph, other).iterator(), type)
                    : new NodeIOObject("c1.", group, type);
            Node node = new Node(type);
            node.setValue(0, 2);
            node.setValue(1, 7);
            io.copyToLocal(node);
            assertEquals(2, ca.getValue(), 0);
            assertEquals(7, ph.getValue(), 0);
            ca.setValue(3);
            ph.setValue(8);
            io.copyToGlobal(node);
            assertEquals(3, node.getvalue(0), 0);
            assertEquals("an equation is not written back", 7, node.getvalue(1), 0);
            assertFalse(other.used);
        }
        NodeIOVar scaled = new NodeIOVar("Ca");
        // A factor of 1000 divides an external 2500 into a value of 2.5, and getExtValue returns
        // 2500 again.
        scaled.setFactor(1000);
        scaled.setExtValue(2500);
        assertEquals(2.5, scaled.getValue(), 0);
        assertEquals(2500, scaled.getExtValue(), 0);
    }

    @Test
    public void keysOfOtherDaysAreRefused() {
        assertFalse(KeyGenerator.isKeyOK(null));
        assertFalse(KeyGenerator.isKeyOK("12345"));
        // A key generated for exactly one day, 86400000 ms, before now is refused.
        assertFalse(KeyGenerator.isKeyOK(new KeyGenerator(new Date(System.currentTimeMillis() - 86400000L)).Key()));
        assertTrue(new KeyGenerator(new Date()).getStringForChecksum().length() == 8);
    }
}
