/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): the line series.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData extends ChartData<LineDataSet> {
    public LineData() {
        super(new ArrayList<LineDataSet>());
    }

    public void addDataSet(LineDataSet dataSet) {
        getDataSets().add(dataSet);
    }
}
