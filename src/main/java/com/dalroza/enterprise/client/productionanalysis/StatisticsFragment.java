/*
 * Shows one page of the statistics pager: a titled table of up to five agents with arrows to the
 * neighbouring pages. The page index from the arguments decides which agent list is read from the
 * host StatisticsActivity's data, which header is shown, and which arrow image appears disabled at
 * either end. The list is chosen when the view is created and read by the inner adapter at bind
 * time. The adapter always shows five rows, filling any row without an agent with no-data text.
 * Tapping a row marks only that row selected, and arrow taps ask the activity to change page.
 */
package com.dalroza.enterprise.client.productionanalysis;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.common.DividerItemDecoration;
import com.dalroza.enterprise.server.components.productionanalysis.model.StatisticsData;

import java.util.List;

public class StatisticsFragment extends BaseFragment implements View.OnClickListener {

    private TextView subTitleTV;
    private ImageView leftImage, rightImage;
    private RecyclerView recyclerView;
    private StatisticsAdapter adapter;
    /**
     * Defaults to 0 when no arguments were set.
     */
    private int fragmentIndex;
    /**
     * Stays null when the activity has no data or the index is not 0 to 3; the adapter then shows
     * no-data text in every row.
     */
    private List<StatisticsData.Agents> agentList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentIndex = bundle.getInt(StatisticsActivity.FRAGMENT_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subTitleTV = view.findViewById(R.id.subTitleText);
        leftImage = view.findViewById(R.id.leftImg);
        leftImage.setOnClickListener(this);
        rightImage = view.findViewById(R.id.rightImg);
        rightImage.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        // Must come after the views above are found, because setAdapter writes the subtitle and
        // arrow images.
        setAdapter();
    }

    private void setAdapter() {
        // Assumes the host is StatisticsActivity; the data is null if the request has not
        // succeeded.
        StatisticsData statisticsData = ((StatisticsActivity) getActivity()).getStatisticsData();
        if (statisticsData != null) {
            // Index 0 shows its left arrow with a disabled image and index 3 its right arrow,
            // matching the bounds checked in onClick.
            switch (fragmentIndex) {
                case 0:
                    agentList = statisticsData.getOutput().getNonProducingAgentsMostVisitedList();
                    subTitleTV.setText(getString(R.string.tableHeader1));
                    leftImage.setImageResource(R.drawable.back_btn_disabled);
                    rightImage.setImageResource(R.drawable.back_btn_right);
                    break;
                case 1:
                    agentList = statisticsData.getOutput().getTopProducingAgentsList();
                    subTitleTV.setText(getString(R.string.tableHeader2));
                    leftImage.setImageResource(R.drawable.back_btn);
                    rightImage.setImageResource(R.drawable.back_btn_right);
                    break;
                case 2:
                    agentList = statisticsData.getOutput().getMostVisitedAgentsList();
                    subTitleTV.setText(getString(R.string.tableHeader3));
                    leftImage.setImageResource(R.drawable.back_btn);
                    rightImage.setImageResource(R.drawable.back_btn_right);
                    break;
                case 3:
                    agentList = statisticsData.getOutput().getTopProducingAgentsNotVisitedList();
                    subTitleTV.setText(getString(R.string.tableHeader4));
                    leftImage.setImageResource(R.drawable.back_btn);
                    rightImage.setImageResource(R.drawable.back_btn_right_disabled);
                    break;
            }
        }

        // Created even when no data was found, so the table still shows five no-data rows.
        adapter = new StatisticsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // At page 0 the left arrow does nothing and at page 3 the right arrow does nothing; for
        // example, right on page 2 calls moveToPage(3).
        if (view == leftImage) {
            if (fragmentIndex > 0)
                ((StatisticsActivity) getActivity()).moveToPage((fragmentIndex - 1));
        } else if (view == rightImage) {
            if (fragmentIndex < 3)
                ((StatisticsActivity) getActivity()).moveToPage((fragmentIndex + 1));
        }
    }

    class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticsHolder> {

        /**
         * -1 means no row is selected yet.
         */
        int lastClickPosition = -1;

        @Override
        public void onBindViewHolder(StatisticsHolder holder, int position) {
            // Selection is tracked by position, so a reused holder takes on the highlight of
            // whatever row it now binds.
            holder.root.setSelected(position == lastClickPosition);
            // A null or empty list fills all three columns with no-data text.
            if (agentList == null || agentList.size() == 0) {
                holder.agencyNameTV.setText(getString(R.string.noDataText));
                holder.visitsTV.setText(getString(R.string.noDataText));
                holder.newRevenueTV.setText(getString(R.string.noDataText));
            } else {
                // Lists shorter than five leave the remaining rows as no-data; a list of three
                // fills rows 0 to 2 and blanks rows 3 and 4.
                if (position < agentList.size()) {
                    StatisticsData.Agents agent = agentList.get(position);
                    String agencyName = agent.getName();
                    // Empty or null names and visit counts fall back to no-data text.
                    agencyName = TextUtils.isEmpty(agencyName) ? getString(R.string.noDataText) : agencyName;
                    holder.agencyNameTV.setText(agencyName);

                    String visit = agent.getVisits();
                    visit = TextUtils.isEmpty(visit) ? getString(R.string.noDataText) : visit;
                    holder.visitsTV.setText(visit);

                    // Revenue text is parsed as a float and given two decimals using the default
                    // locale, so "1234.5" becomes "1234.50" and is shown as "$ 1234.50".
                    String newRev = String.format("%.2f", Float.valueOf(agent.getNewRevenue()));
                    newRev = TextUtils.isEmpty(newRev) ? getString(R.string.noDataText) : ("$ " + newRev);
                    holder.newRevenueTV.setText(newRev);
                } else {
                    holder.agencyNameTV.setText(getString(R.string.noDataText));
                    holder.visitsTV.setText(getString(R.string.noDataText));
                    holder.newRevenueTV.setText(getString(R.string.noDataText));
                }
            }
        }

        @Override
        public StatisticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistics_row, parent, false);
            return new StatisticsHolder(view);
        }

        @Override
        public int getItemCount() {
            // Fixed at five rows whatever the list size; agents past index 4 are not shown.
            return 5;
        }

        class StatisticsHolder extends RecyclerView.ViewHolder {
            protected TextView agencyNameTV, visitsTV, newRevenueTV;
            protected RelativeLayout root;

            public StatisticsHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.root);
                agencyNameTV = itemView.findViewById(R.id.agencyNameText);
                visitsTV = itemView.findViewById(R.id.visitsText);
                newRevenueTV = itemView.findViewById(R.id.newRevenueText);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the tapped position and rebinds every row, which clears the
                        // highlight on the previously selected row.
                        lastClickPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
