/*
 * A thread that calls perform on the main task while it returns true and the stop flag is not set.
 * After a ReadException or the end of the loop it closes the task and shows its times; unchecked
 * exceptions escape and skip both.
 */
package orchestra2.kernel;

import java.io.IOException;

import orchestra2.exception.ReadException;

/** Performs the main task of a concert again and again until it is done or asked to stop. */
public class TaskRunner extends Thread {
    public StopFlag flag = new StopFlag(false);
    Task task;

    public TaskRunner(ConcertBase concert) {
        // The main task is taken once, at construction.
        task = concert.mainTask;
    }

    public void run() {
        try {
            while (!flag.pleaseStop && task.perform(this));
        } catch (ReadException e) {
            IO.showMessage(e.getMessage());
        }
        try {
            task.close();
        } catch (IOException e) {
            IO.showMessage(e);
        }
        task.showTimes();
    }
}
