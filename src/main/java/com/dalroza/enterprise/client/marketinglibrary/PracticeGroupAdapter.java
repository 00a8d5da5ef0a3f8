/*
 * Supplies one row per practice group to an AdapterView, showing an icon, a display name, a
 * product count and a check mark. Each row tap goes to the LibraryListener as the group position,
 * with -1 as the product position. The check mark shows when the group itself or any of its
 * products is selected, so it reflects selections made through ProductAdapter once the list is
 * redrawn.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.common.CircularTextView;
import com.dalroza.enterprise.client.common.FontAwesome;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.components.marketinglibrary.model.PracticeGroup;
import com.dalroza.enterprise.server.components.marketinglibrary.model.Product;

import java.util.ArrayList;
import java.util.List;

public class PracticeGroupAdapter extends BaseAdapter {

    private static final String TAG = PracticeGroupAdapter.class.getSimpleName();
    List<PracticeGroup> practiceGroups = new ArrayList<>();
    LibraryListener listener;
    Context context;

    /**
     * Keeps the given list itself, so changes made to it appear after notifyDataSetChanged.
     */
    public PracticeGroupAdapter(Context context, List<PracticeGroup> practiceGroups, LibraryListener listener) {
        this.context = context;
        this.practiceGroups = practiceGroups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return practiceGroups.size();
    }

    @Override
    public PracticeGroup getItem(int i) {
        return practiceGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.practice_group_layout, null);
            holder.tvTitle = view.findViewById(R.id.tvTitle);
            holder.tvCheck = view.findViewById(R.id.tvCheck);
            holder.ctvCount = view.findViewById(R.id.tvCount);
            holder.tvIcon = view.findViewById(R.id.tvIcon);
            FontAwesome.makeAwesome(context, holder.tvCheck);
            FontAwesome.makeAwesome(context, holder.tvIcon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is set on every bind so a recycled row reports its current position, not
        // the one it first held.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, -1);
            }
        });

        updateViews(holder, practiceGroups.get(position));
        return view;
    }

    private void updateViews(ViewHolder holder, PracticeGroup practiceGroup) {
        String defaultIcon = context.getString(R.string.faDefaultFolder);
        // A null or blank code falls back to the default folder glyph; otherwise the code is
        // prefixed to form a hex character reference that Html.fromHtml turns into the icon glyph.
        String icon = (practiceGroup.getFACode() == null || practiceGroup.getFACode().isEmpty() || practiceGroup.getFACode().trim().equals("")) ? defaultIcon :
                "&#x" + practiceGroup.getFACode();
        holder.tvTitle.setText(getGroupName(practiceGroup));
        holder.tvIcon.setText(Html.fromHtml(icon));
        // Groups with no products show 0 and a grey icon; others show their product count with a
        // green icon.
        if (practiceGroup.getProducts() == null || practiceGroup.getProducts().isEmpty()) {
            holder.ctvCount.setText("0");
            holder.tvIcon.setTextColor(Utils.getColor(context, R.color.greyAA));
        } else {
            holder.ctvCount.setText("" + practiceGroup.getProducts().size());
            holder.tvIcon.setTextColor(Utils.getColor(context, R.color.darkGreen));
        }
        holder.tvCheck.setText(context.getString(R.string.faCheck));
        holder.ctvCount.setSolidColor(context.getString(R.color.darkGreen));
        boolean isChecked = practiceGroup.isSelected();
        // A group that is not selected itself still gets the check mark if at least one product is
        // selected; the loop stops at the first one.
        if (!isChecked) {
            if (practiceGroup.getProducts() != null) {
                for (Product p : practiceGroup.getProducts()) {
                    if (p.isSelected()) {
                        isChecked = true;
                        break;
                    }
                }
            } else {
                Log.d(TAG, String.format("No products found for %s", getGroupName(practiceGroup)));
            }
        }
        holder.tvCheck.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Picks the label in this order: the group's getFAIcon value, then the first product's name
     * when that is empty, then the last part of the group path.
     */
    private String getGroupName(PracticeGroup practiceGroup) {
        String groupName = practiceGroup.getFAIcon();
        if (groupName.equals("") && practiceGroup.getProducts() != null && !practiceGroup.getProducts().isEmpty())
            groupName = practiceGroup.getProducts().get(0).getName();
        groupName = groupName.equals("") ? getNameFromPath(practiceGroup.getPath()) : groupName;
        return groupName;
    }

    /**
     * Keeps the text after the last backslash, so "Root\Brochures" gives "Brochures"; with no
     * backslash, lastIndexOf returns -1 and the whole path comes back.
     */
    private String getNameFromPath(String path) {
        return path.substring(path.lastIndexOf("\\") + 1);
    }

    private class ViewHolder {
        TextView tvTitle, tvCheck, tvIcon;
        CircularTextView ctvCount;
    }
}
