/*
 * Reads a whitespace-separated table once, at construction, keeping the column names and all the
 * numbers in one flat list, and pulls whole columns out of it by name. A separate list records
 * which columns were picked, either one at a time or all but the x column.
 */
package orchestra2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import orchestra2.kernel.IO;
import orchestra2.kernel.OrchestraReader;

/**
 * The columns of a data file (first line the names, then a line of numbers per record) and a
 * selection of them.
 */
class DataSet {
    Vector dataNames = new Vector();
    /** in selection order, no repeats */
    Vector selectedVariables = new Vector();
    boolean selectAllVariables = false;
    int defaultLineType = 1;
    /** all numbers of all records, record after record */
    ArrayList values = new ArrayList();

    DataSet(OrchestraReader in) throws IOException {
        StringTokenizer names = new StringTokenizer(in.readUntil('\n'));
        while (names.hasMoreTokens()) dataNames.add(names.nextToken());
        // Reading stops at the first empty word. Line breaks between records do not matter,
        // because records are found later by counting.
        for (String word; (word = in.readword()).length() > 0;) values.add(IO.parseDouble(word));
    }

    /** Selects every column but x. */
    void selectAllVariables(String x) {
        selectAllVariables = true;
        for (Iterator i = dataNames.iterator(); i.hasNext();) {
            String name = (String) i.next();
            // The x column is left out, and a name that is already selected keeps its place.
            if (!name.equals(x)) selectVariable(name);
        }
    }

    void selectVariable(String name) {
        if (!selectedVariables.contains(name)) selectedVariables.add(name);
    }

    /**
     * Keeps, in their given order, the names that contain pattern anywhere, with case matched
     * exactly.
     */
    Vector getNamesContaining(Vector names, String pattern) {
        Vector result = new Vector();
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (name.indexOf(pattern) >= 0) result.add(name);
        }
        return result;
    }

    int getIndex(String name) {
        return dataNames.indexOf(name);
    }

    double[] getColumn(String name) {
        int n = dataNames.size(), k = getIndex(name);
        // The row count is the number of values divided by the number of columns. For example,
        // names t x y and 7 numbers give 2 rows, and the 7th number is dropped.
        double[] column = new double[values.size() / n];
        // Record r starts at r * n, so in that example column y (k = 2) takes values 2 and 5.
        for (int r = 0; r < column.length; r++) column[r] = ((Double) values.get(r * n + k)).doubleValue();
        return column;
    }
}
