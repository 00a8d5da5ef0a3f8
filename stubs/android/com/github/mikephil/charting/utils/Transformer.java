/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): maps values of one
 * y axis to pixels of the content area. A horizontal chart lays x out downwards and y to the right.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private final boolean horizontal;
    private float xMin, xMax = 1, yMin, yMax = 1;

    public Transformer(ViewPortHandler viewPortHandler, boolean horizontal) {
        this.viewPortHandler = viewPortHandler;
        this.horizontal = horizontal;
    }

    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax > xMin ? xMax : xMin + 1;
        this.yMin = yMin;
        this.yMax = yMax > yMin ? yMax : yMin + 1;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    /** The pixel of the point (x, y). */
    public MPPointF pixelFor(float x, float y) {
        RectF r = viewPortHandler.getContentRect();
        float fx = (x - xMin) / (xMax - xMin);
        float fy = (y - yMin) / (yMax - yMin);
        if (horizontal) {
            return new MPPointF(r.left + fy * r.width(), r.top + fx * r.height());
        }
        return new MPPointF(r.left + fx * r.width(), r.bottom - fy * r.height());
    }
}
