/*
 * A membership test over an array of character codes, checked by a linear scan; the array is
 * stored as given.
 */
package orchestra2.kernel;

/** A set of characters that ends or separates words for OrchestraReader. */
public class OrchestraReaderCharacterSet {
    int[] characters;

    public OrchestraReaderCharacterSet(int[] characters) {
        this.characters = characters;
    }

    /** The end of input (-1) belongs to every set, so a list or word always ends there. */
    public boolean contains(int c) {
        if (c == -1) return true;
        for (int i = 0; i < characters.length; i++)
            if (characters[i] == c) return true;
        return false;
    }
}
