/*
 * Chart marker that shows the highlighted entry's attached data as text, formatted through the
 * currency or numeric formatter from Utils or shown as the raw string, and places itself centred
 * above the touched point.
 */
package com.dalroza.enterprise.client.common;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;

import java.text.NumberFormat;

public class CustomMarkerView extends MarkerView implements IMarker {
    /**
     * The field initializer runs after the superclass constructor has inflated the layout, so the
     * lookup can find the view.
     */
    private TextView tvContent = findViewById(R.id.tvContent);
    private boolean isCurrencyFormatRequired;
    private boolean isFormatRequired;

    public CustomMarkerView(Context context, int layoutResource, boolean isCurrencyFormatRequired, boolean isFormatRequired) {
        super(context, layoutResource);
        this.isCurrencyFormatRequired = isCurrencyFormatRequired;
        this.isFormatRequired = isFormatRequired;
    }

    public void refreshContent(Entry e, Highlight highlight) {
        // Currency formatting wins when both flags are set. With either flag on, the entry's data
        // must be non-null and its string form numeric, or parsing throws.
        if (isCurrencyFormatRequired) {
            NumberFormat format = Utils.getUSDFormatter();
            double value = Double.parseDouble(e.getData().toString());
            tvContent.setText(format.format(value));
        } else if (isFormatRequired) {
            float value = Float.parseFloat(e.getData().toString());
            tvContent.setText(Utils.getFormattedValue(value));
        } else {
            tvContent.setText(e.getData().toString());
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A width of 100 and a height of 40 give an offset of (-50, -40): centred horizontally,
        // with the bottom edge on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
