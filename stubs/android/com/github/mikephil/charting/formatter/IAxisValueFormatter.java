/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): the text of one
 * axis label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
