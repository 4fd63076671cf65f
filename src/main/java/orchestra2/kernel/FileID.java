/*
 * Pairs a basket with a file name; getReader goes through FileBasket, so a null basket falls back
 * to the one opened last.
 */
package orchestra2.kernel;

import java.io.FileNotFoundException;
import java.io.Reader;

/** Names a file of a basket. */
public class FileID {
    FileBasket basket;
    public String name;

    public FileID(FileBasket basket, String name) {
        this.basket = basket;
        this.name = name;
    }

    Reader getReader() throws FileNotFoundException {
        return FileBasket.getFileReader(basket, name);
    }
}
