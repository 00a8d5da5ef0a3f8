/*
 * Draws one dashboard page as a bar chart of revenue per period for the module given in its
 * arguments. It reads DashBoardFragment's static dashBoardData, which must already hold a
 * successful reply when the view is created. The left and right arrows ask the host activity, cast
 * to NavigationDrawer, to move the pager to the neighbouring index, and the arrows at the ends are
 * hidden. The breakdown button opens ViewBreakDownActivity for the module unless that module's
 * region list is empty.
 */
package com.dalroza.enterprise.client.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.common.CustomMarkerView;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.components.dashboard.model.AggregateRevenueData;

import java.util.ArrayList;
import java.util.List;

public class DashBoardGraphFragment extends BaseFragment implements View.OnClickListener {
    private BarChart barChart;
    /**
     * Module from the arguments; it selects the title, the arrows, the revenue list and the region
     * list.
     */
    private DashBoardModules dashBoardModules;
    private Button viewBreakDownBtn;
    private ImageView leftArrow, rightArrow;
    /**
     * Page position 0 to 2 from the arguments, used to work out the arrow targets.
     */
    private int fragmentIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // DashBoardFragment's adapter sets these arguments on every page it builds, and the
        // fragment needs them because onViewCreated switches on the module.
        if(args!=null) {
            dashBoardModules = (DashBoardModules) args.getSerializable(DashBoardFragment.EXTRA_MODULE_NAME_KEY);
            fragmentIndex = args.getInt(DashBoardFragment.EXTRA_INDEX_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_graph_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        barChart = (BarChart) view.findViewById(R.id.chart);
        viewBreakDownBtn = (Button) view.findViewById(R.id.breakDownBtn);
        viewBreakDownBtn.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.titleText)).setText(dashBoardModules.getModuleName());

        leftArrow = (ImageView) view.findViewById(R.id.leftArrow);
        leftArrow.setOnClickListener(this);

        rightArrow = (ImageView) view.findViewById(R.id.rightArrow);
        rightArrow.setOnClickListener(this);

        // OVERVIEW is the first page, so it has no left arrow, and BROKERAGE is the last, so it
        // has no right arrow.
        switch (dashBoardModules) {
            case OVERVIEW:
                view.findViewById(R.id.leftArrow).setVisibility(View.GONE);
                view.findViewById(R.id.rightArrow).setVisibility(View.VISIBLE);
                break;
            case BINDING:
                view.findViewById(R.id.leftArrow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.rightArrow).setVisibility(View.VISIBLE);
                break;
            case BROKERAGE:
                view.findViewById(R.id.leftArrow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.rightArrow).setVisibility(View.GONE);
                break;
        }

        // The graph is built straight away, so dashBoardData must be set before this page's view
        // is created.
        prepareGraph();
    }

    private void prepareGraph() {

        List<AggregateRevenueData> revenueDataList = new ArrayList<>();

        // Each case replaces the empty starting list with the chosen module's revenue list from
        // the stored reply.
        switch (dashBoardModules) {
            case OVERVIEW:
                revenueDataList = DashBoardFragment.dashBoardData.getOutput().getOverviewData().getRevenueDataList();
                break;
            case BINDING:
                revenueDataList = DashBoardFragment.dashBoardData.getOutput().getBindingData().getRevenueDataList();
                break;
            case BROKERAGE:
                revenueDataList = DashBoardFragment.dashBoardData.getOutput().getBrokerData().getRevenueDataList();
                break;
        }

        final List<String> labels = new ArrayList<String>();

        ArrayList<BarEntry> barEntries = new ArrayList<>();

        // A null list counts as empty, and the chart then has no bars.
        int size = revenueDataList == null ? 0 : revenueDataList.size();

        for (int i = 0; i < size; i++) {
            AggregateRevenueData data = revenueDataList.get(i);
            String totalRevenue = data.getTotalRevenue();
            // The x value is the list index and the y value is the parsed revenue, so "1200.5"
            // becomes 1200.5f; revenue text that is not a number makes parseFloat throw.
            BarEntry barEntry = new BarEntry(i, Float.parseFloat(totalRevenue), totalRevenue);
            barEntries.add(barEntry);

            String period = data.getPeriod();
            // Labels are added in the same order as the entries, so label i names the bar at x =
            // i.
            labels.add(period);
        }

        BarDataSet dataSet = new BarDataSet(barEntries, getString(R.string.numOfYearsText));
        dataSet.setDrawValues(false);
        // MPAndroidChart cycles the colour array by entry index, so bars 0, 1 and 2 are olive,
        // green and olive.
        dataSet.setColors(new int[]{Utils.getColor(getContext(),R.color.brandingOlive), Utils.getColor(getContext(),R.color.brandingGreen1)});

        BarData data = new BarData(dataSet);
        // The width is in x units, so with bars one unit apart each bar fills 30% of its slot.
        data.setBarWidth(0.3f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // A granularity of 1 keeps ticks on whole indices, so each tick maps to one label.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Rounding absorbs float drift, so 1.9999 reads label 2; an index past the last
                // label gets a blank label.
                int index = Math.round(value);
                if (index < labels.size()) {
                    return labels.get(index);
                } else {
                    return "";
                }
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        // The revenue axis always starts at zero.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.yAxisFormattedValue(value);
            }
        });

        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        // Only the left axis is drawn, with values formatted by Utils.
        barChart.getAxisRight().setEnabled(false);
        barChart.setGridBackgroundColor(Utils.getColor(getContext(),android.R.color.transparent));
        barChart.setData(data);
        // Bars grow upward over 1500 ms.
        barChart.animateY(1500);

        CustomMarkerView markerView =
                new CustomMarkerView(getContext(), R.layout.custom_marker_view,true,false);
        // Touching a bar shows the marker layout over the chart.
        barChart.setMarker(markerView);
        // Zoom is turned off, so the chart always shows every bar.
        barChart.setScaleEnabled(false);

    }

    @Override
    public void onClick(View v) {
        if (v == leftArrow) {
            // The bounds 0 and 2 match the three pages; the cast needs the host activity to be a
            // NavigationDrawer.
            if (fragmentIndex > 0) {
                ((NavigationDrawer) getActivity()).moveToPage(fragmentIndex - 1);
            }
        } else if (v == rightArrow) {
            if (fragmentIndex < 2) {
                ((NavigationDrawer) getActivity()).moveToPage(fragmentIndex + 1);
            }
        } else if (v == viewBreakDownBtn) {
            // If Region List Size is '0', showing 'No Data Found' message and returning
            boolean regionListSizeIsZero = false;
            // Uses the same module mapping as prepareGraph and calls size() directly on the region
            // list.
            switch (dashBoardModules) {
                case OVERVIEW:
                    regionListSizeIsZero =
                            DashBoardFragment.dashBoardData.getOutput().getOverviewData().getRegionsList().size() == 0;
                    break;
                case BINDING:
                    regionListSizeIsZero =
                            DashBoardFragment.dashBoardData.getOutput().getBindingData().getRegionsList().size() == 0;
                    break;
                case BROKERAGE:
                    regionListSizeIsZero =
                            DashBoardFragment.dashBoardData.getOutput().getBrokerData().getRegionsList().size() == 0;
                    break;
            }
            if (regionListSizeIsZero) {
                showAlertMessage(getString(R.string.noDataFoundText));
                return;
            }

            // Only the module is passed; the breakdown screen reads the region counts from the
            // static dashBoardData.
            Intent intent = new Intent(getActivity(), ViewBreakDownActivity.class);
            intent.putExtra(DashBoardFragment.EXTRA_MODULE_NAME_KEY, dashBoardModules);
            startActivity(intent);
        }
    }
}
