// Stand-in for the JClass chart library (commercial, served by no registry): it hands the drawing
// to JFreeChart. Only the members that orchestra2 calls.
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.AbstractXYDataset;

/** An XY line chart of the series of its data view. */
public class JCChart extends ChartPanel {
    DataView dataView = new DataView();
    XYPlot plot;

    public JCChart(String title) {
        // No chart yet: the data view field exists only after this call. No popup menu.
        super(null, false, false, false, false, false);
        setChart(ChartFactory.createXYLineChart(title, null, null, dataView));
        plot = getChart().getXYPlot();
        // JFreeChart's grey background would hide a light grey grid.
        plot.setBackgroundPaint(Color.WHITE);
        setMouseZoomable(false);
    }

    /**
     * The index is ignored and every call returns the single data view, whereas a JClass chart
     * keeps several data views and returns the one at that index.
     */
    public DataView getDataView(int i) {
        return dataView;
    }

    public ChartArea getChartArea() {
        return new ChartArea();
    }

    /** Allows zooming with the mouse. */
    public void setAllowUserChanges(boolean allow) {
        setMouseZoomable(allow);
    }

    /** JFreeChart's panel keeps its own mouse bindings. */
    public void setTrigger(int i, EventTrigger trigger) {
    }

    /**
     * The series: a name, x values and y values each. Two series may have the same name, which a
     * JFreeChart XYSeriesCollection refuses.
     */
    public class DataView extends AbstractXYDataset {
        ArrayList names = new ArrayList(), xs = new ArrayList(), ys = new ArrayList();

        public void addSeries(String name, double[] x, double[] y) {
            names.add(name);
            xs.add(x);
            ys.add(y);
            fireDatasetChanged();
        }

        public ChartStyle getChartStyle(int series) {
            return new ChartStyle(series);
        }

        public int getSeriesCount() {
            return names.size();
        }

        public Comparable getSeriesKey(int series) {
            return (String) names.get(series);
        }

        public int getItemCount(int series) {
            return ((double[]) xs.get(series)).length;
        }

        public Number getX(int series, int item) {
            return ((double[]) xs.get(series))[item];
        }

        public Number getY(int series, int item) {
            return ((double[]) ys.get(series))[item];
        }
    }

    public class ChartStyle {
        int series;

        ChartStyle(int series) {
            this.series = series;
        }

        public LineStyle getLineStyle() {
            return new LineStyle(series);
        }
    }

    public class LineStyle {
        int series;

        LineStyle(int series) {
            this.series = series;
        }

        /** 0 dotted, 1 solid. */
        public void setPattern(int pattern) {
            plot.getRenderer().setSeriesStroke(series, pattern == 0
                    ? new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {1f, 4f}, 0f)
                    : new BasicStroke(1.5f));
        }
    }

    public class ChartArea {
        public Axis getXAxis(int i) {
            // The axis index is ignored: index 0 and any other index both give the plot's only
            // domain axis.
            return new Axis(true);
        }

        public Axis getYAxis(int i) {
            return new Axis(false);
        }
    }

    public class Axis {
        boolean x;

        Axis(boolean x) {
            this.x = x;
        }

        public void setTitle(JCAxisTitle title) {
            (x ? plot.getDomainAxis() : plot.getRangeAxis()).setLabel(title.text);
        }

        public void setGridVisible(boolean visible) {
            if (x) plot.setDomainGridlinesVisible(visible);
            else plot.setRangeGridlinesVisible(visible);
        }

        public GridStyle getGridStyle() {
            return new GridStyle(x);
        }
    }

    public class GridStyle {
        boolean x;

        GridStyle(boolean x) {
            this.x = x;
        }

        public void setLineColor(Color color) {
            if (x) plot.setDomainGridlinePaint(color);
            else plot.setRangeGridlinePaint(color);
        }
    }
}
