/*
 * Lists Location objects by name in rows inflated from row_popup, each with an icon text view
 * styled through FontAwesome. Rows are recycled through a ViewHolder kept as the view's tag, and a
 * tap passes the row's Location to the ClickListener given at construction.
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

public class PopupAdapter extends BaseAdapter {

    Context context;
    List<Location> locations;
    ClickListener listener;

    public PopupAdapter(Context context, List<Location> locations, ClickListener listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    /**
     * Narrows the return type to Location, so getView and the click handler read the name and pass
     * the item on without a cast.
     */
    @Override
    public Location getItem(int i) {
        return locations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_popup, null);
            holder = new ViewHolder();

            holder.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
            // The icon is the view with id tvRight in the row layout.
            holder.tvIcon = (TextView) convertView.findViewById(R.id.tvRight);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebound on every call so a recycled row reports the Location at its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(getItem(position));
            }
        });

        holder.tvItem.setText(getItem(position).getLocationName());
        FontAwesome.makeAwesome(context, holder.tvIcon);

        return convertView;
    }

    public class ViewHolder {
        TextView tvItem;
        TextView tvIcon;
    }

    /**
     * Called with the Location of the tapped row.
     */
    public interface ClickListener {
        void onClick(Location loc);
    }
}
