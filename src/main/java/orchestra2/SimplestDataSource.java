/*
 * Collects x and y arrays, with a name for each series. createChart builds one chart holding all
 * of them in its first data view and places it in the centre of this panel. Series added after
 * createChart do not appear, and the arrays are kept by reference.
 */
package orchestra2;

import com.klg.jclass.chart.JCChart;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/** Holds the series of a graph and shows the chart made from them. */
class SimplestDataSource extends JPanel {
    public JCChart chart;
    ArrayList xs = new ArrayList(), ys = new ArrayList(), names = new ArrayList();

    SimplestDataSource() {
        super(new BorderLayout());
    }

    void addDataSeries(double[] x, double[] y, String name) {
        xs.add(x);
        ys.add(y);
        names.add(name);
    }

    /** The chart shows in this panel, which the caller places; parent is not used. */
    void createChart(JPanel parent, String title) {
        chart = new JCChart(title);
        for (int i = 0; i < names.size(); i++)
            chart.getDataView(0).addSeries((String) names.get(i), (double[]) xs.get(i), (double[]) ys.get(i));
        add(chart, "Center");
    }
}
