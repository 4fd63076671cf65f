/*
 * Reads characters from another reader with a stack of pushed-back characters. When stripComment
 * is on it drops "//" comments, and it reads words bounded by character sets. ready turns true
 * only when the wrapped reader returns -1, which is how word loops such as Calculator.read know
 * when to stop.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.Reader;

/** A reader with push back and the word reading that the input files need. */
public class OrchestraReader extends Reader {
    static final OrchestraReaderCharacterSet whiteSpace = new OrchestraReaderCharacterSet(new int[]{' ', '\t', '\n', '\r'});

    Reader in;
    /**
     * Used as a stack: the character pushed back last is read first, so unreading 'a' then 'b'
     * returns 'b' then 'a'.
     */
    StringBuffer pushedBack = new StringBuffer();
    /** true once the end of input was met */
    public boolean ready = false;
    /** when true, read() skips from "//" to the line end */
    public boolean stripComment = false;

    public OrchestraReader(Reader in) {
        this.in = in;
    }

    /**
     * Pushed-back characters come first; only the wrapped reader can set ready.
     */
    int next() throws IOException {
        int last = pushedBack.length() - 1;
        if (last >= 0) {
            int c = pushedBack.charAt(last);
            pushedBack.setLength(last);
            return c;
        }
        int c = in.read();
        if (c == -1) ready = true;
        return c;
    }

    public int read() throws IOException {
        int c = next();
        // A single '/' followed by another character returns the '/' and pushes the other
        // character back.
        if (stripComment && c == '/') {
            int c2 = next();
            if (c2 == '/') {
                // The '\n' or -1 that ends the comment is returned, so a comment still ends its
                // line as a separator.
                do c = next(); while (c != '\n' && c != -1);
            } else unread(c2);
        }
        return c;
    }

    /** The end of input is not pushed back: it is met again on the next read. */
    public void unread(int c) {
        if (c != -1) pushedBack.append((char) c);
    }

    /**
     * Returns the number of characters read, and -1 only when the end comes before the first
     * character.
     */
    public int read(char[] buffer, int offset, int length) throws IOException {
        for (int i = 0; i < length; i++) {
            int c = read();
            if (c == -1) return i == 0 ? -1 : i;
            buffer[offset + i] = (char) c;
        }
        return length;
    }

    public void close() throws IOException {
        in.close();
    }

    public String readWhile(OrchestraReaderCharacterSet set) throws IOException {
        StringBuffer s = new StringBuffer();
        int c;
        while ((c = read()) != -1 && set.contains(c)) s.append((char) c);
        unread(c);
        return s.toString();
    }

    public String readUntil(char end) throws IOException {
        return readUntil(new OrchestraReaderCharacterSet(new int[]{end}));
    }

    public String readUntil(OrchestraReaderCharacterSet set) throws IOException {
        StringBuffer s = new StringBuffer();
        int c;
        while (!set.contains(c = read())) s.append((char) c);
        unread(c);
        return s.toString();
    }

    public String readWord(OrchestraReaderCharacterSet set) throws IOException {
        readWhile(set);
        return readUntil(set);
    }

    public String readword() throws IOException {
        return readWord(whiteSpace);
    }

    public double readDouble() throws IOException {
        return IO.parseDouble(readword());
    }
}
