/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): a bar chart with x
 * running down and the bars growing to the right.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs, true);
        setXAxisRenderer(new XAxisRendererHorizontalBarChart(getViewPortHandler(), getXAxis(),
                getTransformer(YAxis.AxisDependency.LEFT), this));
    }
}
