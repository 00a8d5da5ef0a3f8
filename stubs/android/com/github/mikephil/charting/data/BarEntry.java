/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): one bar.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
