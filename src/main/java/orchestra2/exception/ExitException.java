/*
 * A checked exception that carries only a message.
 */
package orchestra2.exception;

public class ExitException extends Exception {
    public ExitException(String message) {
        super(message);
    }
}
