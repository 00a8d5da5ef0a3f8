/*
 * Renders a TableView header row much like CustomHeaderAdapter. The difference is that the icon
 * beside each title shows whether that column currently has a search filter. It holds a map of
 * column index to search text. After the filters change, updateSearchFilterMap swaps in the new
 * map, and headers drawn from then on pick the selected or deselected icon from it. Long presses
 * on a header cell pass its column index to the HeaderClickListener.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import java.util.Map;

public class CustomSortableTableHeaderAdapter extends TableHeaderAdapter {

    private List<String> headers;
    private List<Boolean> columnVisibility;
    private Context context;
    HeaderClickListener listener;
    private Drawable searchDeSelectableIcon,searchSelectableIcon;
    /**
     * Maps a column index to its search text. A column counts as filtered only if its entry is
     * present and non-empty.
     */
    private Map<Integer, String> searchFilterMap;

    public CustomSortableTableHeaderAdapter(Context context, List<String> headers, List<Boolean> columnVisibility, HeaderClickListener listener, Map<Integer, String> searchFilterMap) {
        super(context, headers.size());
        this.context = context;
        this.headers = headers;
        this.columnVisibility = columnVisibility;
        this.listener = listener;
        this.searchFilterMap = searchFilterMap;
        // Both icons are loaded once, and the same two Drawable objects are set on every header
        // that shows them.
        this.searchDeSelectableIcon = getResources().getDrawable(R.drawable.search_deselect);
        this.searchSelectableIcon = getResources().getDrawable(R.drawable.search_select);
    }

    @Override
    public View getHeaderView(final int columnIndex, ViewGroup parentView) {
        View composeHeaderView = renderString(headers.get(columnIndex), columnIndex);
        // Visibility goes on the supplied container, so a hidden column collapses its whole header
        // cell.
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
     * Expects child 0 to be an ImageView and child 1 a FrameLayout, or the casts throw. It
     * rebuilds the children as container, search glyph, then sort triangle.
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

    private View renderString(final String value, int index) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        // Uses padding_24 on three sides and sets no fixed height, so text size and padding decide
        // the header's height.
        int padding = (int) getResources().getDimension(R.dimen.padding_24);
        textView.setPadding(padding, padding, 0, padding);
        textView.setTextSize(14f);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(Utils.getColor(getContext(), R.color.black));
        textView.setBackgroundColor(Utils.getColor(getContext(), R.color.white));
        if (listener != null) {
            // Example: with {2:"abc", 3:""}, column 2 gets the selected icon while column 3 and
            // all others get the deselected one. When a listener is set the map must not be null,
            // or containsKey throws.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, searchFilterMap.containsKey(index) && !TextUtils.isEmpty(searchFilterMap.get(index))?searchSelectableIcon : searchDeSelectableIcon, null);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public interface HeaderClickListener {
        void onLongClick(int columnIndex);
    }

    /**
     * Only the reference is swapped. Headers already drawn keep their icons until the table asks
     * for header views again.
     */
    public void updateSearchFilterMap(Map<Integer, String> searchFilterMap) {
        this.searchFilterMap = searchFilterMap;
    }
}
