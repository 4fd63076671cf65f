/*
 * Wraps the standard DOM parser and serializer, and finds an element's direct children by tag
 * name. Documents come from createDomDocument for writing or from createDomDocumentFromFile for
 * reading. getChild, getChildText and the attribute getters then read values out of them.
 * createElement builds nodes in the owner document of an existing element, and the caller must
 * append them itself. writeXmlFile prints a finished document with two-space indentation.
 */
package orchestra2.kernel;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import orchestra2.exception.ReadException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Helpers over org.w3c.dom for reading and writing the xml files. */
public class XML {

    public static Document createDomDocument() {
        try {
            // A ParserConfigurationException from the default factory is rethrown as an unchecked
            // IllegalStateException, so callers need no throws clause.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Document createDomDocumentFromFile(Reader in) throws ReadException {
        try {
            // Any parse or I/O failure, malformed XML included, becomes a ReadException that
            // carries only the original message.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in));
        } catch (Exception e) {
            throw new ReadException("Error in xml: " + e.getMessage());
        }
    }

    /** The first child element with this name, or null. */
    public static Element getChild(Element parent, String name) {
        ArrayList children = getChildren(parent, name);
        // A missing child gives null rather than an exception, so getChildText can pass the
        // absence on.
        return children.isEmpty() ? null : (Element) children.get(0);
    }

    public static ArrayList getChildren(Element parent, String name) {
        ArrayList result = new ArrayList();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Text, comment and whitespace nodes are skipped, and only direct children are seen.
            // The name must equal getNodeName exactly, so a prefixed tag such as a:x doesn't match
            // x.
            if (n instanceof Element && n.getNodeName().equals(name)) result.add(n);
        }
        return result;
    }

    public static String getChildText(Element parent, String name) {
        Element child = getChild(parent, name);
        return child == null ? null : getText(child);
    }

    public static String getText(Element e) {
        // getTextContent joins the text of all descendants, so text inside nested elements is
        // included; trim drops the indentation that writeXmlFile adds around it.
        return e.getTextContent().trim();
    }

    /** A new element of the document of e; the caller appends it. */
    public static Element createElement(Element e, String name) {
        return e.getOwnerDocument().createElement(name);
    }

    public static Element createElement(Element e, String name, String text) {
        Element result = createElement(e, name);
        result.appendChild(e.getOwnerDocument().createTextNode(text));
        return result;
    }

    public static void writeXmlFile(Document doc, Writer out) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // INDENT alone only adds line breaks; this processor-specific key sets two spaces per
            // nesting level.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            // Failures are reported to the user through IO.showMessage rather than thrown, so the
            // caller gets no exception when writing stops.
            IO.showMessage(e);
        }
    }

    public static String getAttribute(Element e, String name) {
        // Returns null for a missing attribute, unlike the DOM's getAttribute, which returns an
        // empty string both when the attribute is missing and when it is empty.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    public static String getAttributeValue(Element e, String name) {
        return e.getAttribute(name);
    }

    public static int getAttributeIntValue(Element e, String name) {
        // A missing attribute reads as an empty string, so parseInt throws NumberFormatException,
        // as it does on any non-integer text. trim allows spaces around the number.
        return Integer.parseInt(e.getAttribute(name).trim());
    }
}
