/*
 * Abstract Swing panel returned by ConcertTreeAble.edit; subclasses implement accept and cancel.
 */
package orchestra2.kernel;

import javax.swing.JPanel;

/** The panel in which a task's definition is edited. */
public abstract class ConcertTaskEditor extends JPanel {
    public abstract void accept();

    public abstract void cancel();
}
