/*
 * Checks DataSet's variable selection, index lookup and column lookup on a table read from a
 * header line and two rows.
 */
package orchestra2;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Arrays;

import orchestra2.kernel.OrchestraReader;

import org.junit.Test;

public class DataSetTest {
    @Test
    public void selectionKeepsOrderWithoutRepeats() throws Exception {
        DataSet ds = new DataSet(new OrchestraReader(new StringReader("x Ca CO3\n1 2 3\n4 5 6")));
        ds.selectVariable("CO3");
        ds.selectAllVariables("x");
        ds.selectVariable("Ca");
        // Selecting all with x given adds Ca after CO3 but not x, and the later request for Ca
        // doesn't add it twice.
        assertEquals(Arrays.asList("CO3", "Ca"), ds.selectedVariables);
        assertEquals(-1, ds.getIndex("pH"));
        assertArrayEquals(new double[] {3, 6}, ds.getColumn("CO3"), 0);
    }
}
