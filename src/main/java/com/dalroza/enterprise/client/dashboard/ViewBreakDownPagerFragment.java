/*
 * Shows one page of a pager as a grouped revenue bar chart. onCreate reads the module kind, page
 * index and page count from the fragment arguments, and onViewCreated binds the views and builds
 * the chart. In OVERVIEW mode every region becomes one group of bars; in BINDING and BROKERAGE
 * modes only the region at this page's index is drawn, with one group per division. The data comes
 * from the static DashBoardFragment.dashBoardData, which must be filled before this view is
 * created, and the arrow images ask the host activity to change page.
 */
package com.dalroza.enterprise.client.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.common.CustomMarkerView;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.components.dashboard.model.AggregateRevenueData;
import com.dalroza.enterprise.server.components.dashboard.model.Divisons;
import com.dalroza.enterprise.server.components.dashboard.model.Regions;

import java.util.ArrayList;
import java.util.List;

public class ViewBreakDownPagerFragment extends BaseFragment implements View.OnClickListener {
    private DashBoardModules dashBoardModules;
    /**
     * breakDownIndex is this page's zero-based position and regionCount is the number of pages;
     * both stay 0 when there are no arguments.
     */
    private int breakDownIndex,regionCount;
    private TextView subTitleTV;
    private BarChart barChart;
    private ImageView leftImage, rightImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            // The arguments must carry the module under "NAME", because both updateScreenValues
            // and prepareGraph switch on it.
            dashBoardModules = (DashBoardModules) bundle.getSerializable("NAME");
            breakDownIndex = bundle.getInt("BREAK_DOWN_INDEX");
            regionCount = bundle.getInt("REGION_COUNT");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, @Nullable final Bundle bundle) {
        return layoutInflater.inflate(R.layout.view_breakdown_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subTitleTV = view.findViewById(R.id.subTitleText);
        barChart = view.findViewById(R.id.chart);
        leftImage = view.findViewById(R.id.leftImg);
        leftImage.setOnClickListener(this);
        rightImage = view.findViewById(R.id.rightImg);
        rightImage.setOnClickListener(this);
        // updateScreenValues runs first to set the subtitle and arrows. In BINDING and BROKERAGE
        // modes prepareGraph runs it again and then replaces the subtitle with the region name.
        updateScreenValues();
        prepareGraph();
    }

    private void updateScreenValues(){
        switch (dashBoardModules){
            case OVERVIEW:
                subTitleTV.setText("RPS "+dashBoardModules.getModuleName());
                leftImage.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
                break;
            case BINDING:
            case BROKERAGE:
                // With regionCount 3, index 0 shows only the right arrow, index 1 shows both and
                // index 2 shows only the left arrow. With regionCount 1, the first branch hides
                // both arrows. An index outside 0..regionCount-1 matches no branch and leaves the
                // layout's visibility unchanged.
                if (breakDownIndex==0){
                    leftImage.setVisibility(View.GONE);
                    rightImage.setVisibility(regionCount > 1 ? View.VISIBLE : View.GONE);
                }else if (breakDownIndex>0 && breakDownIndex<regionCount-1){
                    leftImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                }else if (breakDownIndex==regionCount-1){
                    leftImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void prepareGraph() {
        List<Regions> regions = new ArrayList<>();
        switch (dashBoardModules){
            case OVERVIEW:
                regions = DashBoardFragment.dashBoardData.getOutput().getOverviewData().getRegionsList();
                break;
            case BINDING:
                regions = DashBoardFragment.dashBoardData.getOutput().getBindingData().getRegionsList();
                break;
            case BROKERAGE:
                regions = DashBoardFragment.dashBoardData.getOutput().getBrokerData().getRegionsList();
                break;
        }
        List<IBarDataSet> dataSets = new ArrayList<>();
        List<BarEntry> upGroup = new ArrayList<>();
        List<BarEntry> downGroup = new ArrayList<>();
        List<String> xAxisLabel = new ArrayList<>();
        String regionName;
        // A null region list counts as empty, so the chart gets two empty bar sets and no labels.
        int regionSize = regions == null ? 0 : regions.size();
        // groupPos is the x slot of the next group. It advances once per region in OVERVIEW and
        // once per division in the breakdown modes, so it always equals the index of the matching
        // label in xAxisLabel.
        int groupPos = 0;
        for (int pos = 0; pos < regionSize; pos++) {
            Regions reg = regions.get(pos);
            regionName = reg.getRegionName();
            switch (dashBoardModules){
                case OVERVIEW:
                    List<AggregateRevenueData> revenueData = reg.getRevenueDataList();
                    int revenueDataSize = revenueData == null ? 0 : revenueData.size();
                    for (int pos1 = 0; pos1<revenueDataSize; pos1++) {
                        String revenueAmount = revenueData.get(pos1).getTotalRevenue();
                        // Revenue items alternate between the two sets by index. For example,
                        // [100, 80] gives upGroup (0, 100) and downGroup (0, 80); a third item
                        // would add a second upGroup entry at the same x.
                        if (pos1 % 2 == 0) {
                            // Each revenue string must parse as a float. The raw string is also
                            // attached as the entry's data object.
                            upGroup.add(new BarEntry(groupPos, Float.parseFloat(revenueAmount), revenueAmount));
                        } else {
                            downGroup.add(new BarEntry(groupPos, Float.parseFloat(revenueAmount), revenueAmount));
                        }
                    }
                    xAxisLabel.add(reg.getRegionName());
                    groupPos+=1;
                    break;
                case BINDING:
                case BROKERAGE:
                    // Every region except the one at this page's index is skipped, so only one
                    // region's divisions are charted.
                    if (pos!=breakDownIndex){
                        continue;
                    }
                    updateScreenValues();
                    if (regionName!=null){
                        // Two region names get an uppercase second word before they are shown as
                        // the subtitle.
                        if (regionName.equals("Northeast")){
                            regionName = "NorthEast";
                        }else if(regionName.equals("Southeast")){
                            regionName = "SouthEast";
                        }
                    }
                    subTitleTV.setText(regionName);
                    List<Divisons> divisions = reg.getDivisonsList();
                    int divisionCount = divisions == null ? 0 : divisions.size();
                    for (int pos1 = 0; pos1<divisionCount; pos1++) {
                        Divisons division = divisions.get(pos1);
                        String divisionCode = division.getDivisonCode();
                        revenueData = divisions.get(pos1).getRevenueDataList();
                        revenueDataSize = revenueData == null ? 0 : revenueData.size();
                        for (int pos2 = 0; pos2<revenueDataSize; pos2++) {
                            String revenueAmount = revenueData.get(pos2).getTotalRevenue();
                            if (pos2 % 2 == 0) {
                                upGroup.add(new BarEntry(groupPos, Float.parseFloat(revenueAmount), revenueAmount));
                            } else {
                                downGroup.add(new BarEntry(groupPos, Float.parseFloat(revenueAmount), revenueAmount));
                            }
                        }
                        xAxisLabel.add(divisionCode);
                        groupPos+=1;
                    }
                    break;
            }
        }
        // Both sets share one label, and the legend is turned off below, so the label is never
        // shown.
        BarDataSet barDataSet1 = new BarDataSet(upGroup, getString(R.string.numOfDivisionsText));
        barDataSet1.setColor(Utils.getColor(getContext(),R.color.brandingOlive));
        BarDataSet barDataSet2 = new BarDataSet(downGroup, getString(R.string.numOfDivisionsText));
        barDataSet2.setColor(Utils.getColor(getContext(),R.color.brandingGreen1));
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        BarData data = new BarData(dataSets);
        data.setDrawValues(false);
        data.setBarWidth(0.30f);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisMinimum(0f);
        float groupSpace = 0.34f;
        float barSpace = 0.03f;
        // The group width is 2 sets × (0.30 bar + 0.03 space) + 0.34 group space = 1.0. The axis
        // maximum therefore equals the group count; for example, 4 divisions give an axis of 0 to
        // 4.
        xAxis.setAxisMaximum(0f + data.getGroupWidth(groupSpace, barSpace)*xAxisLabel.size());
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is rounded to the nearest label index, and any value outside the
                // label list gets an empty label.
                int pos = Math.round(value);
                if (pos < xAxisLabel.size() && pos >= 0) {
                    return xAxisLabel.get((pos));
                }
                return "";
            }
        });
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceBottom(0f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Y-axis tick text is formatted by the shared Utils helper.
                return Utils.yAxisFormattedValue(value);
            }
        });
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setGridBackgroundColor(Utils.getColor(getContext(),android.R.color.transparent));
        barChart.setData(data);
        // The bars grow vertically over 1500 ms.
        barChart.animateY(1500);
        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.custom_marker_view, true, false);
        barChart.setMarker(mv);
        barChart.setScaleEnabled(false);
        // This must come after setData because it moves the entries already in the chart data.
        // Starting at 0, it spaces each group one unit apart, which matches the axis range set
        // above.
        barChart.groupBars(0f, groupSpace, barSpace);
        barChart.invalidate();
    }

    @Override
    public void onClick(final View view) {
        // The host activity must be a ViewBreakDownActivity. The left arrow moves back one page
        // unless this is the first page, and the right arrow moves forward one page unless this is
        // the last.
        if (view == leftImage){
            if (breakDownIndex>0){
                ((ViewBreakDownActivity)getActivity()).moveToPage(breakDownIndex-1);
            }
        }else if (view == rightImage){
            if (breakDownIndex<regionCount-1){
                ((ViewBreakDownActivity)getActivity()).moveToPage(breakDownIndex+1);
            }
        }
    }
}
