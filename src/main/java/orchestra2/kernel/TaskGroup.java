/*
 * Groups named tasks and runs them in list order, timing each one. readFromXMLDom resolves DoTask
 * names against the concert's task table, writeToXML writes them back, and the tree methods expose
 * the list as children.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import orchestra2.exception.ReadException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A task group contains a collection of other tasks. */
class TaskGroup extends Task {
    /** The tasks is a collection of other tasks. */
    ArrayList tasks = new ArrayList();
    boolean pleaseStop = false;
    boolean parallel=false;
    /** main constructor */
    TaskGroup(String name, NodePool nodepool) {
        super(name,"TaskGroup",nodepool);
    }

    TaskGroup(String name, String type, NodePool nodepool) {
        super(name,type,nodepool);
    }

    void readFromXMLDom(Element taskdef) throws ReadException {
        // The list is replaced before reading; an undefined name throws part way, leaving the
        // tasks found before it in the list.
        tasks = new ArrayList();
        ArrayList nodes = XML.getChildren(taskdef, "DoTask");
        for (int i=0; i<nodes.size(); i++) {
            Element e = (Element)nodes.get(i);
            String taskName = e.getAttribute("Name");
            Object o = concert.allTasks.get(taskName);
            if (o==null) throw new ReadException(taskName+" is not defined!");
            tasks.add(o);
        }
    }

    void writeToXML(Element root) {
        Element taskdefinition = super.writeTaskToXML(root);
        Document doc = root.getOwnerDocument();

        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            Task t = (Task)it.next();
            Element e = doc.createElement("DoTask");
            taskdefinition.appendChild(e);
            // Only each task's name is written, so reading the group back needs every named task
            // to be defined in concert.allTasks.
            e.setAttribute("Name",t.name);
        }
    }


    /** perform executes the tasks in the group, until the runner is told to stop */
    boolean perform(TaskRunner taskRunner) throws ReadException {
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            Task t = (Task)it.next();
            // Each child's elapsed nanoseconds are added to its runTime. The stop flag is checked
            // only after a task returns, so the running task is not interrupted and the rest are
            // skipped. The result is true whether or not the group was stopped.
            long time1 = System.nanoTime();
            t.perform(taskRunner);
            long time2 = System.nanoTime();
            t.runTime = t.runTime + (time2-time1);
            if (taskRunner.flag.pleaseStop) break;
        }
        return true;
    }

    public void showTimes() {
        // The group's own total comes first, then one line per child, then a blank line.
        IO.println(runTime+" total used by: "+name);
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            Task t = (Task)it.next();
            t.showTimes();
        }
        IO.println("");
    }

    /**
     * An IOException from one task is reported, and the later tasks are still closed.
     */
    void close() {
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            try {
                ((Task)it.next()).close();
            } catch (IOException e) {IO.showMessage(e);}
        }
    }
    String displayHelpText() {
        return "This group of tasks contains the following sub tasks:";
    }
    public String toString() {
        return name;
    }
    public int getChildCount() {return tasks.size();}
    public ConcertTreeAble getChild(int index) {return (Task)tasks.get(index);}
    /**
     * An empty group shows as a leaf in the concert tree; getIndexOfChild gives -1 for a task not
     * in the group.
     */
    public boolean isLeaf() {return tasks.size()==0;}
    public int getIndexOfChild(Object child) {return tasks.indexOf(child);}
}
