/*
 * Charts one CRM's monthly visits as bars and new revenue as a line, over the span from
 * preMonth/preYear to selectedMonth/selectedYear, and links to the visit map and
 * accompanied-visitors screens. onCreate reads the extras, init sets the header and click targets,
 * and getMapAndVisits fetches the data. On success the response is stored in mapAndChartData, and
 * updateTotalVisits and then prepareGraph read it from there. Each bar entry carries its
 * VisitPerMonth, so tapping a bar can show that month's revenue below the chart. onClick forwards
 * the five selection extras, but not PRE_YEAR and PRE_MONTH, to the detail screens.
 */
package com.dalroza.enterprise.client.productionanalysis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.productionanalysis.api.ProductionAnalysis;
import com.dalroza.enterprise.server.components.productionanalysis.model.MapAndChartData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ProductionAnalysisChartActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTV;
    private ImageView backBtn;
    private TextView totalVisitsTV;
    private CombinedChart combinedChart;
    private String selectedCRM, selectedCRMSid, selectedYear, preYear, selectedMonth, preMonth, selectedType;
    /**
     * Set only in the success callback; updateTotalVisits and prepareGraph read it, so they must
     * run after it is assigned.
     */
    private MapAndChartData mapAndChartData;

    private TextView visitMapTV, accVisitorTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.prod_analysis_chart_layout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedCRM = bundle.getString(ProductionAnalysisFragment.SELECTED_CRM);
            selectedCRMSid = bundle.getString(ProductionAnalysisFragment.SELECTED_CRM_SID);
            selectedYear = bundle.getString(ProductionAnalysisFragment.SELECTED_YEAR);
            preYear = bundle.getString(ProductionAnalysisFragment.PRE_YEAR);
            selectedMonth = bundle.getString(ProductionAnalysisFragment.SELECTED_MONTH);
            preMonth = bundle.getString(ProductionAnalysisFragment.PRE_MONTH);
            selectedType = bundle.getString(ProductionAnalysisFragment.SELECTED_TYPE);
        }
        init();
        showProgressView(getString(R.string.loadingText));
        getMapAndVisits();
    }

    private void init() {
        titleTV = findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.productionAnalysisChartText));

        totalVisitsTV = findViewById(R.id.totalVisitsText);
        // The header first shows the range without a total; updateTotalVisits later rebuilds the
        // same string with " - " and the total appended.
        String totalVisitMonthsText = getString(R.string.totalVisitsByText)+ " " +selectedCRM+ " " +
                getString(R.string.fromText)+ " " +preMonth+ " " +preYear+ " " +getString(R.string.toText)+ " " +selectedMonth+ " " +selectedYear;
        totalVisitsTV.setText(totalVisitMonthsText);

        backBtn = findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(this);

        combinedChart = findViewById(R.id.chart);
        // An empty no-data text keeps the chart blank instead of showing the library's placeholder
        // while the request runs.
        combinedChart.setNoDataText("");

        visitMapTV = findViewById(R.id.visitMapText);
        visitMapTV.setOnClickListener(this);

        accVisitorTV = findViewById(R.id.accVisitorsText);
        accVisitorTV.setOnClickListener(this);
    }

    /**
     * Sums getVisits over the visit list; for example, months with 3, 5 and 0 visits give 8, and
     * the header ends in " - 8". A null list yields a total of 0.
     */
    private void updateTotalVisits() {
        if (mapAndChartData == null)
            return;

        int totalVisits = 0;
        if (mapAndChartData.getOutput().getVisitList() != null) {
            for (MapAndChartData.VisitPerMonth visitPerMonth : mapAndChartData.getOutput().getVisitList()) {
                totalVisits = totalVisits + visitPerMonth.getVisits();
            }
        }

        String totalVisitMonthsText = getString(R.string.totalVisitsByText)+ " " +selectedCRM+ " " +
                getString(R.string.fromText)+ " " +preMonth+ " " +preYear+ " " +getString(R.string.toText)+ " " +selectedMonth+ " " +selectedYear+ " - " +totalVisits;
        totalVisitsTV.setText(totalVisitMonthsText);
    }

    /**
     * Builds the bar and line data from the visit list; an empty or null list shows a no-data
     * alert that finishes the activity, and the chart is never given data.
     */
    private void prepareGraph() {

        CombinedData combinedData = new CombinedData();
        List<MapAndChartData.VisitPerMonth> visitList = mapAndChartData.getOutput().getVisitList();

        int listSize = visitList == null ? 0 : visitList.size();
        if(listSize  == 0){
            showAlertMessage(getString(R.string.alertErrorTitle),
                    getString(R.string.noDataAvailable),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
            return;
        }

        //Bar graph
        List<BarEntry> visitEntries = new ArrayList<>();
        final List<String> xLabels = new ArrayList<>();
        // Bar i sits at x = i, and its entry carries the VisitPerMonth object that the selection
        // listener reads back.
        for(int i=0; i<listSize; i++){
            int visits = visitList.get(i).getVisits();
            visitEntries.add(new BarEntry(i, visits, visitList.get(i)));
            // The month field is a numeric string turned into a label; an empty one gets an empty
            // label. xLabels index i matches bar x value i.
            String month = visitList.get(i).getMonth();
            xLabels.add(TextUtils.isEmpty(month) ? "" : Utils.getMonthNameFromIndex(Integer.parseInt(month)));
        }

        BarDataSet barDataSet = new BarDataSet(visitEntries, "");

        barDataSet.setColor(Utils.getColor(this, R.color.brandingOlive));
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(14f);
        // Bar labels show the visit count cast to int, for example 4.0 is shown as 4.
        barDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return (int)value + "";
            }
        });
        BarData barData = new BarData(barDataSet);
        // Bars are 0.2 x-units wide and centred on whole-number x values that are 1 apart.
        barData.setBarWidth(0.2f);

        //Line graph
        LineData lineData = new LineData();
        List<Entry> revEntries = new ArrayList<>();
        // Months with an empty newRevenue get no line point, so the line can have fewer points
        // than there are bars; each point keeps x = i, so it stays above its month's bar.
        for(int i=0; i<listSize; i++){
            String newRevenue = visitList.get(i).getNewRevenue();
            if (!TextUtils.isEmpty(newRevenue)) {
                float revenue = Float.parseFloat(newRevenue);
                revEntries.add(new Entry(i, revenue));
            }
        }

        LineDataSet lineDataSet = new LineDataSet(revEntries, "");
        lineDataSet.setColor(Utils.getColor(this, R.color.brandingGraphLine));
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleColor(Utils.getColor(this, R.color.brandingGraphLine));
        lineDataSet.setCircleRadius(5f);
        lineDataSet.setCircleColorHole(Utils.getColor(this, R.color.brandingGraphLine));
        lineDataSet.setFillColor(Utils.getColor(this, R.color.brandingGraphLine));
        lineDataSet.setDrawValues(false);
        // The line uses the right axis and the bars use the left, so revenue and visit counts are
        // scaled independently.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        lineData.addDataSet(lineDataSet);

        // With highlighting off for the line, taps select bar entries, which carry the
        // VisitPerMonth the listener needs.
        lineData.setHighlightEnabled(false);
        lineData.setValueTextSize(14f);

        // CombinedData holds one LineData and one BarData; each setData call fills its own slot.
        combinedData.setData(lineData);
        combinedData.setData(barData);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0);
        // Granularity 1 puts axis labels only at whole x values, which are the indices into
        // xLabels.
        xAxis.setGranularity(1f);
        // The padding of 0.6 on each side keeps the first and last bars clear of the edges; for
        // example, 3 months give xMax 2 and an axis from -0.6 to 2.6.
        xAxis.setAxisMaximum(combinedData.getXMax() + 0.6f);
        xAxis.setAxisMinimum(-0.6f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Rounds the axis value to the nearest bar index; indices at or past the label
                // count get an empty label.
                int index = Math.round(value);
                if(index >= xLabels.size())
                    return "";

                return xLabels.get(index);
            }
        });

        YAxis yLeft = combinedChart.getAxisLeft();
        yLeft.setDrawGridLines(false);
        // Both axes start at zero, and setSpaceBottom(0) stops the left axis from adding extra
        // room below zero.
        yLeft.setAxisMinimum(0f);
        yLeft.setSpaceBottom(0);

        YAxis yRight = combinedChart.getAxisRight();
        yRight.setDrawGridLines(true);
        yRight.setAxisMinimum(0f);
        yRight.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Right-axis (revenue) labels are formatted by Utils.yAxisFormattedValue.
                return Utils.yAxisFormattedValue(value);
            }
        });

        // Bars are drawn first, so the revenue line is painted on top of them.
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        combinedChart.getDescription().setEnabled(false);
        combinedChart.getLegend().setEnabled(false);
        combinedChart.setGridBackgroundColor(Utils.getColor(this, android.R.color.transparent));

        combinedChart.setData(combinedData);
        // The bars and line rise in a 1500 ms animation, and pinch or double-tap zoom is turned
        // off.
        combinedChart.animateY(1500);
        combinedChart.setScaleEnabled(false);

        combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The data object is the VisitPerMonth attached in the bar loop; an entry without
                // one is ignored.
                MapAndChartData.VisitPerMonth visitPerMonth = (MapAndChartData.VisitPerMonth) e.getData();
                if(visitPerMonth == null)
                    return;

                // A missing month falls back to index 0 before going through
                // Utils.getMonthNameFromIndex and then Utils.getFullMonthName.
                int index = 0;
                if (!TextUtils.isEmpty(visitPerMonth.getMonth())) {
                    index = Integer.parseInt(visitPerMonth.getMonth());
                }

                // Produces "$ <revenue> <generatedIn text> <full month name> <year>", where the
                // revenue is the raw string from the response, not reformatted.
                String info = "$ " +visitPerMonth.getNewRevenue()+ " " +getString(R.string.generatedInText)+
                        " " +Utils.getFullMonthName(Utils.getMonthNameFromIndex(index))+ " " +visitPerMonth.getYear();

                // Shown again on each selection; onNothingSelected does nothing, so the last
                // selection's text stays visible.
                findViewById(R.id.generatedInText).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.generatedInText)).setText(info);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    /**
     * Handles clicks on the back button and on the visit map and accompanied visitors links.
     *
     * @param view the view which was clicked
     */
    @Override
    public void onClick(View view) {
        // The clicked view is matched by identity against the three views registered in init.
        if (view == backBtn) {
            finish();
        }else if(view == visitMapTV) {
            // These five keys are the ones AccompaniedVisitorActivity reads, and each detail
            // screen runs its own request with them.
            Intent intent = new Intent(ProductionAnalysisChartActivity.this, VisitMapActivity.class);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_CRM, selectedCRM);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_CRM_SID, selectedCRMSid);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_YEAR, selectedYear);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_MONTH, selectedMonth);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_TYPE, selectedType);
            startActivity(intent);
        }else if(view == accVisitorTV) {
            Intent intent = new Intent(ProductionAnalysisChartActivity.this, AccompaniedVisitorActivity.class);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_CRM, selectedCRM);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_CRM_SID, selectedCRMSid);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_YEAR, selectedYear);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_MONTH, selectedMonth);
            intent.putExtra(ProductionAnalysisFragment.SELECTED_TYPE, selectedType);
            startActivity(intent);
        }
    }

    private void getMapAndVisits() {

        // Sends the same arguments in the same order as the request in AccompaniedVisitorActivity:
        // CRM, year, converted month, CRM sid and type.
        ServiceLocator.get()
                .need(ProductionAnalysis.class)
                .getMapAndVisits(ProductionAnalysisChartActivity.this,
                        selectedCRM,
                        selectedYear, Utils.getFullMonthName(selectedMonth),
                        selectedCRMSid,
                        selectedType,
                        new RPSResponse<MapAndChartData>() {

                            @Override
                            public void response(MapAndChartData response) {

                                dismissProgressView();

                                // Only a non-null response whose status matches statusSuccess is
                                // charted; anything else shows a finishing alert.
                                if (response != null && getString(R.string.statusSuccess).equals(response.getStatus())) {

                                    mapAndChartData = response;
                                    // updateTotalVisits and prepareGraph both read
                                    // mapAndChartData, so the assignment must come before them; an
                                    // empty visit list still updates the header (total 0) before
                                    // prepareGraph shows its alert.
                                    updateTotalVisits();
                                    prepareGraph();
                                } else {
                                    showAlertMessage(getString(R.string.alertTitleText),
                                            response != null ? response.getMessage() : getString(R.string.noDataAvailable),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }, new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                }
                            }

                            @Override
                            public void error(Throwable throwable) {

                                dismissProgressView();
                                // Utils.getErrorMessage turns the throwable into the text of an
                                // alert that finishes the activity on OK or cancel.
                                String error = Utils.getErrorMessage(ProductionAnalysisChartActivity.this, throwable);
                                showAlertMessage(getString(R.string.alertTitleText), error, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }

                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            }
                        });
    }
}
