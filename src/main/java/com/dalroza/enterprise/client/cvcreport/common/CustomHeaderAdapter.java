/*
 * Builds the header row of a TableView, turning each column title into a bold TextView. When a
 * HeaderClickListener is given, the title carries a tinted search icon, and a long press on the
 * header cell reports the column index to the listener. Column visibility comes from the same kind
 * of flag list the data adapter uses, so a header and its data column can be hidden together.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.common.FontAwesome;
import com.dalroza.enterprise.client.util.Utils;

import de.codecrafters.tableview.TableHeaderAdapter;

import java.util.List;

public class CustomHeaderAdapter extends TableHeaderAdapter {

    List<String> headers;
    List<Boolean> columnVisibility;
    Context context;
    HeaderClickListener listener;

    public CustomHeaderAdapter(Context context, List<String> headers, List<Boolean> columnVisibility, HeaderClickListener listener) {
        // The column count is taken from the number of headers, so columnVisibility must have at
        // least as many entries.
        super(context, headers.size());
        this.context = context;
        this.headers = headers;
        this.columnVisibility = columnVisibility;
        this.listener = listener;
    }

    @Override
    public View getHeaderView(final int columnIndex, ViewGroup parentView) {
        View composeHeaderView = renderString(headers.get(columnIndex));
        // Visibility is set on parentView, the container the table supplies, rather than on the
        // returned view, so a hidden column collapses its whole header cell.
        parentView.setVisibility(columnVisibility.get(columnIndex) ? View.VISIBLE : View.GONE);
        parentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press only when a listener exists; otherwise
                // the press is passed on.
                if (listener != null) {
                    listener.onLongClick(columnIndex);
                    return true;
                } else
                    return false;
            }
        });
        return composeHeaderView;
    }

    /**
     * Expects child 0 to be an ImageView and child 1 a FrameLayout, or the casts throw. It re-adds
     * them in the order container, font-icon search glyph, then the triangle showing the dark
     * sortable image.
     */
    private void reorderChild(ViewGroup parentView) {
        FrameLayout sortTriangleContainer = (FrameLayout) parentView.getChildAt(1);
        ImageView sortTriangle = (ImageView) parentView.getChildAt(0);
        sortTriangle.setImageResource(R.mipmap.ic_dark_sortable);
        parentView.removeAllViews();
        parentView.addView(sortTriangleContainer);
        TextView searchIcon = new TextView(context);
        FontAwesome.makeAwesome(context, searchIcon);
        searchIcon.setText(R.string.faSearch);
        parentView.addView(searchIcon);
        parentView.addView(sortTriangle);
    }

    private View renderString(final String value) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        int padding = (int) getResources().getDimension(R.dimen.padding_5);
        textView.setPadding(padding, padding, 0, padding);
        textView.setTextSize(14f);
        // setHeight takes pixels, so the header is 150 px tall whatever the screen density.
        textView.setHeight(150);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(Utils.getColor(getContext(), R.color.black));
        textView.setBackgroundColor(Utils.getColor(getContext(), R.color.white));
        if (listener != null) {
            // The icon appears only when long presses are handled. The SRC_IN filter keeps the
            // icon's shape but paints it in brandingGreen3.
            Drawable searchIcon = getResources().getDrawable(android.R.drawable.ic_menu_search);
            searchIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.brandingGreen3), PorterDuff.Mode.SRC_IN));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, searchIcon, null);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Implemented by the screen that owns the table; it receives the index of the header that was
     * long-pressed.
     */
    public interface HeaderClickListener {
        void onLongClick(int columnIndex);
    }
}
