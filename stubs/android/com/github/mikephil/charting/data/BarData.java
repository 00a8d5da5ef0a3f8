/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): the bar series, with
 * the bar width in x units.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** The x width of one group: a bar and a bar space per series, and the group space. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return (barWidth + barSpace) * getDataSetCount() + groupSpace;
    }

    /**
     * Each entry's x is the index of its group. Groups are laid side by side from fromX, each
     * starting with half the group space; within a group the series follow one another, each bar
     * in a slot of bar width plus bar space.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int set = 0; set < getDataSetCount(); set++) {
            for (Entry e : getDataSet(set).getEntries()) {
                float groupStart = fromX + Math.round(e.getX()) * groupWidth + groupSpace / 2;
                e.setX(groupStart + set * (barWidth + barSpace) + (barWidth + barSpace) / 2);
            }
        }
    }
}
