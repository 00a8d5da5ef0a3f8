/*
 * Fetches a submission report for the date range held in FilterFragment and shows it as a
 * three-bar chart plus a grid of figures. onViewCreated and onFilterSubmit both format the range
 * as MMddyyyy, show a progress view and call getSubmissionReport. Its callback stores a successful
 * result in submissionData, then calls prepareGraph and updateScreen; both read that field and
 * return early while it is null. A failed status or a request error shows an alert, and dismissing
 * or cancelling that alert finishes the hosting activity.
 */
package com.dalroza.enterprise.client.cvcreport.submission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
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
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.FilterFragment;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.submission.api.Submission;
import com.dalroza.enterprise.server.components.cvcreport.submission.model.SubmissionData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class SubmissionFragment extends BaseFragment implements FilterActivity.ClickListener
{
    /**
     * Found in onViewCreated; prepareGraph configures it only after data arrives.
     */
    private BarChart barChart;
    /**
     * Holds the last successful response. It stays null until the first request succeeds, and a
     * later failure leaves the previous value in place.
     */
    private SubmissionData submissionData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.submission_graph_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        barChart = view.findViewById(R.id.chart);
        // An empty no-data text keeps the chart blank while the request is in progress.
        barChart.setNoDataText("");

        // Dates go to the service as two-digit month, two-digit day and four-digit year with no
        // separators.
        final String fromDate = Utils.formatDateTime(FilterFragment.fromCal.getTime(), "MMddyyyy");
        final String toDate = Utils.formatDateTime(FilterFragment.toCal.getTime(), "MMddyyyy");

        showProgressView(getString(R.string.loadingText));
        getSubmissionReport(fromDate, toDate);
    }

    private void prepareGraph()
    {
        if (submissionData == null)
        {
            return;
        }

        ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
        final ArrayList<String> xAxisEntries = new ArrayList<String>();

        List<SubmissionData.SubmissionReport> reports = submissionData.getOutput()
                .getSubmissionReportList();
        int reportSize = reports == null ? 0 : reports.size();
        SubmissionData.SubmissionReport value = null;

        // The break keeps the first row whose company type is ALL, matched without regard to case.
        // When no row matches, value holds the last row read.
        for (int i = 0; i < reportSize; i++)
        {
            value = reports.get(i);

            if (value != null && value.getCompanyType()
                    .equalsIgnoreCase("ALL"))
            {
                break;
            }
        }

        // No report to chart
        if (value == null)
        {
            // value is null only when the list is empty or the last row read is null. The chart
            // then shows the no-data text in grey.
            barChart.setNoDataText(getString(R.string.noDataAvailable));
            barChart.getPaint(Chart.PAINT_INFO)
                    .setColor(ContextCompat.getColor(getContext(), R.color.grey80));
            return;
        }

        // Each bar's x is its slot, 0, 1 or 2, and its y is the count parsed as a float; the raw
        // string is kept as the entry's data. A non-numeric or null count makes the parse throw.
        barEntries.add(new BarEntry(0, Float.parseFloat(value.getSubmission()),
                value.getSubmission()));
        xAxisEntries.add("Submission");

        barEntries.add(new BarEntry(1, Float.parseFloat(value.getQuoted()),
                value.getQuoted()));
        xAxisEntries.add("Quoted");

        barEntries.add(new BarEntry(2, Float.parseFloat(value.getBound()),
                value.getBound()));
        xAxisEntries.add("Bound");

        BarDataSet bardataset = new BarDataSet(barEntries, "");
        bardataset.setDrawValues(false);
        bardataset.setColors(new int[]{Utils.getColor(getContext(), R.color.brandingGreen1)});

        BarData data = new BarData(bardataset);
        // With bars one x unit apart, a width of 0.24 leaves about three quarters of each slot as
        // gap.
        data.setBarWidth(0.24f);

        if (data.getDataSets().get(0)
                .getEntryCount() == 0)
        {
            barChart.setNoDataText(getString(R.string.noDataAvailable));
            barChart.getPaint(Chart.PAINT_INFO)
                    .setColor(ContextCompat.getColor(getContext(), R.color.grey80));
            return;
        }
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps axis labels on whole x values, one per bar.
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // Rounds the axis position to a bar slot, so 1.0 and 0.8 both give index 1,
                // Quoted. Slots from 3 upward get no label.
                int index = Math.round(value);
                if (index >= xAxisEntries.size())
                    return "";

                return xAxisEntries.get(index);
            }
        });

        // Starts the bars at zero, so their heights compare directly.
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);

        // The right axis shows no labels or grid, which leaves the values on the left axis.
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);

        barChart.setGridBackgroundColor(Utils.getColor(getContext(), android.R.color.transparent));
        barChart.setData(data);
        // Bars grow upward over 1500 ms once the data is set.
        barChart.animateY(1500);
        CustomMarkerView markerView = new CustomMarkerView(getContext(),
                R.layout.custom_marker_view_olive_green, false, true);
        // Set the marker to the chart
        barChart.setMarker(markerView);
        // Zooming is off, so all three bars stay in view.
        barChart.setScaleEnabled(false);
    }

    private void updateScreen()
    {
        // Fills three rows of figures: MGA goes to the first row, BG to the second and ALL to the
        // third. Company types match without regard to case, and other types are ignored. If a
        // type appears twice, the later row's figures overwrite the earlier ones.
        if (submissionData == null)
            return;
        List<SubmissionData.SubmissionReport> reports = submissionData.getOutput().getSubmissionReportList();
        int reportSize = reports == null ? 0 : reports.size();

        for (int i = 0; i < reportSize; i++)
        {
            SubmissionData.SubmissionReport value = reports.get(i);

            if (value != null && value.getCompanyType().equalsIgnoreCase("MGA"))
            {
                // Each count is parsed as a float before formatting, so a non-numeric count throws
                // here as well.
                float mgaSub = Float.parseFloat(value.getSubmission());
                ((TextView)getView().findViewById(R.id.submission1Value)).setText(Utils.getFormattedValue(mgaSub));

                float mgaQuot = Float.parseFloat(value.getQuoted());
                ((TextView)getView().findViewById(R.id.quoted1Value)).setText(Utils.getFormattedValue(mgaQuot));

                float mgaBound = Float.parseFloat(value.getBound());
                ((TextView)getView().findViewById(R.id.bound1Value)).setText(Utils.getFormattedValue(mgaBound));
            }
            else if (value != null && value.getCompanyType().equalsIgnoreCase("BG"))
            {
                float companySub = Float.parseFloat(value.getSubmission());
                ((TextView)getView().findViewById(R.id.submission2Value)).setText(Utils.getFormattedValue(companySub));

                float companyQuot = Float.parseFloat(value.getQuoted());
                ((TextView)getView().findViewById(R.id.quoted2Value)).setText(Utils.getFormattedValue(companyQuot));

                float companyBound = Float.parseFloat(value.getBound());
                ((TextView)getView().findViewById(R.id.bound2Value)).setText(Utils.getFormattedValue(companyBound));
            }
            else if (value != null && value.getCompanyType().equalsIgnoreCase("ALL"))
            {
                float totalSub = Float.parseFloat(value.getSubmission());
                ((TextView)getView().findViewById(R.id.submission3Value)).setText(Utils.getFormattedValue(totalSub));

                float totalQuot = Float.parseFloat(value.getQuoted());
                ((TextView)getView().findViewById(R.id.quoted3Value)).setText(Utils.getFormattedValue(totalQuot));

                float totalBound = Float.parseFloat(value.getBound());
                ((TextView)getView().findViewById(R.id.bound3Value)).setText(Utils.getFormattedValue(totalBound));
            }
        }
    }

    private void getSubmissionReport(final String fromDate, final String toDate)
    {
        // The Submission service comes from ServiceLocator and answers asynchronously through the
        // RPSResponse callback.
        ServiceLocator.get()
                .need(Submission.class)
                .getSubmissionReport(getActivity(), fromDate, toDate, new RPSResponse<SubmissionData>()
                {
                    @Override
                    public void response(SubmissionData data)
                    {
                        // On both the success and the error path, the progress view is dismissed
                        // before the isAdded check.
                        dismissProgressView();
                        // Nothing is shown once the user has left the screen.
                        if (!isAdded())
                            return;
                        // Success needs a non-null response whose status equals the statusSuccess
                        // string. The graph is built before the figures are filled.
                        if (data != null && getString(R.string.statusSuccess)
                                .equals(data.getStatus()))
                        {
                            submissionData = data;
                            prepareGraph();
                            updateScreen();
                        }
                        else
                        {
                            // The server's message is shown, and both OK and cancel finish the
                            // hosting activity.
                            showAlertMessage(getString(R.string.alertTitleText), data.getMessage(),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    }, new DialogInterface.OnCancelListener()
                                    {
                                        @Override
                                        public void onCancel(DialogInterface dialog)
                                        {
                                            getActivity().finish();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void error(Throwable e)
                    {
                        dismissProgressView();
                        if (!isAdded())
                            return;
                        // Utils.getErrorMessage turns the throwable into display text. Closing the
                        // alert either way finishes the activity.
                        final String message = Utils.getErrorMessage(getContext(), e);
                        showAlertMessage(getString(R.string.alertTitleText), message,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }, new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        getActivity().finish();
                                    }
                                });
                    }
                });
    }

    @Override
    public void onFilterSubmit()
    {
        // Runs the same fetch as onViewCreated with the updated range. A successful response
        // replaces submissionData and redraws both the chart and the figures.
        final String fromDate = Utils.formatDateTime(FilterFragment.fromCal.getTime(), "MMddyyyy");
        final String toDate = Utils.formatDateTime(FilterFragment.toCal.getTime(), "MMddyyyy");

        showProgressView(getString(R.string.loadingText));
        getSubmissionReport(fromDate, toDate);
    }

    /**
     * No mail action is taken for this report.
     */
    @Override
    public void onMailReport(Bundle filterObject)
    {

    }
}
