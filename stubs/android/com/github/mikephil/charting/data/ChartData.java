/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): the series of one
 * chart kind.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T> {
    private final List<T> dataSets;
    private boolean highlightEnabled = true;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public DataSet<?> getDataSet(int index) {
        return (DataSet<?>) dataSets.get(index);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void setDrawValues(boolean drawValues) {
        for (int i = 0; i < dataSets.size(); i++) {
            getDataSet(i).setDrawValues(drawValues);
        }
    }

    public void setValueTextSize(float size) {
        for (int i = 0; i < dataSets.size(); i++) {
            getDataSet(i).setValueTextSize(size);
        }
    }

    /** With highlighting off, taps never select these values. */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /** All entries of every series. */
    public List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataSets.size(); i++) {
            entries.addAll(getDataSet(i).getEntries());
        }
        return entries;
    }

    /** The largest x of all entries, 0 with none. */
    public float getXMax() {
        List<Entry> entries = getEntries();
        float max = entries.isEmpty() ? 0 : -Float.MAX_VALUE;
        for (Entry e : entries) {
            max = Math.max(max, e.getX());
        }
        return max;
    }
}
