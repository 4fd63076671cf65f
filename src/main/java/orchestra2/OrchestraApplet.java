/*
 * An applet that starts the composer for the input file named by the page's inputfile parameter,
 * or defaultfile.zip when none is given, when its button is pressed. The file name is resolved
 * against the page's document base. The composer started this way is disposed when the applet is
 * destroyed.
 */
package orchestra2;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/*
 * Applet with a button that starts the composer for the configured input file.
 */
public class OrchestraApplet extends JApplet {

    String inputfile;
    JButton button;
    composer komposer;

    public String getParameter(String key, String def) {
	// Returns def when the page gives no value for key.
	return getParameter(key) != null ? getParameter(key) : def;
    }

    public OrchestraApplet() {
	// The static applet flag is set before any composer can be created from the button.
	composer.isApplet = true;
	button = new JButton("Run (2011 version) ");
	getContentPane().add(button);
	button.setFont(new Font("SansSerif", Font.BOLD, 11));
	button.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent event) {
		startComposer(inputfile);
	    }
	});
    }

    void startComposer(String inputfile) {
	URL kurl = null;
	try {
	    // A relative input file name resolves against the page URL; when it can't be formed, a
	    // dialog shows the reason and kurl stays null.
	    kurl = new URL(getDocumentBase(), inputfile);
	} catch (MalformedURLException e) {
	    JOptionPane.showMessageDialog(
		    null,
		    "Could not create the following URL : " + e
			    .getMessage());
	}
	composer.createFromURL(kurl);
	// The composer made by createFromURL is kept so that destroy can dispose of it.
	komposer = composer.komposer;
    }

    /*
     * Initialize the applet
     */
    @Override
    public void init() {
	// The parameter is read in init, not in the constructor, since applet parameters are read from
	// here on; the button keeps the file name as its tooltip.
	inputfile = getParameter("inputfile", "defaultfile.zip");
	button.setText("Run (2011)");
	button.setToolTipText("Input file: " + inputfile);
    }

    @Override
    public void start() {
	invalidate();
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
	if (komposer != null) komposer.dispose();
    }
}
