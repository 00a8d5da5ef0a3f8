/*
 * Shows the report menu and turns each tap into a screen launch. Each menu text view is bound in
 * onViewCreated and kept in a field. onClick compares the tapped view against those fields by
 * reference, which only works after onViewCreated has run. Every tap first resets the date range
 * held statically by FilterFragment. Most entries then open FilterActivity with a CVCReportType
 * and a title extra, while the top producers entry opens TopProducersActivity directly.
 */
package com.dalroza.enterprise.client.cvcreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.FilterFragment;
import com.dalroza.enterprise.client.cvcreport.topproducers.TopProducersActivity;

/**
 * Fragment with buttons to open different kind of Report fragments
 */
public class CVCReportsFragment extends BaseFragment implements View.OnClickListener{

    /**
     * These views are kept only so onClick can tell which entry was tapped by comparing
     * references; nothing else reads them.
     */
    private TextView rpsTotalVisitsTV,visitsNationalClientsTV,callReportsTV;
    private TextView crmVisitsTV,cvcCodedVisitsTV,callReportsByCRMTV,topThirtyTV,submissionToBoundTV;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.cvc_reports_layout,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rpsTotalVisitsTV = (TextView) view.findViewById(R.id.rpsTotalVisitsText);
        rpsTotalVisitsTV.setOnClickListener(this);

        visitsNationalClientsTV = (TextView) view.findViewById(R.id.nationalVisitsText);
        visitsNationalClientsTV.setOnClickListener(this);

        callReportsTV = (TextView) view.findViewById(R.id.callReportsText);
        callReportsTV.setOnClickListener(this);
        // The top producers entry is not stored in a field, so onClick matches it by its resource
        // id in the last branch instead of by reference.
        view.findViewById(R.id.topProducersText).setOnClickListener(this);

        crmVisitsTV = (TextView) view.findViewById(R.id.crmVisitsText);
        crmVisitsTV.setOnClickListener(this);

        cvcCodedVisitsTV = (TextView) view.findViewById(R.id.cvcCodedVisitsText);
        cvcCodedVisitsTV.setOnClickListener(this);

        callReportsByCRMTV = (TextView) view.findViewById(R.id.callReportsByCRMText);
        callReportsByCRMTV.setOnClickListener(this);

        topThirtyTV = (TextView) view.findViewById(R.id.topThirtyText);
        topThirtyTV.setOnClickListener(this);

        submissionToBoundTV = (TextView) view.findViewById(R.id.submissionToBoundText);
        submissionToBoundTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The reset runs before any branch, so it happens on every tap, including the top
        // producers entry and any view no branch matches. Each report therefore opens on the reset
        // range rather than on the range left over from an earlier report, since FilterFragment
        // keeps that range in static calendars shared across screens.
        FilterFragment.resetCalendarDates();
        //Opens FilterActivity based on click
        if (view == rpsTotalVisitsTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.RPS_TOTAL_VISITS);
            // The title travels under a literal key rather than a constant, so FilterActivity has
            // to read the same literal. Most entries reuse the report summary title; only call
            // reports and submission-to-bound pass titles of their own.
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.cvcFragCVCReportSummary));
            startActivity(intent);
        } else if (view==visitsNationalClientsTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.VISITS_BY_NATIONAL_CLIENTS);
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.cvcFragCVCReportSummary));
            startActivity(intent);
        } else if (view==callReportsTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.CALL_REPORTS);
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.cvcFragCallReports));
            startActivity(intent);
        } else if (view==crmVisitsTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.CRM_VISITS);
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.cvcFragCVCReportSummary));
            startActivity(intent);
        } else if (view==cvcCodedVisitsTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.CVC_CODED_VISITS);
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.cvcFragCVCReportSummary));
            startActivity(intent);
        } else if (view==callReportsByCRMTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.CALL_REPORTS_BY_CRM);
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.cvcFragCVCReportSummary));
            startActivity(intent);
        } else if (view==topThirtyTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.TOP_THIRTY);
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.cvcFragCVCReportSummary));
            startActivity(intent);
        } else if (view==submissionToBoundTV) {
            intent = new Intent(getContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.SUBMISSION_TO_BOUND);
            intent.putExtra("EXTRA_FRAGMENT_TITLE", getString(R.string.submissionToBoundText));
            startActivity(intent);
        } else if(view.getId() == R.id.topProducersText){
            startActivity(new Intent(getContext(), TopProducersActivity.class));
        }
    }
}
