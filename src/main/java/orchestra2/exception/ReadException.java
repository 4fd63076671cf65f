/*
 * A checked exception that carries a message; ReactionDatabase.known throws it for a name that was
 * never defined.
 */
package orchestra2.exception;

public class ReadException extends Exception {
    public ReadException(String message) {
        super(message);
    }
}
