/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): the x axis, its
 * labels drawn below the chart (to the left on a horizontal bar chart).
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private float xOffset;
    private boolean centerAxisLabels;

    /** Bottom is the only position, and the one the labels are drawn at. */
    public void setPosition(XAxisPosition position) {
    }

    /** In dp: how far the labels stand off the chart. */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getXOffset() {
        return xOffset;
    }

    /** Each label is drawn halfway to the next one, in the middle of its group. */
    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }
}
