/*
 * Fills one page of a score card with text values and bar charts, using data held by the hosting
 * ScoreCardActivity. The page index and the score card type come from the fragment arguments. For
 * type "SL", prepareGraphStandardLines draws only the vertical chart from standard-lines premium
 * data. For any other type, updateScreen sets titles and text tables, then prepareGraph fills the
 * vertical chart and prepareHorizontalGraph the horizontal one. In each case the static
 * ScoreCardActivity.option chooses between premium and revenue data. These methods run only after
 * onViewCreated has looked up the views, because they use those fields and getView().
 */
package com.dalroza.enterprise.client.cvc.scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.common.CustomMarkerView;
import com.dalroza.enterprise.client.common.MultiLineXAxisRenderer;
import com.dalroza.enterprise.client.common.MultilineHorizontalXAxisRenderer;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardPremiumData;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardRevenueData;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.model.ScoreCardSLPremiumData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The host must be a ScoreCardActivity, because every data read casts getActivity() to it. Each
 * page is switched on pageIndex, and the supported pages are 0 to 3.
 */
public class ScoreCardFragment extends BaseFragment {
    /**
     * Picks which page content is shown. Bundle.getInt returns 0 when the key is absent, so a
     * fragment without that argument shows page 0.
     */
    private int pageIndex;
    private BarChart barChart;
    private HorizontalBarChart horizontalChart;
    /**
     * Titles above the first and the second chart. labelTV1 is set only on pages 1 and 2 of the
     * non-SL path.
     */
    private TextView labelTV, labelTV1;
    /**
     * Unit captions for the charts. They say premium or revenue in dollars, except on page 3 where
     * dollarLabelTV shows a policy-count caption.
     */
    private TextView dollarLabelTV, dollarLabelTV1;
    /**
     * Compared with "SL" in onViewCreated to choose the standard-lines layout.
     */
    private String scorecardType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without a bundle. In that case both
        // fields keep their defaults: 0 and null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageIndex = arguments.getInt("SCORE_CARD_PAGE_INDEX");
            scorecardType = arguments.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.score_card_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        labelTV = view.findViewById(R.id.labelText);
        labelTV1 = view.findViewById(R.id.labelText1);
        dollarLabelTV = view.findViewById(R.id.dollarLabelText);
        dollarLabelTV1 = view.findViewById(R.id.dollarLabelText1);
        barChart = view.findViewById(R.id.chart);
        horizontalChart = view.findViewById(R.id.chart1);

        // Reads the same two arguments as onCreate, so the fields are set before the branch below
        // uses them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageIndex = arguments.getInt("SCORE_CARD_PAGE_INDEX");
            scorecardType = arguments.getString("type");
        }

        // The "type" argument must be present, because equals is called on it directly. Any value
        // other than "SL", compared case-sensitively, takes the premium/revenue path.
        if (scorecardType.equals("SL")) {
            prepareGraphStandardLines();
        } else {
            // updateScreen runs first so the titles and section visibility are set for the page.
            // Then the two chart builders fill the charts; each one falls back to a no-data
            // message when its page has nothing to plot.
            updateScreen();
            prepareGraph();
            prepareHorizontalGraph();
        }
    }

    /**
     * Sets the titles and chooses which section is visible for the page. Page 0 shows the
     * policy-count text table, pages 1 and 2 show the second chart, and page 3 shows the
     * submission table. Pages outside 0 to 3 change nothing.
     */
    private void updateScreen() {
        String policyCount, renewalCount, renewalRevenue, newRevenue, renewPremium, newPremium, totalPremium, totalRevenue, cancellationCount, producerId;
        switch (pageIndex) {
            case 0:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    // The activity's premium data and its output must be non-null here. Only the
                    // list and its first element are checked. Only the first PolicyCounts entry is
                    // shown; any further entries are ignored.
                    List<ScoreCardPremiumData.PolicyCounts> policyCounts = ((ScoreCardActivity) getActivity()).getScoreCardPremiumData().getOutput().getPolicyCounts();
                    if (policyCounts != null && policyCounts.size() > 0) {
                        ScoreCardPremiumData.PolicyCounts firstCounts = policyCounts.get(0);
                        if (firstCounts != null) {
                            producerId = firstCounts.getProducerId();
                            cancellationCount = firstCounts.getCancellationCount();
                            policyCount = firstCounts.getPolicyCount();
                            renewalCount = firstCounts.getRenewalCount();
                            renewalRevenue = firstCounts.getRenewalRevenue();
                            newRevenue = firstCounts.getNewRevenue();
                            renewPremium = firstCounts.getRenewPremium();
                            newPremium = firstCounts.getNewPremium();
                            totalPremium = firstCounts.getTotalPremium();
                            totalRevenue = firstCounts.getTotalRevenue();
                        } else {
                            // A null first element is handled like an empty list: every value
                            // becomes null, and setText(null) leaves the fields blank.
                            producerId = cancellationCount = policyCount = renewalCount = renewalRevenue = newRevenue = renewPremium = newPremium = totalPremium = totalRevenue = null;
                        }
                    } else {
                        producerId = cancellationCount = policyCount = renewalCount = renewalRevenue = newRevenue = renewPremium = newPremium = totalPremium = totalRevenue = null;
                    }

                    labelTV.setText(getString(R.string.topBrokersByPremium));
                    dollarLabelTV.setText(getString(R.string.premiumInDollars));
                    dollarLabelTV1.setText(getString(R.string.premiumInDollars));
                } else {
                    // Revenue mode reads the same ten fields from the revenue model, so the text
                    // table looks the same in both modes.
                    List<ScoreCardRevenueData.PolicyCounts> policyCounts = ((ScoreCardActivity) getActivity()).getScoreCardRevenueData().getOutput().getPolicyCounts();
                    if (policyCounts != null && policyCounts.size() > 0) {
                        ScoreCardRevenueData.PolicyCounts firstCounts = policyCounts.get(0);
                        if (firstCounts != null) {
                            producerId = firstCounts.getProducerId();
                            cancellationCount = firstCounts.getCancellationCount();
                            policyCount = firstCounts.getPolicyCount();
                            renewalCount = firstCounts.getRenewalCount();
                            renewalRevenue = firstCounts.getRenewalRevenue();
                            newRevenue = firstCounts.getNewRevenue();
                            renewPremium = firstCounts.getRenewPremium();
                            newPremium = firstCounts.getNewPremium();
                            totalPremium = firstCounts.getTotalPremium();
                            totalRevenue = firstCounts.getTotalRevenue();
                        } else {
                            producerId = cancellationCount = policyCount = renewalCount = renewalRevenue = newRevenue = renewPremium = newPremium = totalPremium = totalRevenue = null;
                        }
                    } else {
                        producerId = cancellationCount = policyCount = renewalCount = renewalRevenue = newRevenue = renewPremium = newPremium = totalPremium = totalRevenue = null;
                    }

                    labelTV.setText(getString(R.string.topBrokersByRevenue));
                    dollarLabelTV.setText(getString(R.string.revenueInDollars));
                    dollarLabelTV1.setText(getString(R.string.revenueInDollars));
                }
                // Page 0 has a single chart, so the second chart's layout is hidden and only the
                // policy-count table is shown.
                getView().findViewById(R.id.graph2Layout).setVisibility(View.GONE);
                getView().findViewById(R.id.textLayout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.textLayout1).setVisibility(View.GONE);

                ((TextView) getView().findViewById(R.id.producerIdValue)).setText(producerId);
                ((TextView) getView().findViewById(R.id.cancellationValue)).setText(cancellationCount);
                ((TextView) getView().findViewById(R.id.policyValue)).setText(policyCount);

                ((TextView) getView().findViewById(R.id.renewalValue)).setText(renewalCount);
                // Without a PolicyCounts entry there are no amounts, and their values stay empty.
                if (renewalRevenue == null)
                    break;

                // Only the amounts are formatted as currency. The producer id and the counts above
                // are shown exactly as received.
                NumberFormat usdFormat = Utils.getUSDFormatter();

                // Only renewalRevenue is checked for null. The other five amount strings are
                // parsed the same way, so they must hold numbers whenever it does. A string such
                // as "1250.5" parses to 1250.5 before formatting, and a non-numeric string throws
                // NumberFormatException.
                double amount = Double.parseDouble(renewalRevenue);
                ((TextView) getView().findViewById(R.id.renewalRevenueValue)).setText(usdFormat.format(amount));

                amount = Double.parseDouble(newRevenue);
                ((TextView) getView().findViewById(R.id.newRevenueValue)).setText(usdFormat.format(amount));

                amount = Double.parseDouble(renewPremium);
                ((TextView) getView().findViewById(R.id.renewalPremiumValue)).setText(usdFormat.format(amount));

                amount = Double.parseDouble(newPremium);
                ((TextView) getView().findViewById(R.id.newPremiumValue)).setText(usdFormat.format(amount));

                amount = Double.parseDouble(totalPremium);
                ((TextView) getView().findViewById(R.id.totalPremiumValue)).setText(usdFormat.format(amount));

                amount = Double.parseDouble(totalRevenue);
                ((TextView) getView().findViewById(R.id.totalRevenueValue)).setText(usdFormat.format(amount));
                break;
            case 1:
                // Pages 1 and 2 hold two charts, so both titles are set: line of business or
                // carriers above, and teams or divisions below.
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    labelTV.setText(getString(R.string.topLobByPremium));
                    labelTV1.setText(getString(R.string.topTeamsByPremium));
                    dollarLabelTV.setText(getString(R.string.premiumInDollars));
                    dollarLabelTV1.setText(getString(R.string.premiumInDollars));

                } else {
                    labelTV.setText(getString(R.string.topLobByRevenue));
                    labelTV1.setText(getString(R.string.topTeamsByRevenue));
                    dollarLabelTV.setText(getString(R.string.revenueInDollars));
                    dollarLabelTV1.setText(getString(R.string.revenueInDollars));
                }
                // The second chart's layout is shown here, and both text tables are hidden.
                getView().findViewById(R.id.graph2Layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.textLayout).setVisibility(View.GONE);
                getView().findViewById(R.id.textLayout1).setVisibility(View.GONE);
                break;
            case 2:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    labelTV.setText(getString(R.string.topCarriersByPremium));
                    labelTV1.setText(getString(R.string.topDivisionsByPremium));
                    dollarLabelTV.setText(getString(R.string.premiumInDollars));
                    dollarLabelTV1.setText(getString(R.string.premiumInDollars));
                } else {
                    labelTV.setText(getString(R.string.topCarriersByRevenue));
                    labelTV1.setText(getString(R.string.topDivisionsByRevenue));
                    dollarLabelTV.setText(getString(R.string.revenueInDollars));
                    dollarLabelTV1.setText(getString(R.string.revenueInDollars));
                }
                getView().findViewById(R.id.graph2Layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.textLayout).setVisibility(View.GONE);
                getView().findViewById(R.id.textLayout1).setVisibility(View.GONE);
                break;
            case 3:
                // Page 3 plots counts rather than money, so dollarLabelTV gets a policy-count
                // caption. dollarLabelTV1 is left unchanged because the second chart is hidden.
                labelTV.setText(getString(R.string.submissionQuoteBindText));
                dollarLabelTV.setText(getString(R.string.numOfPoliciesText));
                updateSubmissionData();
                getView().findViewById(R.id.graph2Layout).setVisibility(View.GONE);
                getView().findViewById(R.id.textLayout).setVisibility(View.GONE);
                getView().findViewById(R.id.textLayout1).setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Copies submission, quoted and bound counts into a three-row table. Reports with company type
     * MGA fill row 1, BG fills row 2 and ALL fills row 3, matched without regard to case. Unlike
     * updateScreen, this method tolerates a null data object and a null list, which leaves the
     * table untouched.
     */
    private void updateSubmissionData() {
        if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
            ScoreCardPremiumData scoreCardData = ((ScoreCardActivity) getActivity()).getScoreCardPremiumData();
            if (scoreCardData != null) {
                List<ScoreCardPremiumData.SubmissionReport> submissionReportList = scoreCardData.getOutput().getSubmissionReportList();
                // A null list counts as zero reports, so the loop does not run.
                int size = submissionReportList == null ? 0 : submissionReportList.size();
                for (int i = 0; i < size; i++) {
                    ScoreCardPremiumData.SubmissionReport report = submissionReportList.get(i);
                    // A non-null report must have a non-null company type, because
                    // equalsIgnoreCase is called on it. When two reports share a type, the later
                    // one overwrites the row. Types other than the three listed are skipped.
                    if (report != null && report.getCompanyType().equalsIgnoreCase("MGA")) {
                        ((TextView) getView().findViewById(R.id.submission1Value)).setText(report.getSubmission());
                        ((TextView) getView().findViewById(R.id.quoted1Value)).setText(report.getQuoted());
                        ((TextView) getView().findViewById(R.id.bound1Value)).setText(report.getBound());
                    } else if (report != null && report.getCompanyType().equalsIgnoreCase("BG")) {
                        ((TextView) getView().findViewById(R.id.submission2Value)).setText(report.getSubmission());
                        ((TextView) getView().findViewById(R.id.quoted2Value)).setText(report.getQuoted());
                        ((TextView) getView().findViewById(R.id.bound2Value)).setText(report.getBound());
                    } else if (report != null && report.getCompanyType().equalsIgnoreCase("ALL")) {
                        ((TextView) getView().findViewById(R.id.submission3Value)).setText(report.getSubmission());
                        ((TextView) getView().findViewById(R.id.quoted3Value)).setText(report.getQuoted());
                        ((TextView) getView().findViewById(R.id.bound3Value)).setText(report.getBound());
                    }
                }
            }

        } else {
            ScoreCardRevenueData scoreCardData = ((ScoreCardActivity) getActivity()).getScoreCardRevenueData();
            if (scoreCardData != null) {
                List<ScoreCardRevenueData.SubmissionReport> submissionReportList = scoreCardData.getOutput().getSubmissionReportList();
                int size = submissionReportList == null ? 0 : submissionReportList.size();
                for (int i = 0; i < size; i++) {
                    ScoreCardRevenueData.SubmissionReport report = submissionReportList.get(i);
                    if (report != null && report.getCompanyType().equalsIgnoreCase("MGA")) {
                        ((TextView) getView().findViewById(R.id.submission1Value)).setText(report.getSubmission());
                        ((TextView) getView().findViewById(R.id.quoted1Value)).setText(report.getQuoted());
                        ((TextView) getView().findViewById(R.id.bound1Value)).setText(report.getBound());
                    } else if (report != null && report.getCompanyType().equalsIgnoreCase("BG")) {
                        ((TextView) getView().findViewById(R.id.submission2Value)).setText(report.getSubmission());
                        ((TextView) getView().findViewById(R.id.quoted2Value)).setText(report.getQuoted());
                        ((TextView) getView().findViewById(R.id.bound2Value)).setText(report.getBound());
                    } else if (report != null && report.getCompanyType().equalsIgnoreCase("ALL")) {
                        ((TextView) getView().findViewById(R.id.submission3Value)).setText(report.getSubmission());
                        ((TextView) getView().findViewById(R.id.quoted3Value)).setText(report.getQuoted());
                        ((TextView) getView().findViewById(R.id.bound3Value)).setText(report.getBound());
                    }
                }
            }
        }
    }

    /**
     * Builds the vertical bar chart for the current page. Page 0 uses top brokers, page 1 top
     * lines of business, page 2 top carriers, and page 3 the ALL submission report. The entries
     * and labels lists are filled in parallel, so label i names the bar at x = i. The axis
     * formatter depends on that pairing.
     */
    private void prepareGraph() {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // Final so the anonymous axis formatter below can read it after this method returns.
        final ArrayList<String> labels = new ArrayList<>();

        List<ScoreCardPremiumData.SubmissionReport> submissionReportList;
        List<ScoreCardPremiumData.TopBrokers> topBrokersList;
        List<ScoreCardPremiumData.TopLob> topLobList;
        List<ScoreCardPremiumData.TopCarriers> topCarriersList;
        int size = 0;
        ScoreCardPremiumData scoreCardPremiumData = null;
        ScoreCardRevenueData scoreCardRevenueData = null;
        // Only the data object for the current option is fetched; the other stays null. Each case
        // therefore checks the option again and reads only the matching object.
        if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
            scoreCardPremiumData = ((ScoreCardActivity) getActivity()).getScoreCardPremiumData();
        } else {
            scoreCardRevenueData = ((ScoreCardActivity) getActivity()).getScoreCardRevenueData();
        }

        switch (pageIndex) {
            case 0:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    topBrokersList = scoreCardPremiumData.getOutput().getTopBrokers();
                    size = topBrokersList == null ? 0 : topBrokersList.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardPremiumData.TopBrokers topBrokers = topBrokersList.get(i);
                        String totalPremium = topBrokers.getTotalPremium();
                        // The bar's height is the float parse of the amount string, so "1500.75"
                        // gives a bar of 1500.75 at slot i. The raw string is kept as the entry's
                        // data object. Every amount must be numeric, or Float.parseFloat throws.
                        yVals1.add(new BarEntry(i, Float.parseFloat(totalPremium), totalPremium));
                        labels.add(topBrokers.getName());
                    }
                } else {
                    List<ScoreCardRevenueData.TopBrokers> topBrokersList1;
                    topBrokersList1 = scoreCardRevenueData.getOutput().getTopBrokers();
                    size = topBrokersList1 == null ? 0 : topBrokersList1.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardRevenueData.TopBrokers topBrokers = topBrokersList1.get(i);
                        // Revenue mode plots the total net revenue instead of total premium. The
                        // labels stay the broker names.
                        String value = topBrokers.getTotalNETRevenue();
                        yVals1.add(new BarEntry(i, Float.parseFloat(value), value));
                        labels.add(topBrokers.getName());
                    }
                }
                break;
            case 1:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    topLobList = scoreCardPremiumData.getOutput().getTopLob();
                    size = topLobList == null ? 0 : topLobList.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardPremiumData.TopLob topLob = topLobList.get(i);
                        String totalPremium = topLob.getTotalPremium();
                        yVals1.add(new BarEntry(i, Float.parseFloat(totalPremium), totalPremium));
                        labels.add(topLob.getDescription());
                    }
                } else {
                    List<ScoreCardRevenueData.TopLob> topLobList1;
                    topLobList1 = scoreCardRevenueData.getOutput().getTopLob();
                    size = topLobList1 == null ? 0 : topLobList1.size();
                    for (int i = 0; i < size; i++) {                       
                        ScoreCardRevenueData.TopLob topLob = topLobList1.get(i);
                        String value = topLob.getTotalNETRevenue();
                        yVals1.add(new BarEntry(i, Float.parseFloat(value), value));
                        labels.add(topLob.getDescription());
                    }
                }
                break;
            case 2:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    topCarriersList = scoreCardPremiumData.getOutput().getTopCarriers();
                    size = topCarriersList == null ? 0 : topCarriersList.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardPremiumData.TopCarriers topCarriers = topCarriersList.get(i);
                        String totalPremium = topCarriers.getTotalPremium();
                        yVals1.add(new BarEntry(i, Float.parseFloat(totalPremium), totalPremium));
                        labels.add(topCarriers.getName());
                    }
                } else {
                    List<ScoreCardRevenueData.TopCarriers> topCarriersList1;
                    topCarriersList1 = scoreCardRevenueData.getOutput().getTopCarriers();
                    size = topCarriersList1 == null ? 0 : topCarriersList1.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardRevenueData.TopCarriers topCarriers = topCarriersList1.get(i);
                        String value = topCarriers.getTotalNETRevenue();
                        yVals1.add(new BarEntry(i, Float.parseFloat(value), value));
                        labels.add(topCarriers.getName());
                    }
                }
                break;

            case 3:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    submissionReportList = scoreCardPremiumData.getOutput().getSubmissionReportList();
                    size = submissionReportList == null ? 0 : submissionReportList.size();
                    ScoreCardPremiumData.SubmissionReport submissionReport = null;
                    // After this loop, submissionReport holds the first ALL report. If there is
                    // none, it holds the last element examined, or null for an empty list. That is
                    // why the type is checked again below.
                    for (int i = 0; i < size; i++) {
                        submissionReport = submissionReportList.get(i);
                        if (submissionReport != null && submissionReport.getCompanyType().equalsIgnoreCase("ALL")) {
                            break;
                        }
                    }
                    // Without an ALL entry nothing is plotted and the chart shows the no-data text.
                    if (submissionReport == null || !submissionReport.getCompanyType().equalsIgnoreCase("ALL"))
                        break;
                    String submission = submissionReport.getSubmission();
                    // The three stages always take x slots 0, 1 and 2 with fixed English labels,
                    // whatever the order of the reports in the list.
                    yVals1.add(new BarEntry(0, Float.parseFloat(submission), submission));
                    labels.add("Submission");

                    String quoted = submissionReport.getQuoted();
                    yVals1.add(new BarEntry(1, Float.parseFloat(quoted), quoted));
                    labels.add("Quoted");

                    String bound = submissionReport.getBound();
                    yVals1.add(new BarEntry(2, Float.parseFloat(bound), bound));
                    labels.add("Bound");
                } else {
                    List<ScoreCardRevenueData.SubmissionReport> submissionReportList1;
                    submissionReportList1 = scoreCardRevenueData.getOutput().getSubmissionReportList();
                    size = submissionReportList1 == null ? 0 : submissionReportList1.size();
                    ScoreCardRevenueData.SubmissionReport submissionReport = null;
                    for (int i = 0; i < size; i++) {
                        submissionReport = submissionReportList1.get(i);
                        if (submissionReport != null && submissionReport.getCompanyType().equalsIgnoreCase("ALL")) {
                            break;
                        }
                    }
                    // Without an ALL entry nothing is plotted and the chart shows the no-data text.
                    if (submissionReport == null || !submissionReport.getCompanyType().equalsIgnoreCase("ALL"))
                        break;
                    String submission = submissionReport.getSubmission();
                    yVals1.add(new BarEntry(0, Float.parseFloat(submission), submission));
                    labels.add("Submission");

                    String quoted = submissionReport.getQuoted();
                    yVals1.add(new BarEntry(1, Float.parseFloat(quoted), quoted));
                    labels.add("Quoted");

                    String bound = submissionReport.getBound();
                    yVals1.add(new BarEntry(2, Float.parseFloat(bound), bound));
                    labels.add("Bound");
                }

                break;

            default:
                break;
        }

        // The data set has an empty label, and its value text is off, so bars carry no numbers;
        // the marker view shows details instead. All bars share one branding color.
        BarDataSet set = new BarDataSet(yVals1, "");
        set.setDrawValues(false);
        set.setColors(Utils.getColor(getContext(), R.color.brandingGreen1));
        BarData data = new BarData(set);
        // Bar width is in x-axis units, so with slots one unit apart each bar fills 24% of its
        // slot.
        data.setBarWidth(0.24f);
        // An empty page stops here, before setData. PAINT_INFO is the paint for the chart's
        // no-data message, so this colors that text grey. None of the axis, renderer or marker
        // setup below runs.
        if (data.getDataSets().get(0).getEntryCount() == 0) {
            barChart.setNoDataText(getString(R.string.noDataAvailable));
            barChart.getPaint(Chart.PAINT_INFO).setColor(ContextCompat.getColor(getContext(), R.color.grey80));
            return;
        }

        final XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps axis ticks on whole slots, so each tick maps to one label.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The tick value is rounded to the nearest slot, so 2.0 gives labels.get(2).
                // Values past the last label return an empty string instead of throwing.
                int index = Math.round(value);
                if (index >= labels.size())
                    return "";
                return labels.get(index);
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        // The value axis starts at zero, so bar lengths compare true to their amounts.
        leftAxis.setAxisMinimum(0);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.yAxisFormattedValue(value);
            }
        });

        // The longest label length, in characters, drives both the label offset passed to the
        // renderer and the extra bottom space.
        int maxLebel = getMaxLabelWidth(labels);
        int xOffset = 140;
        // With more than six labels, the offset shrinks as the longest label grows. For example, 8
        // labels with the longest 25 characters give 125. A longest label of 1 to 10 characters
        // keeps 140, and 0 falls to the last branch, giving 92.
        if (labels.size() > 6) {
            if (maxLebel <= 0 || maxLebel > 10) {
                if (maxLebel > 10 && maxLebel <= 20) {
                    xOffset = 135;
                } else if (maxLebel > 20 && maxLebel <= 30) {
                    xOffset = 125;
                } else if (maxLebel > 30 && maxLebel <= 40) {
                    xOffset = 115;
                } else if (maxLebel > 40 && maxLebel <= 50) {
                    xOffset = 100;
                } else if (maxLebel > 50 && maxLebel <= 60) {
                    xOffset = 95;
                } else {
                    xOffset = 92;
                }
            }
        } else {
            // Six or fewer labels ignore length: fewer than four give 220, and four to six give
            // 140.
            if (labels.size() < 4) {
                xOffset = 220;
            } else {
                xOffset = 140;
            }
        }

        float textSize = xAxis.getTextSize();
        // Shrinks the axis text by 6 dp, converted to pixels. If that leaves zero or less, 12 is
        // used instead.
        float newSize = textSize - Utils.convertDpToPx(getContext(), 6f);
        xAxis.setTextSize(newSize <= 0 ? 12 : newSize);
        // The offset chosen above goes to the multi-line renderer, which draws the names beneath
        // the bars.
        MultiLineXAxisRenderer multiLineXAxisRenderer = new MultiLineXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(), barChart.getTransformer(YAxis.AxisDependency.LEFT), xOffset);
        barChart.setXAxisRenderer(multiLineXAxisRenderer);

        barChart.getDescription().setEnabled(false);
        // Extra bottom space grows with label length. A 25-character label gives 75.
        barChart.setExtraBottomOffset(maxLebel * 3);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setGridBackgroundColor(Utils.getColor(getContext(), android.R.color.transparent));
        // Data is set only after the axes and renderer are configured, then the bars grow upward
        // over 1500 ms.
        barChart.setData(data);
        barChart.animateY(1500);

        // Page 3 shows counts, so the marker is told whether to present amounts or submission
        // figures.
        boolean isAmount = pageIndex != 3;
        boolean isSubmission = pageIndex == 3;

        CustomMarkerView markerView = new CustomMarkerView(getContext(), R.layout.custom_marker_view_olive_green, isAmount, isSubmission);
        barChart.setMarker(markerView);
        // Zoom is off, so the fixed offsets above stay aligned with the bars.
        barChart.setScaleEnabled(false);
    }

    /**
     * Returns the length of the longest label in characters. Both a null list and an empty list
     * give 0. Every element must be non-null, because length() is called on each.
     */
    private int getMaxLabelWidth(ArrayList<String> labels) {
        if (labels == null) {
            return 0;
        }
        int maxLen = 0;
        for (String label : labels) {
            if (label.length() > maxLen) {
                maxLen = label.length();
            }
        }
        return maxLen;
    }


    /**
     * Builds the horizontal chart, which is used only on pages 1 and 2: top teams and top
     * divisions. On pages 0 and 3 no entries are added, so the no-data message is set on this
     * chart, which updateScreen has hidden for those pages.
     */
    private void prepareHorizontalGraph() {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();

        // Both lists start as null. Only the one that matches the page is assigned.
        List<ScoreCardPremiumData.TopTeams> topTeamsList = null;
        List<ScoreCardPremiumData.TopDivisions> topDivisionsList = null;
        int size = 0;
        ScoreCardPremiumData scoreCardPremiumData = null;
        ScoreCardRevenueData scoreCardRevenueData = null;

        if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
            scoreCardPremiumData = ((ScoreCardActivity) getActivity()).getScoreCardPremiumData();
        } else {
            scoreCardRevenueData = ((ScoreCardActivity) getActivity()).getScoreCardRevenueData();
        }

        switch (pageIndex) {
            case 1:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    topTeamsList = scoreCardPremiumData.getOutput().getTopTeams();
                    size = topTeamsList == null ? 0 : topTeamsList.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardPremiumData.TopTeams topTeams = topTeamsList.get(i);
                        String totalPremium = topTeams.getTotalPremium();
                        // The bar's length is the float parse of the total premium, and the string
                        // is kept as entry data. The name becomes the label at the same index.
                        yVals1.add(new BarEntry(i, Float.parseFloat(totalPremium), totalPremium));
                        labels.add(topTeams.getName());
                    }
                } else {
                    List<ScoreCardRevenueData.TopTeams> topTeamsList1;
                    topTeamsList1 = scoreCardRevenueData.getOutput().getTopTeams();
                    size = topTeamsList1 == null ? 0 : topTeamsList1.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardRevenueData.TopTeams topTeams = topTeamsList1.get(i);
                        String value = topTeams.getTotalNETRevenue();
                        yVals1.add(new BarEntry(i, Float.parseFloat(value), value));
                        labels.add(topTeams.getName());
                    }
                }
                break;
            case 2:
                if (ScoreCardActivity.option == ScoreCardOption.PREMIUM) {
                    topDivisionsList = scoreCardPremiumData.getOutput().getTopDivisions();
                    size = topDivisionsList == null ? 0 : topDivisionsList.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardPremiumData.TopDivisions topDivisions = topDivisionsList.get(i);
                        String totalPremium = topDivisions.getTotalPremium();
                        yVals1.add(new BarEntry(i, Float.parseFloat(totalPremium), totalPremium));
                        labels.add(topDivisions.getName());
                    }
                } else {
                    List<ScoreCardRevenueData.TopDivisions> topDivisionsList1;
                    topDivisionsList1 = scoreCardRevenueData.getOutput().getTopDivisions();
                    size = topDivisionsList1 == null ? 0 : topDivisionsList1.size();
                    for (int i = 0; i < size; i++) {
                        ScoreCardRevenueData.TopDivisions topDivisions = topDivisionsList1.get(i);
                        String value = topDivisions.getTotalNETRevenue();
                        yVals1.add(new BarEntry(i, Float.parseFloat(value), value));
                        labels.add(topDivisions.getName());
                    }
                }
                break;
            default:
                break;
        }

        BarDataSet set = new BarDataSet(yVals1, "");
        // Unlike the vertical chart, this one prints each value beside its bar. The value text is
        // Utils.yAxisFormattedValue with a leading dollar sign.
        set.setDrawValues(true);
        set.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "$" + Utils.yAxisFormattedValue(value);
            }
        });
        set.setColors(Utils.getColor(getContext(), R.color.brandingGreen1));
        BarData data = new BarData(set);
        // Bars fill 30% of each one-unit slot.
        data.setBarWidth(0.3f);

        // No entries means no teams or divisions for this page, or a page other than 1 or 2. The
        // no-data message replaces the chart, and none of the setup below runs.
        if (data.getDataSets().get(0).getEntryCount() == 0) {
            horizontalChart.setNoDataText(getString(R.string.noDataAvailable));
            horizontalChart.getPaint(Chart.PAINT_INFO).setColor(Utils.getColor(getContext(), R.color.grey80));
            return;
        }

        XAxis xAxis = horizontalChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Same rounding lookup as the vertical chart. Tick values map to label indexes,
                // and anything past the end shows nothing.
                int index = Math.round(value);
                if (index >= labels.size())
                    return "";
                return labels.get(index);
            }
        });

        // On a horizontal bar chart the x axis carries the category names down the side. The
        // negative offset and the renderer's 250 value set where those multi-line names are
        // placed.
        xAxis.setXOffset(-30);
        MultilineHorizontalXAxisRenderer multiLineXAxisRenderer = new MultilineHorizontalXAxisRenderer(horizontalChart.getViewPortHandler(), horizontalChart.getXAxis(), horizontalChart.getTransformer(YAxis.AxisDependency.LEFT), horizontalChart, 250);
        horizontalChart.setXAxisRenderer(multiLineXAxisRenderer);

        // On this chart the right axis shows the amounts. It starts at zero, and setLabelCount
        // with force true gives exactly four evenly spaced labels.
        YAxis rightAxis = horizontalChart.getAxisRight();
        rightAxis.setAxisMinimum(0);
        rightAxis.setLabelCount(4, true);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.yAxisFormattedValue(value);
            }
        });

        // The left axis also starts at zero so both value axes share one range. Its labels and
        // grid lines are hidden to avoid a second scale.
        horizontalChart.getAxisLeft().setAxisMinimum(0);
        horizontalChart.getAxisLeft().setDrawLabels(false);
        horizontalChart.getAxisLeft().setDrawGridLines(false);

        horizontalChart.getDescription().setEnabled(false);
        horizontalChart.getLegend().setEnabled(false);
        // Extra margins, in dp, leave room for the value text beyond the longest bar and for the
        // names on the left.
        horizontalChart.setExtraRightOffset(50);
        horizontalChart.setExtraLeftOffset(60);
        horizontalChart.setDrawValueAboveBar(true);
        horizontalChart.setGridBackgroundColor(Utils.getColor(getContext(), android.R.color.transparent));

        // Data is set after all configuration, then animated over 1500 ms with zoom disabled.
        horizontalChart.setData(data);
        horizontalChart.animateY(1500);
        horizontalChart.setScaleEnabled(false);
    }

    /**
     * Draws the standard-lines version. All three optional sections are hidden, so only the
     * vertical chart and its captions remain. The data comes from the activity's SL premium model,
     * which must be loaded with a non-null output. Only pages 0 (top brokers) and 1 (top lines of
     * business) add entries; every other page ends at the no-data message.
     */
    private void prepareGraphStandardLines() {
        getView().findViewById(R.id.graph2Layout).setVisibility(View.GONE);
        getView().findViewById(R.id.textLayout).setVisibility(View.GONE);
        getView().findViewById(R.id.textLayout1).setVisibility(View.GONE);

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();

        List<ScoreCardSLPremiumData.TopBrokers> topBrokersList;
        List<ScoreCardSLPremiumData.TopLob> topLobList;
        int size = 0;
        ScoreCardSLPremiumData scoreCardSLPremiumData;
        scoreCardSLPremiumData = ((ScoreCardActivity) getActivity()).getScoreCardSLPremiumData();
        switch (pageIndex) {
            case 0:
                // Standard lines only have premium figures, so the premium titles are used
                // regardless of ScoreCardActivity.option.
                labelTV.setText(getString(R.string.topBrokersByPremium));
                dollarLabelTV.setText(getString(R.string.premiumInDollars));
                dollarLabelTV1.setText(getString(R.string.premiumInDollars));
                topBrokersList = scoreCardSLPremiumData.getOutput().getTopBrokers();
                size = topBrokersList == null ? 0 : topBrokersList.size();
                for (int i = 0; i < size; i++) {
                    ScoreCardSLPremiumData.TopBrokers topBrokers = topBrokersList.get(i);
                    String totalPremium = topBrokers.getTotalPremium();
                    // The bar height is the float parse of the premium string, which must be
                    // numeric. The string itself is kept as entry data.
                    yVals1.add(new BarEntry(i, Float.parseFloat(totalPremium), totalPremium));
                    labels.add(topBrokers.getName());
                }
                break;
            case 1:
                labelTV.setText(getString(R.string.topLobByPremium));
                dollarLabelTV.setText(getString(R.string.premiumInDollars));
                dollarLabelTV1.setText(getString(R.string.premiumInDollars));
                topLobList = scoreCardSLPremiumData.getOutput().getTopLob();
                size = topLobList == null ? 0 : topLobList.size();
                for (int i = 0; i < size; i++) {
                    ScoreCardSLPremiumData.TopLob topLob = topLobList.get(i);
                    String totalPremium = topLob.getTotalPremium();
                    yVals1.add(new BarEntry(i, Float.parseFloat(totalPremium), totalPremium));
                    labels.add(topLob.getDescription());
                }
                break;
            default:
                break;
        }

        BarDataSet set = new BarDataSet(yVals1, "");
        set.setDrawValues(false);
        set.setColors(Utils.getColor(getContext(), R.color.brandingGreen1));
        BarData data = new BarData(set);
        data.setBarWidth(0.24f);
        // Pages other than 0 and 1, or empty lists, stop here with the grey no-data message on the
        // vertical chart.
        if (data.getDataSets().get(0).getEntryCount() == 0) {
            barChart.setNoDataText(getString(R.string.noDataAvailable));
            barChart.getPaint(Chart.PAINT_INFO).setColor(ContextCompat.getColor(getContext(), R.color.grey80));
            return;
        }

        final XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = Math.round(value);
                if (index >= labels.size())
                    return "";
                return labels.get(index);
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Utils.yAxisFormattedValue(value);
            }
        });

        // Same offset table as prepareGraph. For example, 7 labels with the longest 45 characters
        // give 100, and 3 labels give 220.
        int maxLebel = getMaxLabelWidth(labels);
        int xOffset = 140;
        if (labels.size() > 6) {
            if (maxLebel <= 0 || maxLebel > 10) {
                if (maxLebel > 10 && maxLebel <= 20) {
                    xOffset = 135;
                } else if (maxLebel > 20 && maxLebel <= 30) {
                    xOffset = 125;
                } else if (maxLebel > 30 && maxLebel <= 40) {
                    xOffset = 115;
                } else if (maxLebel > 40 && maxLebel <= 50) {
                    xOffset = 100;
                } else if (maxLebel > 50 && maxLebel <= 60) {
                    xOffset = 95;
                } else {
                    xOffset = 92;
                }
            }
        } else {
            if (labels.size() < 4) {
                xOffset = 220;
            } else {
                xOffset = 140;
            }
        }

        float textSize = xAxis.getTextSize();
        float newSize = textSize - Utils.convertDpToPx(getContext(), 6f);
        xAxis.setTextSize(newSize <= 0 ? 12 : newSize);
        MultiLineXAxisRenderer multiLineXAxisRenderer = new MultiLineXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(), barChart.getTransformer(YAxis.AxisDependency.LEFT), xOffset);
        barChart.setXAxisRenderer(multiLineXAxisRenderer);

        barChart.getDescription().setEnabled(false);
        barChart.setExtraBottomOffset(maxLebel * 3);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setGridBackgroundColor(Utils.getColor(getContext(), android.R.color.transparent));
        barChart.setData(data);
        barChart.animateY(1500);

        // Only pages 0 and 1 reach this point, so the marker is always set up for amounts:
        // isAmount is true and isSubmission is false.
        boolean isAmount = pageIndex != 3;
        boolean isSubmission = pageIndex == 3;

        CustomMarkerView markerView = new CustomMarkerView(getContext(), R.layout.custom_marker_view_olive_green, isAmount, isSubmission);
        barChart.setMarker(markerView);
        barChart.setScaleEnabled(false);
    }
}
