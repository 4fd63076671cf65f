/*
 * Runs OrchestraApplet in a window of its own by giving it an AppletStub and calling its
 * life-cycle methods in the order a browser would. main builds the stub from the arguments and
 * calls init and start. It then shows the applet in a frame, and closing that frame calls stop and
 * destroy before the JVM exits.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

import orchestra2.OrchestraApplet;

/**
 * Stand-in for a browser's applet host: it does the host's part for OrchestraApplet and no more.
 * Arguments: the folder that is the document base, and optionally the input file name.
 */
public class AppletHost {
    public static void main(String[] args) throws Exception {
        // At least one argument is needed. A relative folder is made absolute first, so the URL
        // names the same folder wherever the program was started.
        final URL documentBase = new File(args[0]).getAbsoluteFile().toURI().toURL();
        final String inputfile = args.length > 1 ? args[1] : null;
        final OrchestraApplet applet = new OrchestraApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return documentBase;
            }

            public URL getCodeBase() {
                return documentBase;
            }

            public String getParameter(String name) {
                // Only "inputfile" has a value, and that value is null when no second argument was
                // given.
                return name.equals("inputfile") ? inputfile : null;
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {}
        });
        // init and start run before the frame is made, and stop and destroy run on closing, which
        // is the same order a browser uses.
        applet.init();
        applet.start();
        JFrame frame = new JFrame("Orchestra");
        frame.add(applet);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setSize(300, 100);
        frame.setVisible(true);
    }
}
