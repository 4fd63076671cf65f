/*
 * Reads every file entry of a zip at a URL into memory as UTF-8 text, keyed and sorted by entry
 * name, and hands out StringReaders over these texts. The static current remembers the last basket
 * opened, for callers that pass a null basket.
 */
package orchestra2.kernel;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The input files of a calculation, read from a zip file and kept in memory by name. */
public class FileBasket {
    /** the basket opened last */
    static FileBasket current;

    TreeMap files = new TreeMap();

    public FileBasket(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                // The zip stream ends at the end of the current entry, so this copies just that
                // entry's bytes.
                zip.transferTo(text);
                // Names keep their directory path as it appears in the zip; a repeated name
                // overwrites the earlier text.
                put(entry.getName(), text.toString("UTF-8"));
            }
        } finally {
            // Closing the underlying stream in finally releases it even when reading the zip
            // fails.
            in.close();
        }
        current = this;
    }

    public void put(String name, String text) {
        files.put(name, text);
    }

    /**
     * This is the map's live key set, in sorted name order.
     */
    public Set getNames() {
        return files.keySet();
    }

    /** A reader of the named file; a null basket means the basket opened last. */
    public static Reader getFileReader(FileBasket basket, String name) throws FileNotFoundException {
        // If no basket was ever opened, a null basket gives a FileNotFoundException, just like a
        // missing name.
        if (basket == null) basket = current;
        String text = basket == null ? null : (String) basket.files.get(name);
        if (text == null) throw new FileNotFoundException(name + " is not in the input file basket");
        return new StringReader(text);
    }
}
