/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): draws the x axis,
 * its grid lines and its labels, each label through drawLabel with the text of the axis's value
 * formatter.
 */
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    /** Set up with the axis's text size when the renderer is made. */
    protected Paint mAxisLabelPaint;
    /** Labels beside the chart (a horizontal bar chart) instead of below it. */
    private final boolean beside;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        this(viewPortHandler, xAxis, trans, false);
    }

    XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, boolean beside) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        this.beside = beside;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setColor(Color.DKGRAY);
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
    }

    /** The values that get a label: the multiples of the granularity within the axis. */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        double first = Math.ceil(mTrans.getXMin() / step);
        for (int i = 0; i < 1000 && (first + i) * step <= mTrans.getXMax() + step / 1000; i++) {
            values.add((float) ((first + i) * step));
        }
        return values;
    }

    public void renderAxis(Canvas c, Paint linePaint) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        float density = Resources.getSystem().getDisplayMetrics().density;
        float gap = 4 * density;
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        for (float value : getLabelValues()) {
            float position = mXAxis.isCenterAxisLabelsEnabled() ? value + step / 2 : value;
            if (position > mTrans.getXMax()) {
                continue;
            }
            MPPointF p = mTrans.pixelFor(position, mTrans.getYMin());
            String label = mXAxis.getFormattedLabel(value);
            if (beside) {
                if (mXAxis.isDrawGridLinesEnabled()) {
                    c.drawLine(content.left, p.y, content.right, p.y, linePaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    float x = content.left - gap - mXAxis.getXOffset() * density;
                    drawLabel(c, label, x, p.y, new MPPointF(1f, 0.5f), 0f);
                }
            } else {
                if (mXAxis.isDrawGridLinesEnabled()) {
                    c.drawLine(p.x, content.top, p.x, content.bottom, linePaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    drawLabel(c, label, p.x, content.bottom + gap, new MPPointF(0.5f, 0f), 0f);
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            if (beside) {
                c.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
            } else {
                c.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
            }
        }
    }

    /**
     * Draws one label at (x, y); the anchor gives the fractions of the text's width and height
     * that lie left of and above that point.
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float height = metrics.descent - metrics.ascent;
        int saved = c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - metrics.ascent, mAxisLabelPaint);
        c.restoreToCount(saved);
    }
}
