/*
 * Supplies one row per product, reusing the practice group row layout, with a type icon, a name
 * taken from the file path and a check mark for selected items. Taps go to the LibraryListener
 * with the owning group position and the product position. The static
 * MarketingLibraryFragment.IS_EDIT_MODE_ON flag changes both taps and colours: in edit mode only
 * PDF items react, and unselected icons turn grey.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.common.FontAwesome;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.components.marketinglibrary.model.Product;

import java.util.List;

public class ProductAdapter extends BaseAdapter{

    Context context;
    List<Product> products;
    LibraryListener listener;
    /**
     * Group position passed back with every click; callers pass -1 when the list is not tied to
     * one group.
     */
    int pGroupPos = -1;

    public ProductAdapter(Context context, List<Product> products, LibraryListener listener, int pGroupPos) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        this.pGroupPos = pGroupPos;
    }

    /**
     * Returns the backing list itself, so callers see and change the same products.
     */
    public List<Product> getItems() {
        return products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.practice_group_layout, null);
            holder.tvTitle = view.findViewById(R.id.tvTitle);
            holder.tvCheck = view.findViewById(R.id.tvCheck);
            holder.tvIcon = view.findViewById(R.id.tvIcon);
            FontAwesome.makeAwesome(context, holder.tvIcon);
            FontAwesome.makeAwesome(context, holder.tvCheck);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reattached on every bind so recycled rows report their current position; the edit-mode
        // flag is read when the tap happens, not when the row is bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MarketingLibraryFragment.IS_EDIT_MODE_ON) {
                    if (isPdfFileExtension(products.get(position).getPath())) {
                        listener.onItemClick(pGroupPos, position);
                    }
                } else {
                    listener.onItemClick(pGroupPos, position);
                }
            }
        });

        updateViews(holder, products.get(position));
        return view;
    }

    /**
     * Compares the text after the last dot, ignoring case: "Guide.PDF" counts as a PDF, while
     * "clip.mp4" and a path with no dot do not.
     */
    private boolean isPdfFileExtension(String path) {
        String extension;
        int i = path.lastIndexOf('.');
        if (i == -1) {
            extension = "";
        } else {
            extension = path.substring(i + 1);
        }
        return extension.equalsIgnoreCase("pdf");
    }

    private void updateViews(ViewHolder holder, Product product) {
        boolean isPdf = isPdfFileExtension(product.getPath());
        // Anything that is not a PDF gets the play icon.
        String icon = isPdf ? context.getString(R.string.faPDF) : context.getString(R.string.faPlayCircle);
        holder.tvTitle.setText(getNameFromPath(product.getPath()));
        holder.tvIcon.setText(icon);
        holder.tvCheck.setText(context.getString(R.string.faCheck));
        // Selected items get a red icon and a check mark in any mode; unselected ones are grey in
        // edit mode, otherwise red for PDFs and green for the rest.
        if (product.isSelected()) {
            holder.tvIcon.setTextColor(Utils.getColor(context, R.color.brandingRed));
            holder.tvCheck.setVisibility(View.VISIBLE);
        } else {
            holder.tvCheck.setVisibility(View.INVISIBLE);
            if (MarketingLibraryFragment.IS_EDIT_MODE_ON) {
                holder.tvIcon.setTextColor(Utils.getColor(context, R.color.disableThumbGrey));
            } else {
                if (isPdf) {
                    holder.tvIcon.setTextColor(Utils.getColor(context, R.color.brandingRed));
                } else {
                    holder.tvIcon.setTextColor(Utils.getColor(context, R.color.darkGreen));
                }
            }
        }
    }

    /**
     * Shows the text after the last backslash, or the whole path when there is none.
     */
    private String getNameFromPath(String path) {
        return path.substring(path.lastIndexOf("\\") + 1);
    }

    private static class ViewHolder {
        TextView tvTitle, tvCheck, tvIcon;
    }
}
