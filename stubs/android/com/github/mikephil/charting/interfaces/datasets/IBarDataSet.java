/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): a set of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
    int getEntryCount();
}
