/*
 * Fills the pool with one TransportCalculator per calculator definition, loaded from the
 * definition's file in the concert's file basket and stored under the definition's name.
 */
package orchestra2.kernel;

import java.util.Iterator;

import orchestra2.exception.ReadException;

/** Pool of transport calculators
*/
class TCalculatorPool extends CalculatorPool {

    TCalculatorPool(String xmlFileBasket, ConcertBase concert) {
        super(xmlFileBasket, concert);
    }

    void initialise () throws ReadException {
        Iterator it = calculatorDefinitions.values().iterator();
        while (it.hasNext()) {
            CalculatorDefinition def = (CalculatorDefinition) it.next();
            try {
                // A failing load is rethrown with its message only and ends the loop; calculators
                // stored before it stay in the map.
                TransportCalculator theCalculator = new TransportCalculator(new FileID(concert.fileBasket,def.file));
                calculators.put(def.name, theCalculator);
            } catch (ReadException e) { throw new ReadException(e.getMessage());}
        }
    }
}
