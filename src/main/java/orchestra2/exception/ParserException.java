/*
 * A checked exception that carries only a message.
 */
package orchestra2.exception;

public class ParserException extends Exception {
    public ParserException(String message) {
        super(message);
    }
}
