/*
 * Collects calculator definitions by name through addCalculator, then initialise reads a
 * Calculator for each one from its File in the concert's basket, and getCalculator hands them out
 * by name. getCalculator fails for every name until initialise has run.
 */
package orchestra2.kernel;

import java.util.HashMap;
import java.util.Iterator;

import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

/** The calculators of a concert by name, made from their definitions. */
class CalculatorPool {
    /**
     * This is the concert file name, used only in the message for an undefined calculator.
     */
    String xmlFileBasket;
    ConcertBase concert;
    HashMap calculatorDefinitions = new HashMap();
    HashMap calculators = new HashMap();

    CalculatorPool(String xmlFileBasket, ConcertBase concert) {
        this.xmlFileBasket = xmlFileBasket;
        this.concert = concert;
    }

    void addCalculator(Element e) {
        CalculatorDefinition def = new CalculatorDefinition(e);
        // A second definition with the same name replaces the first.
        calculatorDefinitions.put(def.name, def);
    }

    void writeCalculatorDefinitionToXML(Element e, String name) {
        CalculatorDefinition def = (CalculatorDefinition) calculatorDefinitions.get(name);
        e.setAttribute("Name", def.name);
        e.setAttribute("File", def.file);
        e.setAttribute("Type", def.type);
        e.setAttribute("Body", def.body);
    }

    void initialise() throws ReadException {
        Iterator it = calculatorDefinitions.values().iterator();
        while (it.hasNext()) {
            CalculatorDefinition def = (CalculatorDefinition) it.next();
            // Only the File attribute is used to build the calculator; Type and Body are kept just
            // to be written back. One Calculator exists per name and is shared by all who ask for
            // it.
            calculators.put(def.name, new Calculator(new FileID(concert.fileBasket, def.file)));
        }
    }

    Calculator getCalculator(String name) throws ReadException {
        Calculator calculator = (Calculator) calculators.get(name);
        if (calculator == null) throw new ReadException("Calculator " + name + " is not defined in " + xmlFileBasket);
        return calculator;
    }
}
