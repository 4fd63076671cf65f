/*
 * Reads whitespace-separated text: the first non-blank line gives column names, and each later
 * non-blank line is one record. open must run before nextRecord or read. read copies a record's
 * columns into the node values that have the same names.
 */
package orchestra2.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/** Reads node values from a data file: a line of column names, then one record a line. */
class NodeInStream {
    BufferedReader in;
    String[] names;

    /**
     * Uses a stream of its own, so counting does not move the caller's stream. A header plus three
     * data lines gives a count of 3.
     */
    static int countData(FileID file) throws IOException {
        NodeInStream stream = new NodeInStream();
        stream.open(file);
        int count = 0;
        while (stream.nextRecord() != null) count++;
        stream.close();
        return count;
    }

    void open(FileID file) throws IOException {
        open(file.getReader());
    }

    void open(Reader reader) throws IOException {
        in = new BufferedReader(reader);
        // Consumes the header. On empty input names stays null, but read then returns false before
        // it ever uses names.
        names = nextRecord();
    }

    String[] nextRecord() throws IOException {
        String line;
        // Blank lines are skipped wherever they occur.
        do line = in.readLine(); while (line != null && line.trim().length() == 0);
        return line == null ? null : line.trim().split("\\s+");
    }

    /** Puts the next record into the node's values of the same names; false at the end. */
    boolean read(Node node) throws IOException {
        String[] values = nextRecord();
        if (values == null) return false;
        // Only as many columns as both the header and the record have are used. Columns whose
        // names the node type lacks are skipped, and node values with no column are left
        // unchanged.
        for (int i = 0; i < names.length && i < values.length; i++) {
            int index = node.nodeType.index(names[i]);
            if (index >= 0) node.setValue(index, IO.parseDouble(values[i]));
        }
        return true;
    }

    void close() throws IOException {
        in.close();
    }
}
