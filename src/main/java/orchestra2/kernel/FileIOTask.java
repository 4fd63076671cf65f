/*
 * Abstract IOTask subclass that passes its name, type, pool and the shared list of IO file names
 * straight on to IOTask.
 */
package orchestra2.kernel;

import java.util.ArrayList;

/** A task that moves node data through a file. */
abstract class FileIOTask extends IOTask {
    FileIOTask(String name, String type, NodePool nodepool, ArrayList allIOFileNames) {
        super(name, type, nodepool, allIOFileNames);
    }
}
