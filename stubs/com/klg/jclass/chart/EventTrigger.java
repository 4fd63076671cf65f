// Stand-in for the JClass chart library (commercial, served by no registry): it hands the drawing
// to JFreeChart. Only the members that orchestra2 calls.
package com.klg.jclass.chart;

/**
 * Binds a mouse gesture to a chart action. JFreeChart's panel has its own bindings (drag to zoom),
 * so the stand-in keeps nothing.
 */
public class EventTrigger {
    public EventTrigger(int modifiers, int action) {
    }
}
