/*
 * Label renderer for horizontal bar charts that wraps each label to a given width and places the
 * wrapped block using the anchor the chart passes in. Rotation is not applied.
 */
package com.dalroza.enterprise.client.common;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MultilineHorizontalXAxisRenderer extends XAxisRendererHorizontalBarChart {

    private int width;
    private TextPaint textPaint;

    public MultilineHorizontalXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis,
                                            Transformer trans,BarChart barChart,int width) {
        super(viewPortHandler, xAxis, trans,barChart);
        this.width=width;
        textPaint=new TextPaint(mAxisLabelPaint);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y,
                             MPPointF anchor, float angleDegrees) {
        // The label paint carries the axis's current size, colour and typeface.
        textPaint.set(mAxisLabelPaint);
        // Font padding is left out by the final false, so the block height is just the sum of its
        // line heights.
        StaticLayout textLayout = new StaticLayout(formattedLabel, textPaint,
                width, Layout.Alignment.ALIGN_NORMAL, 1.0F,0.0F, false);

        float height=textLayout.getHeight();
        float tempX=0;
        float tempY=0;
        // Shift the label by the anchor fraction of its size
        if (anchor.x != 0f || anchor.y != 0f) {
            tempX=tempX-textLayout.getLineWidth(0) * anchor.x;
            tempY=tempY-height * anchor.y;

        }
        tempX+=x;
        tempY+=y;
        c.save();

        c.translate(tempX, tempY);

        textLayout.draw(c);

        c.restore();
    }
}
