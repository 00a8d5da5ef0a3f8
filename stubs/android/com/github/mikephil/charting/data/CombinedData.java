/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): bars and lines in
 * one chart.
 */
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData lineData) {
        this.lineData = lineData;
    }

    public void setData(BarData barData) {
        this.barData = barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    /** The largest x over the bars and the lines. */
    public float getXMax() {
        if (barData == null || barData.getEntries().isEmpty()) {
            return lineData == null ? 0 : lineData.getXMax();
        }
        if (lineData == null || lineData.getEntries().isEmpty()) {
            return barData.getXMax();
        }
        return Math.max(barData.getXMax(), lineData.getXMax());
    }
}
