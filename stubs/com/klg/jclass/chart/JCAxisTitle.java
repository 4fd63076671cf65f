// Stand-in for the JClass chart library (commercial, served by no registry): it hands the drawing
// to JFreeChart. Only the members that orchestra2 calls.
package com.klg.jclass.chart;

/** The title of an axis. */
public class JCAxisTitle {
    String text;

    public JCAxisTitle(String text) {
        this.text = text;
    }
}
