/*
 * Wraps the socket's input stream in a reader with the platform default charset and passes it to
 * NodeInStream.open, which reads the header line at once.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/** Reads node values in the data file format from a socket; closing the stream closes the socket. */
class NodeSocketInStream extends NodeInStream {
    void open(Socket socket) throws IOException {
        open(new InputStreamReader(socket.getInputStream()));
    }
}
