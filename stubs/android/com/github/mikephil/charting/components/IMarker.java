/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): the view shown over
 * a tapped value.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffset();

    /** Draws the marker for the value at the pixel (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
