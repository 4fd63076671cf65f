/*
 * The main window of the program, built from a FileBasket of named files. The constructor makes a
 * tab for each HTML file and each file that holds graphics, plus a Concert tab when concert.xml is
 * present and a Chemistry tab when chemistry.dat is present. Run copies every viewer's text back
 * into the basket and starts a TaskRunner over the concert, and Stop sets that runner's flag. The
 * Chemistry tab's Write button turns the database and the output selection into chemistry.inp and
 * outputformat.txt in the basket.
 */
package orchestra2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import orchestra2.kernel.ConcertBase;
import orchestra2.kernel.ConcertTaskEditor;
import orchestra2.kernel.ConcertTreeAble;
import orchestra2.kernel.FileBasket;
import orchestra2.kernel.IO;
import orchestra2.kernel.TaskRunner;

/** The main window: a tab per viewed file of the basket, the concert and the chemistry, and Run and Stop. */
public class composer extends JFrame {
    /**
     * Chooses what closing the window does: only disposing of it, or ending the JVM.
     */
    static boolean isApplet = false;
    /**
     * The window made by the last successful createFromURL.
     */
    static composer komposer;

    FileBasket basket;
    ArrayList viewers = new ArrayList();
    JTabbedPane tabs = new JTabbedPane();
    ConcertBase concert;
    TaskRunner runner;
    ConcertTaskEditor editor;

    /**
     * Any failure while loading the basket or building the window is shown in a message, and
     * komposer then keeps its earlier value.
     */
    static void createFromURL(URL url) {
        try {
            komposer = new composer(new FileBasket(url));
        } catch (Exception e) {
            IO.showMessage(e);
        }
    }

    composer(FileBasket basket0) throws IOException {
        super("Composer");
        basket = basket0;
        IO.startLogging();
        setDefaultCloseOperation(isApplet ? DISPOSE_ON_CLOSE : EXIT_ON_CLOSE);
        // Every file is read in full to decide which viewer it gets. Files that are neither HTML
        // nor graphics get no tab.
        for (Iterator it = basket.getNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            String text = text(name);
            JPanel tab = new JPanel(new BorderLayout());
            Viewer viewer;
            // The HTML test goes by file name and comes first, so an HTML file that contains
            // "<Graphics" still gets the HTML viewer.
            if (name.endsWith(".html") || name.endsWith(".htm")) viewer = new HTMLViewer(tab, basket, name, 12);
            else if (text.contains("<Graphics")) viewer = new GViewer3(tab, basket, name);
            else continue;
            viewer.setData(text);
            viewers.add(viewer);
            tabs.add(viewer.type() + " " + name, tab);
        }
        if (basket.getNames().contains("concert.xml")) tabs.add("Concert", concertPanel());
        if (basket.getNames().contains("chemistry.dat")) tabs.add("Chemistry", chemistryPanel(text("chemistry.dat")));

        JPanel buttons = new JPanel();
        JButton run = new JButton("Run");
        JButton stop = new JButton("Stop");
        buttons.add(run);
        buttons.add(stop);
        run.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                run();
            }
        });
        stop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Before the first Run there is no runner and Stop does nothing. After that, it
                // signals only the most recent runner.
                if (runner != null) runner.flag.setValue(true);
            }
        });
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        setSize(800, 600);
        setVisible(true);
    }

    /**
     * Reads a whole basket file into a String.
     */
    String text(String name) throws IOException {
        StringWriter text = new StringWriter();
        FileBasket.getFileReader(basket, name).transferTo(text);
        return text.toString();
    }

    void run() {
        // Each viewer's current text first replaces its file in the basket, so the task run sees
        // edits that were never saved.
        for (Iterator it = viewers.iterator(); it.hasNext();) {
            Viewer viewer = (Viewer) it.next();
            basket.put(viewer.filename, viewer.getData());
        }
        try {
            // A new runner is made on every Run, replacing the one Stop uses. A failure to create
            // or start it is shown as a message.
            runner = new TaskRunner(concert);
            runner.start();
        } catch (Exception e) {
            IO.showMessage(e);
        }
    }

    /** The task tree, rooted at the main task, beside the selected task's editor. */
    JPanel concertPanel() {
        // If concert.xml cannot be read, the panel comes back empty and concert stays null.
        final JPanel panel = new JPanel(new BorderLayout());
        try {
            concert = new ConcertBase(basket, "concert.xml");
        } catch (Exception e) {
            IO.showMessage(e);
            return panel;
        }
        // The tree model asks the task objects themselves for the root, the children and the
        // leaves. It keeps no listeners, so it never announces changes.
        final JTree tree = new JTree(new TreeModel() {
            public Object getRoot() {
                return concert.getMainTask();
            }

            public Object getChild(Object parent, int index) {
                return ((ConcertTreeAble) parent).getChild(index);
            }

            public int getChildCount(Object parent) {
                return ((ConcertTreeAble) parent).getChildCount();
            }

            public boolean isLeaf(Object node) {
                return ((ConcertTreeAble) node).isLeaf();
            }

            public int getIndexOfChild(Object parent, Object child) {
                return ((ConcertTreeAble) parent).getIndexOfChild(child);
            }

            public void valueForPathChanged(TreePath path, Object newValue) {}

            public void addTreeModelListener(TreeModelListener l) {}

            public void removeTreeModelListener(TreeModelListener l) {}
        });
        final JPanel editorPanel = new JPanel(new BorderLayout());
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Selecting a node asks it for a fresh editor and puts that editor in the
                // right-hand panel in place of the previous one.
                editor = ((ConcertTreeAble) e.getPath().getLastPathComponent()).edit();
                editorPanel.removeAll();
                editorPanel.add(editor, BorderLayout.CENTER);
                editorPanel.revalidate();
                editorPanel.repaint();
            }
        });
        JPanel buttons = new JPanel();
        JButton accept = new JButton("Accept");
        JButton cancel = new JButton("Cancel");
        buttons.add(accept);
        buttons.add(cancel);
        accept.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (editor != null) editor.accept();
                // Because the model sends no change events, updateUI makes the tree redraw so that
                // accepted edits show.
                tree.updateUI();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel acts only on the editor; the tree is not redrawn.
                if (editor != null) editor.cancel();
            }
        });
        JPanel right = new JPanel(new BorderLayout());
        right.add(editorPanel, BorderLayout.CENTER);
        right.add(buttons, BorderLayout.SOUTH);
        panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), right));
        return panel;
    }

    /** The entities, the adsorption models and the output selection; Write puts the input into the basket. */
    JScrollPane chemistryPanel(String database) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final ReactionDatabase rdb;
        try {
            // A database that fails to parse leaves the tab with an empty panel and no Write
            // button.
            rdb = new ReactionDatabase(new StringReader(database));
        } catch (Exception e) {
            IO.showMessage(e);
            return new JScrollPane(panel);
        }
        JButton write = new JButton("Write");
        panel.add(write);
        panel.add(rdb.phases);
        for (Iterator it = rdb.models.iterator(); it.hasNext();)
            panel.add(((AdsModel) it.next()).panel);
        final OutputSelectionPanel output = new OutputSelectionPanel(rdb, new Vector());
        panel.add(output);
        write.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    StringWriter input = new StringWriter();
                    // Both results go into the basket under fixed names: the calculator input from
                    // rdb.write, and the output panel's text.
                    rdb.write(input);
                    basket.put("chemistry.inp", input.toString());
                    basket.put("outputformat.txt", output.getText());
                } catch (IOException exc) {
                    IO.showMessage(exc);
                }
            }
        });
        return new JScrollPane(panel);
    }
}
