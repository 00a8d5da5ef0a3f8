/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): a point, or a pair
 * of alignment fractions when used as a label anchor.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
