/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): the chart's content
 * area in pixels, inside the space kept for the axis labels.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }
}
