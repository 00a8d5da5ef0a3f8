/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): a plain chart view.
 * It keeps the data it is given and draws simple bars and lines with their axes: the x labels
 * through the x-axis renderer, the y labels through the y axes' formatters. A tap on a value (a
 * bar's column, or near a line's point) refreshes the marker, which is then drawn over the value,
 * and tells the listener of the entry that was put in. There is no zoom, legend or description.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart extends View {
    /** The paint of the text shown while there is no data. */
    public static final int PAINT_INFO = 7;

    private final boolean horizontal;
    private final float density;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The description and the legend are only held so callers can set them up; this stub never
     * draws either, unlike MPAndroidChart, which draws both while they are enabled.
     */
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer;
    private final Transformer rightTransformer;
    private XAxisRenderer xAxisRenderer;
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This default text differs from MPAndroidChart's own default, "No chart data available.".
     */
    private String noDataText = "No chart data";
    private int gridBackgroundColor = Color.TRANSPARENT;
    private float extraLeftOffset, extraRightOffset, extraBottomOffset;
    protected boolean drawValueAboveBar = true;
    private float phaseY = 1f;
    protected BarData barData;
    protected LineData lineData;
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private Entry highlighted;
    private YAxis.AxisDependency highlightedAxis;

    protected Chart(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs);
        this.horizontal = horizontal;
        density = getResources().getDisplayMetrics().density;
        leftTransformer = new Transformer(viewPortHandler, horizontal);
        rightTransformer = new Transformer(viewPortHandler, horizontal);
        xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
        infoPaint.setColor(Color.rgb(200, 120, 0));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(12 * density);
        linePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public Paint getPaint(int which) {
        // Only the info paint is served here; any other constant, including the description paint,
        // gives null in this stub, whereas MPAndroidChart also hands back its description paint.
        return which == PAINT_INFO ? infoPaint : null;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    /**
     * This stub fills the content area with this colour on every draw, while MPAndroidChart paints
     * the grid background only after setDrawGridBackground(true) has been called.
     */
    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /** In dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    /** The chart never zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    /** The values grow from zero to their height over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected void dataChanged() {
        highlighted = null;
        prepare();
        invalidate();
    }

    private List<DataSet<?>> dataSets() {
        List<DataSet<?>> sets = new ArrayList<>();
        for (int i = 0; barData != null && i < barData.getDataSetCount(); i++) {
            sets.add(barData.getDataSet(i));
        }
        for (int i = 0; lineData != null && i < lineData.getDataSetCount(); i++) {
            sets.add(lineData.getDataSet(i));
        }
        return sets;
    }

    /** Sets the ranges of the axes from the data, then the content area within the labels. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        for (DataSet<?> set : dataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = 0;
        }
        xMin = xAxis.getAxisMinimum(xMin - 0.5f);
        xMax = xAxis.getAxisMaximum(xMax + 0.5f);
        setRanges(leftTransformer, axisLeft, YAxis.AxisDependency.LEFT, xMin, xMax);
        setRanges(rightTransformer, axisRight, YAxis.AxisDependency.RIGHT, xMin, xMax);

        float gap = 4 * density;
        float left = gap + extraLeftOffset * density;
        float right = gap + extraRightOffset * density;
        float top = gap;
        float bottom = gap + extraBottomOffset * density;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            if (horizontal) {
                left += widest(xAxis, xAxisRenderer.getLabelValues()) + gap;
            } else {
                bottom += 2 * xAxis.getTextSize();
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            if (horizontal) {
                top += axisLeft.getTextSize() + gap;
            } else {
                left += widest(axisLeft, yLabelValues(axisLeft, leftTransformer)) + gap;
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            if (horizontal) {
                bottom += axisRight.getTextSize() + gap;
            } else {
                right += widest(axisRight, yLabelValues(axisRight, rightTransformer)) + gap;
            }
        }
        viewPortHandler.setContent(left, top, getWidth() - right, getHeight() - bottom);
    }

    /** The y range of the series on this axis (of all series when none is on it). */
    private void setRanges(Transformer transformer, YAxis axis, YAxis.AxisDependency dependency, float xMin, float xMax) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int pass = 0; pass < 2 && min > max; pass++) {
            for (DataSet<?> set : dataSets()) {
                if (pass == 1 || set.getAxisDependency() == dependency) {
                    for (Entry e : set.getEntries()) {
                        min = Math.min(min, e.getY());
                        max = Math.max(max, e.getY());
                    }
                }
            }
        }
        if (min > max) {
            min = max = 0;
        }
        float range = Math.max(max - min, Math.abs(max));
        if (range == 0) {
            range = 1;
        }
        transformer.setRanges(xMin, xMax, axis.getAxisMinimum(min - range * axis.getSpaceBottom() / 100),
                axis.getAxisMaximum(max + range / 10));
    }

    private List<Float> yLabelValues(YAxis axis, Transformer transformer) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            values.add(transformer.getYMin() + i * (transformer.getYMax() - transformer.getYMin()) / (count - 1));
        }
        return values;
    }

    private float widest(AxisBase axis, List<Float> values) {
        textPaint.setTextSize(axis.getTextSize());
        float widest = 0;
        for (float value : values) {
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(value)));
        }
        return widest;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepare();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (barData == null && lineData == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        prepare();
        paint.setColor(gridBackgroundColor);
        canvas.drawRect(viewPortHandler.getContentRect(), paint);
        drawYAxis(canvas, axisLeft, leftTransformer, true);
        drawYAxis(canvas, axisRight, rightTransformer, false);
        xAxisRenderer.renderAxis(canvas, linePaint);
        drawData(canvas);
        if (highlighted != null && marker != null) {
            MPPointF p = getTransformer(highlightedAxis).pixelFor(highlighted.getX(), highlighted.getY() * phaseY);
            marker.draw(canvas, p.x, p.y);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        float gap = 4 * density;
        textPaint.setTextSize(axis.getTextSize());
        for (float value : yLabelValues(axis, transformer)) {
            MPPointF p = transformer.pixelFor(transformer.getXMin(), value);
            if (axis.isDrawGridLinesEnabled()) {
                if (horizontal) {
                    canvas.drawLine(p.x, content.top, p.x, content.bottom, linePaint);
                } else {
                    canvas.drawLine(content.left, p.y, content.right, p.y, linePaint);
                }
            }
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getFormattedLabel(value);
                if (horizontal) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, p.x, isLeft ? content.top - gap : content.bottom + gap + axis.getTextSize(), textPaint);
                } else {
                    textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(label, isLeft ? content.left - gap : content.right + gap, p.y + axis.getTextSize() / 3, textPaint);
                }
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float edge = horizontal ? (isLeft ? content.top : content.bottom) : (isLeft ? content.left : content.right);
            if (horizontal) {
                canvas.drawLine(content.left, edge, content.right, edge, linePaint);
            } else {
                canvas.drawLine(edge, content.top, edge, content.bottom, linePaint);
            }
        }
    }

    /** Bars, then lines. */
    protected void drawData(Canvas canvas) {
        drawBars(canvas);
        drawLines(canvas);
    }

    private RectF barRect(DataSet<?> set, Entry e) {
        Transformer transformer = getTransformer(set.getAxisDependency());
        float half = barData.getBarWidth() / 2;
        float base = Math.min(Math.max(0, transformer.getYMin()), transformer.getYMax());
        MPPointF a = transformer.pixelFor(e.getX() - half, base);
        MPPointF b = transformer.pixelFor(e.getX() + half, base + (e.getY() - base) * phaseY);
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    protected void drawBars(Canvas canvas) {
        for (int s = 0; barData != null && s < barData.getDataSetCount(); s++) {
            DataSet<?> set = barData.getDataSet(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntries().get(i);
                RectF bar = barRect(set, e);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (horizontal) {
                    drawValue(canvas, set, s, e, bar.right, bar.centerY());
                } else {
                    drawValue(canvas, set, s, e, bar.centerX(), bar.top);
                }
            }
        }
    }

    protected void drawLines(Canvas canvas) {
        for (int s = 0; lineData != null && s < lineData.getDataSetCount(); s++) {
            LineDataSet set = lineData.getDataSets().get(s);
            Transformer transformer = getTransformer(set.getAxisDependency());
            Path path = new Path();
            List<MPPointF> points = new ArrayList<>();
            for (Entry e : set.getEntries()) {
                MPPointF p = transformer.pixelFor(e.getX(), e.getY() * phaseY);
                if (points.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
                points.add(p);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points.size(); i++) {
                MPPointF p = points.get(i);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p.x, p.y, set.getCircleRadius() * density, paint);
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(p.x, p.y, set.getCircleRadius() * density / 2, paint);
                drawValue(canvas, set, s, set.getEntries().get(i), p.x, p.y);
            }
        }
    }

    /** The value's text at the end of its bar (or above its point), when the series draws values. */
    private void drawValue(Canvas canvas, DataSet<?> set, int index, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        String text = set.getValueFormatter() == null ? new DecimalFormat("#,##0.##").format(e.getY())
                : set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPortHandler);
        float size = set.getValueTextSize();
        float gap = 4 * density;
        textPaint.setTextSize(size);
        if (horizontal) {
            textPaint.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(text, drawValueAboveBar ? x + gap : x - gap, y + size / 3, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, x, drawValueAboveBar ? y - gap : y + gap + size, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift selects a value here; MPAndroidChart also highlights while a finger
        // drags across the chart and handles pan gestures.
        if (event.getAction() == MotionEvent.ACTION_UP && (barData != null || lineData != null)) {
            prepare();
            select(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the bar whose column holds the point, or else the line point nearest across. */
    private void select(float x, float y) {
        highlighted = null;
        int setIndex = -1;
        for (int s = 0; barData != null && barData.isHighlightEnabled() && s < barData.getDataSetCount(); s++) {
            DataSet<?> set = barData.getDataSet(s);
            for (Entry e : set.getEntries()) {
                RectF bar = barRect(set, e);
                if (horizontal ? y >= bar.top && y <= bar.bottom : x >= bar.left && x <= bar.right) {
                    highlighted = e;
                    highlightedAxis = set.getAxisDependency();
                    setIndex = s;
                }
            }
        }
        for (int s = 0; highlighted == null && lineData != null && lineData.isHighlightEnabled()
                && s < lineData.getDataSetCount(); s++) {
            LineDataSet set = lineData.getDataSets().get(s);
            for (Entry e : set.getEntries()) {
                MPPointF p = getTransformer(set.getAxisDependency()).pixelFor(e.getX(), e.getY());
                if (Math.abs(p.x - x) <= 2 * set.getCircleRadius() * density) {
                    highlighted = e;
                    highlightedAxis = set.getAxisDependency();
                    setIndex = s;
                }
            }
        }
        if (highlighted == null) {
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight(highlighted.getX(), highlighted.getY(), setIndex);
            if (marker != null) {
                marker.refreshContent(highlighted, highlight);
            }
            if (listener != null) {
                listener.onValueSelected(highlighted, highlight);
            }
        }
        invalidate();
    }
}
