/*
 * Builds a concert from a file in the basket. It makes the node pool from the NodePool element's
 * Nodes count and its text of value names, creates every task by its Type, lets each task read its
 * element, picks the task named by the root's Main attribute, and only then reads the calculator
 * files. The constructor stores itself in the static Task.concert first, so that field names the
 * concert constructed last.
 */
package orchestra2.kernel;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

/** A calculation set-up read from a concert file: the node pool, the calculators and the tasks. */
public class ConcertBase {
    FileBasket fileBasket;
    HashMap allTasks = new HashMap();
    CalculatorPool allCalculators;
    TCalculatorPool allTCalculators;
    ArrayList allIOFileNames = new ArrayList();
    NodePool nodepool;
    Task mainTask;

    public ConcertBase(FileBasket fileBasket, String fileName) throws ReadException {
        this.fileBasket = fileBasket;
        Task.concert = this;
        Element root;
        try {
            // A concert file missing from the basket becomes a ReadException.
            root = XML.createDomDocumentFromFile(FileBasket.getFileReader(fileBasket, fileName)).getDocumentElement();
        } catch (FileNotFoundException e) {
            throw new ReadException(e.getMessage());
        }
        // The pools start empty and are handed to the tasks made below; the calculator files
        // behind them are read only at the end, after every task has read its element.
        allCalculators = new CalculatorPool(fileName, this);
        allTCalculators = new TCalculatorPool(fileName, this);
        Element pool = XML.getChild(root, "NodePool");
        // Every node of the pool gets this one type, whose names come from the text inside the
        // NodePool element.
        nodepool = new NodePool(this, XML.getAttributeIntValue(pool, "Nodes"), new NodeType(new ParameterList(XML.getText(pool))));

        // Every task exists before any is read, so a DoTask may name a later task.
        ArrayList definitions = XML.getChildren(root, "Task");
        // A task name that appears twice keeps only the later task in the map, yet the second pass
        // reads both elements into that task.
        for (int i = 0; i < definitions.size(); i++) {
            Element e = (Element) definitions.get(i);
            String name = e.getAttribute("Name");
            String type = e.getAttribute("Type");
            Task task;
            if (type.equals("TaskGroup")) task = new TaskGroup(name, nodepool);
            else if (type.equals("NodeGroup")) task = new NodeGroupTask(name, allCalculators, nodepool);
            else if (type.equals("LinkGroup")) task = new LinkGroupTask(name, allTCalculators, nodepool);
            else if (type.equals("InstreamGroup")) task = new InstreamGroupTask(name, nodepool, allIOFileNames);
            else if (type.equals("Viewer2d")) task = new Viewer2dTask(name, nodepool);
            else throw new ReadException("Task " + name + " has an unknown type: " + type);
            allTasks.put(name, task);
        }
        for (int i = 0; i < definitions.size(); i++) {
            Element e = (Element) definitions.get(i);
            ((Task) allTasks.get(e.getAttribute("Name"))).readFromXMLDom(e);
        }
        // A missing or unknown Main name stops construction before any calculator file is read.
        mainTask = (Task) allTasks.get(root.getAttribute("Main"));
        if (mainTask == null) throw new ReadException("The main task " + root.getAttribute("Main") + " is not defined!");
        allCalculators.initialise();
        allTCalculators.initialise();
    }

    public ConcertTreeAble getMainTask() {
        return mainTask;
    }
}
