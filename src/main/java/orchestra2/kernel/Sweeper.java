package orchestra2.kernel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import orchestra2.exception.ReadException;

/** Class Sweeper provides an implementation of a grid sweeper. It sweeps
 *  SweeperVariables and nested sub sweepers over a given number of steps.
 */
public class Sweeper {
/** The variables swept by this sweeper */
    Vector sweptVariables = new Vector();
/** Nested sweepers, run for each step of this sweeper. */
    Vector subSweepers = new Vector();
/** Pointers used to go through the sub sweepers */
    Enumeration subs;
    /**
     * Null until start() runs. update_until_ready needs start() first when sub sweepers exist.
     */
    Sweeper currentSubSweeper = null;

/** The current step within the sweep */
    double step = 0;
/** The total number of steps within the sweep */
    double nrSteps;

    ArrayList sweepDataSet;
/** The constructor for this object reads all the data from the
orchestraReader and initializes all the data for the sweeper to
run. */
    public Sweeper(OrchestraReader in, ArrayList sweepDataSet) throws ReadException, IOException {
        // The step count comes first. Then nested "Sweep:" and "Swept:" blocks are read until "}"
        // or the end of input; other words are ignored.
        nrSteps = in.readDouble();
        while (!in.ready) {
            String word=in.readword();
            if (word.equals("}")) break;
            if (word.equalsIgnoreCase("Sweep:") || word.equalsIgnoreCase("Sweep{"))
                subSweepers.addElement(new Sweeper(in,sweepDataSet));
            if (word.equalsIgnoreCase("Swept:") || word.equalsIgnoreCase("Swept{"))
                sweptVariables.addElement(new SweeperVariable(in,sweepDataSet));
        }
    }
    

    /**
     * Resets this sweeper and, recursively, all nested sweepers, and points at the first sub
     * sweeper.
     */
    public void start() {
        step = 0;
        for (Enumeration enumer = subSweepers.elements(); enumer.hasMoreElements();)
            ((Sweeper)enumer.nextElement()).start();
        subs = subSweepers.elements();
        if (subs.hasMoreElements())
            currentSubSweeper = (Sweeper)subs.nextElement();
    }

    private void updateSweptVars() {
        for (Enumeration e=sweptVariables.elements(); e.hasMoreElements() ;) {
            SweeperVariable var = (SweeperVariable)e.nextElement();
            var.update(step, nrSteps);
        }
    }
/** Returns true if the sweep did not perform the last step.
@return Boolean */
    public boolean update_until_ready() {
        // Returns false once step reaches nrSteps; nrSteps 3 gives steps 0, 1 and 2.
        if (step>=nrSteps)
            return false;

        updateSweptVars();

        // Each sub sweeper runs all its steps in turn before this sweeper's step advances.
        if (!subSweepers.isEmpty()) {
            boolean b = currentSubSweeper.update_until_ready();
            if (b)
                return true;

// Go the next step in the main sweeper, 
            if (!subs.hasMoreElements()) { //no next subsweepers
                // All sub sweepers are finished on the last step, so the whole sweep is done.
                if (step+1>=nrSteps)
                    return false;
                step++;
                updateSweptVars();
                subs = subSweepers.elements();
                if (subs.hasMoreElements()) {
                    currentSubSweeper = (Sweeper)subs.nextElement();
                    currentSubSweeper.start();
                    currentSubSweeper.update_until_ready();
                }
                return true;
            }

/* go to the next sub sweeper within the same value for the parent sweeper */            
            currentSubSweeper = (Sweeper)subs.nextElement();
            currentSubSweeper.start();
            // If the next sub sweeper took no step, this sweeper's step advances instead.
            if (currentSubSweeper.update_until_ready()) //don't go to the new level if next immediate sweepers took no steps
                return true;
        }
        // Without sub sweepers, each call updates the variables once and then advances.
        step++;
        return true;
    }

}
