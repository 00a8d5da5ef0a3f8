/*
 * Binds a list of producer check-ins to rows of the my_check_in_row layout, one row per list
 * entry. Each row shows the producer, contact, email, phone and check-in text. The row's three
 * icons forward the tapped entry and its position to the matching callback passed in at
 * construction. The adapter performs no actions of its own; the callbacks decide what each tap
 * does.
 */
package com.dalroza.enterprise.client.cvc.mycheckin;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;

import java.util.List;

public class MyCheckInAdapter extends RecyclerView.Adapter<MyCheckInAdapter.MyCheckInHolder> {

    /**
     * Kept as the list passed in, with no copy made; it may be null, which getItemCount treats as
     * an empty list.
     */
    private List<ProducerCheckIn> producerCheckInList;
    private OnLookUpClicked onLookUpClicked;
    private OnAddProspectClicked onAddProspectClicked;
    private OnViewImageClicked onViewImageClicked;

    /**
     * Looks up the row's views once when the row is created, so binding does not repeat
     * findViewById for each item.
     */
    public static class MyCheckInHolder extends RecyclerView.ViewHolder {

        private TextView producerName;
        private TextView contactName;
        private TextView emailId;
        private TextView phoneNumber;
        private TextView checkInDate;
        private ImageView lookUp;
        private ImageView addProspect;
        private ImageView businessCard;

        public MyCheckInHolder(View itemView) {
            super(itemView);
            producerName = (TextView) itemView.findViewById(R.id.producerName);
            contactName = (TextView) itemView.findViewById(R.id.contactName);
            emailId = (TextView) itemView.findViewById(R.id.emailID);
            phoneNumber = (TextView) itemView.findViewById(R.id.phoneNo);
            checkInDate = (TextView) itemView.findViewById(R.id.myCheckInDate);
            lookUp = (ImageView) itemView.findViewById(R.id.lookUp);
            addProspect = (ImageView) itemView.findViewById(R.id.addProspect);
            businessCard = (ImageView) itemView.findViewById(R.id.businessCard);

        }
    }

    public interface OnLookUpClicked {
        void onLookupClicked(int position, ProducerCheckIn producerDetails);
    }

    public interface OnAddProspectClicked {
        void onAddProspectClicked(int position, ProducerCheckIn producerDetails);
    }

    public interface OnViewImageClicked {
        void onViewImageClicked(int position, ProducerCheckIn producerDetails);
    }

    /**
     * The listeners are called without null checks when an icon is tapped, so each callback passed
     * here must be non-null.
     */
    public MyCheckInAdapter(List<ProducerCheckIn> producerCheckInList, OnLookUpClicked onLookUpClicked, OnAddProspectClicked onAddProspectClicked, OnViewImageClicked onViewImageClicked) {
        this.producerCheckInList = producerCheckInList;
        this.onLookUpClicked = onLookUpClicked;
        this.onAddProspectClicked = onAddProspectClicked;
        this.onViewImageClicked = onViewImageClicked;
    }

    @Override
    public MyCheckInHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_check_in_row, parent, false);
        return new MyCheckInHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCheckInHolder holder, final int position) {
        // The listeners below capture this position and item at bind time and report those values
        // when tapped.
        final ProducerCheckIn producerCheckIn = producerCheckInList.get(position);
        if (null != producerCheckIn) {
            holder.producerName.setText(producerCheckIn.getProducer());
            holder.contactName.setText(producerCheckIn.getContact());
            holder.emailId.setText(producerCheckIn.getEmail());
            holder.phoneNumber.setText(producerCheckIn.getPhone());
            holder.checkInDate.setText(producerCheckIn.getCheckin());
            // Rows are reused, so these new listeners replace the ones set when the row was last
            // bound.
            holder.lookUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLookUpClicked.onLookupClicked(position, producerCheckIn);
                }
            });
            holder.addProspect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddProspectClicked.onAddProspectClicked(position, producerCheckIn);
                }
            });
            holder.businessCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewImageClicked.onViewImageClicked(position, producerCheckIn);
                }
            });

            // setOnClickListener makes a view clickable again, so the clickable state has to be
            // set after the listener above; otherwise rows with no card path would still fire the
            // image callback. Example: a null or empty visitingCardPath shows the inactive gallery
            // icon and ignores taps.
            if (!TextUtils.isEmpty(producerCheckIn.getVisitingCardPath())) {
                holder.businessCard.setImageResource(R.drawable.gallery_active);
                holder.businessCard.setClickable(true);
            } else {
                holder.businessCard.setImageResource(R.drawable.gallery_inactive);
                holder.businessCard.setClickable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        if (producerCheckInList == null) return 0;

        return producerCheckInList.size();
    }

}
