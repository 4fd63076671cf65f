/*
 * Reads a Var, then its last value, then skips to '}' and past it, and adds itself to the sweep
 * list. update places the value by linear interpolation between first and last.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.util.ArrayList;

import orchestra2.exception.ReadException;
import orchestra2.parser.Var;

/** A variable that a Sweeper steps from its first to its last value. */
class SweeperVariable extends Var {
    double first;
    double last;

    SweeperVariable(OrchestraReader in, ArrayList sweepDataSet) throws ReadException, IOException {
        super(in);
        first = getValue();
        last = in.readDouble();
        in.readUntil('}');
        // readUntil stops in front of '}', so this read consumes the brace itself.
        in.read();
        sweepDataSet.add(this);
    }

    void update(double step, double nrSteps) {
        // Step 0 gives first and step nrSteps-1 gives last: with first 0, last 10 and nrSteps 5,
        // step 2 gives 5. With nrSteps 1 the division by zero gives NaN at step 0.
        setValue(first + (last - first) * step / (nrSteps - 1));
    }
}
