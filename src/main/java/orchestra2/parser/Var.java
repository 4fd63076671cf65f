/*
 * Holds one named number of a calculator, either read from input as a word followed by a double or
 * built directly from a name and an optional value. A new Var starts as constant with value 0
 * unless a value is given. Code outside this package reaches the value only through getValue and
 * setValue.
 */
package orchestra2.parser;

import java.io.IOException;

import orchestra2.exception.ReadException;
import orchestra2.kernel.OrchestraReader;

/** A named value of a calculator. */
public class Var {
    public String name;
    /** true when the variable is linked to a node value */
    public boolean used = false;
    /** true when the variable is an equation that the unknowns make zero */
    public boolean eq = false;
    boolean constant = true;
    double value = 0;

    /** Reads a name and a value. */
    public Var(OrchestraReader reader) throws ReadException {
        try {
            name = reader.readword();
            value = reader.readDouble();
        } catch (IOException e) {
            throw new ReadException(e.getMessage());
        } catch (NumberFormatException e) {
            // name is already set when the number fails to parse, so the message can say which
            // variable lacked a value.
            throw new ReadException("No value for variable " + name + ": " + e.getMessage());
        }
    }

    public Var(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public Var(String name) {
        this.name = name;
    }

    public void setConstant(boolean constant) {
        this.constant = constant;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
