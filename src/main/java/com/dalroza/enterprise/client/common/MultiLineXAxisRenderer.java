/*
 * X-axis renderer that wraps each label to a fixed pixel width and draws it as a multi-line block.
 */
package com.dalroza.enterprise.client.common;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MultiLineXAxisRenderer extends XAxisRenderer {
    private TextPaint textPaint ;
    private int width;
    public MultiLineXAxisRenderer(ViewPortHandler viewPortHandler,XAxis xAxis,Transformer transformer,int width) {
        super(viewPortHandler, xAxis, transformer);
        // StaticLayout needs a TextPaint, so a separate one is kept, starting as a copy of the
        // axis label paint.
        textPaint=new TextPaint(mAxisLabelPaint);
        this.width=width;
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // The label paint carries the axis's current size, colour and typeface.
        textPaint.set(mAxisLabelPaint);
        StaticLayout textLayout = new StaticLayout(formattedLabel, textPaint,
                width, Layout.Alignment.ALIGN_NORMAL, 1.0F,0.0F, true);

        c.save();

        // The layout's top-left corner goes at (x, y). The anchor and rotation angle are not
        // applied, so each label hangs down and to the right of its tick position, with font
        // padding included.
        c.translate(x, y);

        textLayout.draw(c);

        c.restore();
    }
}
