/*
 * Holds the Name, File, Type and Body attributes of one element as strings. CalculatorPool keys
 * the definition by name and writes the same four attributes back.
 */
package orchestra2.kernel;

import org.w3c.dom.Element;

/** The attributes of a Calculator element. */
class CalculatorDefinition {
    String name, file, type, body;

    CalculatorDefinition(Element e) {
        name = XML.getAttributeValue(e, "Name");
        file = XML.getAttributeValue(e, "File");
        type = XML.getAttributeValue(e, "Type");
        body = XML.getAttributeValue(e, "Body");
    }
}
