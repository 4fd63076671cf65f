/*
 * Shows chosen columns of data files as a chart in a window of its own, set up from an XML
 * settings text. setData reads the title, window bounds, axis settings and one data source per
 * datasource element into dataSets. It then builds one series per selected variable that its data
 * set holds, styles the chart and shows the frame. getData writes the same structure back from the
 * live frame and text fields, so its output can be given to setData again. getData reads the
 * frame's bounds, so a frame must exist when it is called.
 */
package orchestra2;

import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxisTitle;

import java.awt.Color;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import orchestra2.kernel.FileBasket;
import orchestra2.kernel.IO;
import orchestra2.kernel.OrchestraReader;
import orchestra2.kernel.XML;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GViewer3 extends Viewer {

    boolean readOnly = false;
    JPanel parent = null;
    JFrame frame;
    String graphTitle = "Default title";
    /**
     * Axis settings are kept as text: setData fills them and getData writes them back; y_log holds
     * the log entry as read, such as lin.
     */
    JTextField
	    x_min = new JTextField("0"),
	    x_max = new JTextField("12"),
	    x_variable = new JTextField("pH"),
	    y_min = new JTextField("0"),
	    y_max = new JTextField("12"),
	    y_log = new JTextField("lin");
    /**
     * Data sets keyed by source file name. The series and the chart styles are both built in this
     * map's sorted order, and a repeated file name replaces the earlier set.
     */
    TreeMap dataSets = new TreeMap();

    /**
     * With an empty file name a default frame is made and the x axis is preset to depth from 3 to
     * 12; otherwise frame stays null until setData makes one.
     */
    GViewer3(JPanel parent0, FileBasket filebasket, String filename0) {
	parent = parent0;
	filename = filename0;
	if ("".equals(filename)) {
	    frame = new JFrame("Default title");
	    frame.setBounds(0, 0, 500, 500);
	    x_variable.setText("depth");
	    x_min.setText("3");
	    x_max.setText("12");
	}
	parent.setBorder(BorderFactory.createRaisedBevelBorder());
	parent.add("Center", this);
	add(new JLabel("Data file:"));
    }

    @Override
    void setData(String data) {
	// A failure while reading the settings or a source file is shown to the user and ends parsing,
	// but the chart below is still built from the data sets loaded so far.
	try {
	    OrchestraReader reader = new OrchestraReader(new
		    java.io.StringReader(data));
	    Document document = XML.createDomDocumentFromFile(reader);
	    Element root = document.getDocumentElement();
	    graphTitle = XML.getChildText(root, "title");
	    // The old window is disposed so that a repeated call leaves no stale window behind.
	    if (frame != null) frame.dispose();
	    frame = new JFrame(graphTitle);

	    // Bounds must be integer text; a missing or non-numeric value throws NumberFormatException
	    // and goes to the catch.
	    int xp = Integer.parseInt(XML.getChildText(root, "xpos"));
	    int yp = Integer.parseInt(XML.getChildText(root, "ypos"));
	    int xs = Integer.parseInt(XML.getChildText(root, "width"));
	    int ys = Integer.parseInt(XML.getChildText(root, "height"));
	    frame.setBounds(xp, yp, xs, ys);

	    Element xaxis = XML.getChild(root, "X-Axis");
	    x_variable.setText(XML.getChildText(xaxis, "variable"));
	    x_min.setText(XML.getChildText(xaxis, "min"));
	    x_max.setText(XML.getChildText(xaxis, "max"));

	    Element yaxis = XML.getChild(root, "Y-Axis");
	    y_min.setText(XML.getChildText(yaxis, "min"));
	    y_max.setText(XML.getChildText(yaxis, "max"));
	    y_log.setText(XML.getChildText(yaxis, "log"));
	    ArrayList sources = XML.getChildren(yaxis, "datasource");

	    for (Iterator i = sources.iterator(); i.hasNext();) {
		Element datasourcenode = (Element) i.next();
		String datasourcefileName = XML.getChildText(
			datasourcenode,
			"name");
		// Each source is read in full here. The map is not cleared, so sets added by an earlier
		// call stay and are plotted too.
		DataSet ds = new DataSet(new OrchestraReader(FileBasket.
			getFileReader(null, datasourcefileName)));
		dataSets.put(datasourcefileName, ds);
		String allvar = XML.getChildText(datasourcenode,
			"allvariables");
		ArrayList variables = XML.getChildren(datasourcenode,
			"variable");
		// With no variable elements, or with allvariables set to true, every column is selected
		// against the x variable; both tests can fire for the same source.
		if (variables.size() == 0) ds
			.selectAllVariables(x_variable.getText());
		if (allvar != null && allvar.equalsIgnoreCase("true")) ds
			.selectAllVariables(x_variable.getText());
		for (Iterator j = variables.iterator(); j.hasNext();) {
		    Element varnode = (Element) j.next();
		    ds.selectVariable(XML.getChildText(varnode, "name"));
		    // Any type other than line (case ignored) sets the whole data set's pattern to 0, so
		    // one dotted variable makes every line of that set share the pattern.
		    if (!XML.getChildText(varnode, "type")
			    .equalsIgnoreCase("line")) ds.defaultLineType = 0;
		}

		ArrayList contains = XML.getChildren(datasourcenode,
			"contains");
		// Each contains text adds every data name that getNamesContaining matches for it, on top
		// of the variables named explicitly.
		if (contains.size() > 0) {
		    for (Iterator j = contains.iterator(); j.hasNext();) {
			String pattern = XML.getText((Element) j.next());
			Vector selected = ds
				.getNamesContaining(ds.dataNames, pattern);
			for (Iterator k = selected.iterator(); k.hasNext();)
			    ds.selectVariable((String) k.next());
		    }
		}

	    }
	} catch (Exception err) {
	    IO.showMessage(err);
	}

	SimplestDataSource series = new SimplestDataSource();

	for (Iterator i = dataSets.values().iterator(); i.hasNext();) {
	    DataSet ds = (DataSet) i.next();
	    for (Iterator j = ds.selectedVariables.iterator(); j.hasNext();) {
		String name = (String) j.next();
		// Selected names the data set lacks (getIndex is -1) are skipped; each series pairs the x
		// column with that variable's column.
		if (ds.getIndex(name) != -1) series.addDataSeries(
			ds.getColumn(x_variable.getText()),
			ds.getColumn(name),
			name);
	    }
	}

	series.createChart(this, graphTitle);

	// i counts chart styles across data sets in TreeMap order, one per plotted variable, and
	// gives each its data set's line pattern.
	int i = 0;
	for (Iterator j = dataSets.values().iterator(); j.hasNext();) {
	    DataSet ds = (DataSet) j.next();
	    for (Iterator k = ds.selectedVariables.iterator(); k.hasNext();)
		if (ds.getIndex((String) k.next()) != -1) series.chart.getDataView(0).getChartStyle(i++)
		    .getLineStyle().setPattern(ds.defaultLineType);
	}
	series.chart.getChartArea().getXAxis(0).setTitle(new JCAxisTitle(
		x_variable.getText()));
	series.chart.getChartArea().getXAxis(0).setGridVisible(true);
	series.chart.getChartArea().getXAxis(0).getGridStyle().setLineColor(
		Color.LIGHT_GRAY);
	// The y axis is always titled Concentration; y_min, y_max and y_log are stored but not applied
	// to the chart here.
	series.chart.getChartArea().getYAxis(0).setTitle(new JCAxisTitle(
		"Concentration"));
	series.chart.getChartArea().getYAxis(0).setGridVisible(true);
	series.chart.getChartArea().getYAxis(0).getGridStyle().setLineColor(
		Color.LIGHT_GRAY);
	series.chart.setAllowUserChanges(true);
	series.chart.setTrigger(0, new EventTrigger(4, 6));
	// A settings text that failed before its frame was made gets one with the default bounds.
	if (frame == null) {
	    frame = new JFrame(graphTitle);
	    frame.setBounds(0, 0, 500, 500);
	}
	// The chart is added only after it is fully styled, then the window is shown.
	frame.add(series);
	frame.setVisible(true);
    }

    @Override
    String getData() {
	// Elements are written in the order setData reads them; the position and size come from the
	// live frame, so moving or resizing the window is saved.
	Document document = XML.createDomDocument();
	Element root = document.createElement("Graphics");
	document.appendChild(root);
	Comment comment = document.createComment(
		"**** The graphics settings ******");
	root.appendChild(comment);

	root.appendChild(XML.createElement(root, "title", graphTitle));
	root.appendChild(XML.createElement(root, "xpos", frame.getX() + ""));
	root.appendChild(XML.createElement(root, "ypos", frame.getY() + ""));
	root.appendChild(XML.createElement(root, "width",
		frame.getWidth() + ""));
	root.appendChild(XML.createElement(root, "height",
		frame.getHeight() + ""));
	Element xaxis = XML.createElement(root, "X-Axis");
	xaxis.appendChild(XML.createElement(root, "variable", x_variable
		.getText()));
	xaxis.appendChild(XML.createElement(root, "min", x_min.getText() + ""));
	xaxis.appendChild(XML.createElement(root, "max", x_max.getText() + ""));
	root.appendChild(xaxis);

	Element yaxis = XML.createElement(root, "Y-Axis");
	root.appendChild(yaxis);
	yaxis.appendChild(XML.createElement(yaxis, "min", y_min.getText() + ""));
	yaxis.appendChild(XML.createElement(yaxis, "max", y_max.getText() + ""));
	yaxis.appendChild(XML.createElement(yaxis, "log", y_log.getText() + ""));

	for (Iterator i = dataSets.keySet().iterator(); i.hasNext();) {
	    String datasourcefileName = (String) i.next();
	    DataSet ds = (DataSet) dataSets.get(datasourcefileName);
	    // One datasource per map entry, in sorted file-name order, nested under Y-Axis.
	    Element datasourcenode = XML.createElement(yaxis, "datasource");
	    yaxis.appendChild(datasourcenode);
	    datasourcenode.appendChild(XML.createElement(
		    datasourcenode,
		    "name",
		    datasourcefileName));
	    // allvariables is written only when the data set's flag is set, and the selected variables
	    // are listed in both cases.
	    if (ds.selectAllVariables) datasourcenode.appendChild(XML
		    .createElement(datasourcenode, "allvariables", "true"));
	    for (Iterator j = ds.selectedVariables.iterator(); j.hasNext();) {
		String varname = (String) j.next();
		Element varnode = XML.createElement(datasourcenode, "variable");
		datasourcenode.appendChild(varnode);
		varnode.appendChild(XML.createElement(
			datasourcenode,
			"name",
			varname));
		// synonym repeats the name and colour is always green; setData reads neither of them.
		varnode.appendChild(XML.createElement(
			datasourcenode,
			"synonym",
			varname));
		// Line type round trip: defaultLineType 1 gives line and any other value gives dot.
		// setData sets 0 for a dot entry, while a line entry leaves the value unchanged.
		String linetype = "line";
		if (ds.defaultLineType != 1) linetype =
			"dot";
		varnode.appendChild(XML.createElement(
			datasourcenode,
			"type",
			linetype));
		varnode.appendChild(XML.createElement(
			datasourcenode,
			"colour",
			"green"));
	    }
	}
	StringWriter writer = new StringWriter();
	XML.writeXmlFile(document, writer);
	return writer.toString();
    }

    @Override
    String type() {
	return "GFile2:";
    }
}
