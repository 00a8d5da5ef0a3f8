/*
 * Binds a list of agencies to rows that show the company name and a "|"-joined line of master
 * broker ID, alternate state and status description, with at most one row highlighted. The
 * highlighted index starts from the value the activity passes in. A tap stores the new index,
 * redraws all rows through notifyDataSetChanged so the old highlight clears, then reports the
 * position and agency to OnItemClickListener. LookupHolder keeps each inflated row's four views.
 */
package com.dalroza.enterprise.client.cvc.mycheckin.lookup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyData;

import java.util.List;

public class LookUpAdapter extends RecyclerView.Adapter<LookUpAdapter.LookupHolder> {
    private Context context;
    /**
     * Index of the row drawn highlighted; -1 matches no row, so every row starts unhighlighted.
     */
    private int lastSelectedPosition;


    private OnItemClickListener onItemClickListener;
    private List<AgencyData.Agency> agencyList;

    public LookUpAdapter(Context context, int lastSelectedPosition,List<AgencyData.Agency> agencyList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.lastSelectedPosition = lastSelectedPosition;
        this.agencyList = agencyList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LookupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.look_up_row, parent, false);

        return new LookupHolder(view);
    }

    @Override
    public void onBindViewHolder(final LookupHolder holder, final int position) {
        // Null entries are skipped, and nothing is set on the holder for them.
        final AgencyData.Agency agency = agencyList.get(position);


        if (agency != null) {

            holder.producerName.setText(agency.getCompany());

            String masterBrokerID = agencyList.get(position).getMasterBrokerID();
            String altState = agencyList.get(position).getAltState();
            String statusDescription = agencyList.get(position).getStatusDescription();
            // A separator is added before altState and statusDescription only when each is
            // present. For example, ID "A1", empty altState and status "Active" give "A1 |
            // Active", while an empty ID with altState "NY" gives " | NY".
            String text = "";
            if (!TextUtils.isEmpty(masterBrokerID)) {
                text = text + masterBrokerID;
            }

            if (!TextUtils.isEmpty(altState)) {
                text = text + " | " + altState;
            }

            if (!TextUtils.isEmpty(statusDescription)) {
                text = text + " | " + statusDescription;
            }
            holder.statusView.setText(text);

            // Both styles are set explicitly on every bind, because a recycled holder still
            // carries the colours of the row it showed before.
            if (position == lastSelectedPosition) {
                highLightView(holder);
            } else {
                unHighLightView(holder);
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. notifyDataSetChanged rebinds
                    // the visible rows so the old highlight reverts, and highLightView paints this
                    // row at once without waiting for that rebind.
                    lastSelectedPosition = position;

                    notifyDataSetChanged();
                    highLightView(holder);
                    onItemClickListener.onItemClicked(position,agency);

                }
            });
        }

    }

    /**
     * Selected style is a green background, white texts and a white arrow; unHighLightView swaps
     * these back to a transparent background with green texts and a green arrow.
     */
    private void highLightView(LookupHolder holder) {
        holder.root.setBackgroundColor(context.getResources().getColor(R.color.brandingGreen3));
        holder.producerName.setTextColor(context.getResources().getColor(R.color.white));
        holder.statusView.setTextColor(context.getResources().getColor(R.color.white));
        holder.rightArrow.setImageResource(R.drawable.icon_right_arrow_white);
    }

    private void unHighLightView(LookupHolder holder) {
        holder.root.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holder.producerName.setTextColor(context.getResources().getColor(R.color.brandingGreen3));
        holder.statusView.setTextColor(context.getResources().getColor(R.color.brandingGreen3));
        holder.rightArrow.setImageResource(R.drawable.icon_right_arrow_green);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if(agencyList!=null){
            return agencyList.size();
        }

        return 0;
    }

    public static class LookupHolder extends RecyclerView.ViewHolder {

        LinearLayout root;

        TextView producerName;

        TextView statusView;


        ImageView rightArrow;

        /**
         * The four row views are looked up once per inflated row and reused on every later bind.
         */
        public LookupHolder(View v) {
            super(v);
            root=(LinearLayout)v.findViewById(R.id.root);
            producerName = (TextView) v.findViewById(R.id.producerName);
            statusView = (TextView) v.findViewById(R.id.statusView);
            rightArrow = (ImageView) v.findViewById(R.id.rightArrow);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position,AgencyData.Agency agency);
    }
}
