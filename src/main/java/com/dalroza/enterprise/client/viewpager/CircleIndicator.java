/*
 * Draws one dot per page of the attached pager's adapter and fills the current page's dot with the
 * primary colour. Until setViewPager is called, or while the pager has no adapter, the count is
 * zero, so the view measures zero wide and draws nothing. A page selection only redraws; the width
 * is measured again when setViewPager requests a layout.
 */
package com.dalroza.enterprise.client.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;

/**
 * One dot per page of a ViewPager; the dot of the page shown is filled with the primary colour.
 */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private ViewPager viewPager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot diameter of 8 dp in pixels, so 16 px at density 2.
        dotSize = 8 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot twice its diameter: 3 pages at 16 px ask for 96 by 32 px, which the
        // parent's spec may shrink.
        setMeasuredDimension(resolveSize((int) (2 * dotSize * getPageCount()), widthMeasureSpec),
                resolveSize((int) (2 * dotSize), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // The dots sit one dot apart, centred in the view.
        float x = (getWidth() - (2 * count - 1) * dotSize) / 2 + dotSize / 2;
        // With 3 dots of 16 px in a 96 px view, x starts at (96 - 80) / 2 + 8 = 16, giving centres
        // at 16, 48 and 80.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem()
                    ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.LTGRAY);
            canvas.drawCircle(x + 2 * i * dotSize, getHeight() / 2f, dotSize / 2, paint);
        }
    }
}
