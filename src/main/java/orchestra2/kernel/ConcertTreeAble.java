/*
 * Tree-model style access to a task: children by index, the index of a child, a leaf test and an
 * editor panel.
 */
package orchestra2.kernel;

/** A task as the composer's concert tree shows it. */
public interface ConcertTreeAble {
    int getChildCount();

    ConcertTreeAble getChild(int index);

    boolean isLeaf();

    int getIndexOfChild(Object child);

    ConcertTaskEditor edit();
}
