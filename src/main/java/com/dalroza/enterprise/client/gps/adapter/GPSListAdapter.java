/*
 * Feeds a ListView from a list of any item type and hands both the row text and the row tap to a
 * caller-supplied ItemRenderer. getView inflates row_gps_list only when no view is recycled, keeps
 * its three text views in a ViewHolder stored as the view's tag, and rebinds text and click
 * handler on every call. For Location items it also fills the units column with the size of that
 * location's employee list.
 */
package com.dalroza.enterprise.client.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.common.FontAwesome;
import com.dalroza.enterprise.server.components.gps.model.Location;

import java.util.List;

public class GPSListAdapter extends BaseAdapter {

    Context context;
    List<?> list;
    ItemRenderer listener;

    /**
     * The adapter calls render for the text of each bound row and onClick with the item of a
     * tapped row; both receive the raw list element.
     */
    public interface ItemRenderer {
        String render(Object item);
        void onClick(Object item);
    }

    public GPSListAdapter(Context context, List<?> list, ItemRenderer listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, so an id belongs to a slot rather than to the item in it.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = inflater.inflate(R.layout.row_gps_list, null);
            holder = new ViewHolder();

            holder.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
            holder.tvUnits = (TextView) convertView.findViewById(R.id.tvUnits);
            holder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again on every bind because a recycled view may still hold the handler for an
        // earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(getItem(position));
            }
        });

        holder.tvItem.setText(listener.render(getItem(position)));
        FontAwesome.makeAwesome(context, holder.tvRight);

        if(getItem(position) instanceof Location) {
            Location loc = (Location) getItem(position);
            // A null employee list counts as zero rather than leaving the column unset; three
            // employees show "3".
            if(loc.getEmployees() == null) {
                holder.tvUnits.setText("0");
            } else {
                holder.tvUnits.setText(""+loc.getEmployees().size());
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvItem;
        TextView tvUnits;
        TextView tvRight;
    }
}
