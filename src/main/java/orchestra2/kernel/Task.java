package orchestra2.kernel;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import orchestra2.exception.ReadException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Task is the abstract class from which all the kernel tasks are derived.
 * Each Task has a name and must implement these methods: perform, readFromXMLDom, writeToXML.
 */
abstract class Task implements ConcertTreeAble {
    /** The base concert to which this task belongs. */
    static ConcertBase concert;

    /** A task is identified by its name and type. */
    String name;
    /** task type (as a String) */
    String type;
    /** nodepool used for execution */
    NodePool nodepool;
    /** true if the task is fully initialized */
    boolean initialized = false;

    /** taskrunner */
    TaskRunner taskRunner;

    /**
     * Run time in nanoseconds, added to by TaskGroup.perform after each run of this task.
     */
    Long runTime = new Long(0);


    /** The task constructor simply assigns the name, type and nodepool.
     * @param name String
     * @param type String
     * @param nodepool NodePool
     */
    Task(String name, String type, NodePool nodepool) {
        this.name=name;
        this.type=type;
        this.nodepool = nodepool;
    }

    /**
     * writeToXML appends the task element under a temporary root. That first child is then moved
     * to become the document root.
     */
    final void write(Writer out) {
        Document doc = XML.createDomDocument();
        Element root = doc.createElement("tmproot");
        writeToXML(root);
        doc.appendChild(root.getFirstChild()); //branch off the taskdefinition
        XML.writeXmlFile(doc,out);
    }

    /* the reader contains only info about the task definition. This is packed into
       its own xml document
    */
    void readFromXMLDom(Reader taskXML) throws ReadException {
        // The reader must hold a single task definition as its document element.
        Document doc = XML.createDomDocumentFromFile(taskXML);
        Element e=doc.getDocumentElement();
        readFromXMLDom(e);
    }
    /* read the task definition from the xml node. */
    abstract void readFromXMLDom(Element taskdefinition) throws ReadException;

    /* write to the xml node. This is done by inserting the definition under a node "Task"
       which has the attributes Name and Type
    */
    abstract void writeToXML(Element taskdefinition);
    /**
     * Creates the "Task" element with Name and Type attributes and appends it to root. Subclasses
     * add their content under the returned element.
     */
    Element writeTaskToXML(Element root) {
        Document doc = root.getOwnerDocument();

        Element taskdefinition = doc.createElement("Task");
        root.appendChild(taskdefinition);
        taskdefinition.setAttribute("Name", name);
        taskdefinition.setAttribute("Type",type);

        return taskdefinition;
    }

    /** initialize this task for execution */
    void initialize() throws ReadException {}

    public void showTimes() {
        // The printed time is the raw nanosecond count.
        System.out.println(IO.format(runTime.longValue(), 20, 6) + "       used by: "+name);
    }

    /**
     * Abstract method perform, must be implemented by all derived classes.
     * All actual work is carried out inside this routine.
     * Returns when execution is finished.
     */
    abstract boolean perform(TaskRunner runner) throws ReadException;

    /** edit shows the xml definition of the task in a text area; accepting
     * reads the edited text back, restoring the old text on a read error.
     */
    public ConcertTaskEditor edit() {
        final JTextArea textArea = new JTextArea();
        final StringWriter oldTaskWriter = new StringWriter();
        this.write(oldTaskWriter);
        textArea.setText(oldTaskWriter.toString());
        // Captured once when the editor is built. Both cancel and a failed accept restore this
        // text, not any text accepted later.
        final String oldText = oldTaskWriter.toString();

        ConcertTaskEditor out = new ConcertTaskEditor() {
            public void accept() {
                try {
                    // Parses the edited text straight into this task; there is no separate copy to
                    // swap in.
                    readFromXMLDom(new StringReader(textArea.getText()));
                } catch (ReadException exc) {
                    JOptionPane.showMessageDialog(textArea,exc.getMessage());
                    textArea.setText(oldText);
                }
            }
            public void cancel() {
                textArea.setText(oldText);
            }
        };
        out.setLayout(new BorderLayout());
        out.add(textArea, BorderLayout.CENTER);
        return out;
    }

    /**
     * Close method may be overridden by derived classes to
     * free system resources, for example by closing files.
     */
    void close() throws IOException {}

    String displayHelpText() {
        return "helptext";
    }

    public String toString() {
        return name;
    }
    /**
     * A plain task is a leaf in the concert tree, with no children.
     */
    public int getChildCount() {return 0;}
    public ConcertTreeAble getChild(int index) {return null;}
    public boolean isLeaf() {return true;}
    public int getIndexOfChild(Object child) {return -1;}

}
