/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): a bar chart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart {

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    protected BarChart(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs, horizontal);
    }

    public void setData(BarData data) {
        barData = data;
        dataChanged();
    }

    /** Moves the bars of the data that was set into side-by-side groups (see BarData). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        barData.groupBars(fromX, groupSpace, barSpace);
        dataChanged();
    }

    /** Values are drawn past the end of their bar, or else just inside it. */
    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }
}
