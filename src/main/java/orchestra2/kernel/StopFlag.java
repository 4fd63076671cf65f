/*
 * The field is volatile, so a value set by one thread is seen by other threads, whether they read
 * pleaseStop directly or through getValue.
 */
package orchestra2.kernel;

/** A flag that one thread sets to ask the others to stop. */
public class StopFlag {
    public volatile boolean pleaseStop;

    public StopFlag(boolean pleaseStop) {
        this.pleaseStop = pleaseStop;
    }

    public boolean getValue() {
        return pleaseStop;
    }

    public void setValue(boolean pleaseStop) {
        this.pleaseStop = pleaseStop;
    }
}
