/*
 * Packs alternating entry names and texts into a zip temporary file and opens it as a FileBasket
 * through the file's URL. This lets tests read baskets built from literal strings.
 */
package orchestra2.kernel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes a basket zip of name, text pairs to a temporary file, for the tests. */
public class TestBasket {
    public static File zip(String... namesAndTexts) throws IOException {
        File file = File.createTempFile("basket", ".zip");
        // The file is removed when the JVM exits, not when the test ends.
        file.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // Arguments come in name, text pairs. An odd count throws at namesAndTexts[i + 1].
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return file;
    }

    public static FileBasket open(String... namesAndTexts) throws IOException {
        return new FileBasket(zip(namesAndTexts).toURI().toURL());
    }
}
