/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): a value axis, left
 * or right of the chart (above or below on a horizontal bar chart). Its labels are evenly spaced
 * from its minimum to its maximum.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private int labelCount = 6;
    private float spaceBottom = 10f;

    /** The labels are always spread evenly from minimum to maximum, as force asks. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Space below the lowest value, in percent of the range, where no minimum is set. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }
}
