/*
 * Paints a filled circle with a ring border behind the view's usual text rendering, sized to the
 * larger of the view's two sides. The two colours and the ring width come from the setters and are
 * read on every draw. Until they are set, each colour field is 0, which is fully transparent, and
 * the width is 0.
 */
package com.dalroza.enterprise.client.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {
    int strokeColor;
    int solidColor;
    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint circlePaint = new Paint();
        circlePaint.setColor(solidColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(strokeColor);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // Taking the larger side makes the circle cover the whole text box: an 80x120 view gives
        // diameter 120 and radius 60, centred at (60, 60).
        int diameter = ((h > w) ? h : w);

        int radius = diameter / 2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        // The stroke-coloured circle goes down first, and the solid one, smaller by strokeWidth,
        // covers all of it but a ring of that width. super.draw runs last so the text sits on top.
        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, circlePaint);

        super.draw(canvas);
    }


    public void setStrokeWidth(int strokeWidthDp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels, so 2 dp at density 3.0 gives a 6 px ring.
        strokeWidth = strokeWidthDp * density;
    }

    public void setStrokeColor(String strokeColorString) {
        strokeColor = Color.parseColor(strokeColorString);
    }

    public void setSolidColor(String solidColorString) {
        solidColor = Color.parseColor(solidColorString);
    }
}
