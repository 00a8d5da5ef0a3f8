/*
 * Shows the summary of one report type, which is read from the fragment arguments, as a two-page
 * ViewPager of CVCReportSummaryTableFragment pages. Each page receives its index and the report
 * type. The arrow images page back and forward, and their visibility is refreshed once a swipe
 * settles. The email action merges both pages' table rows side by side, writes a spreadsheet on a
 * background AsyncTask, and mails it with the FilterFragment date range in the subject. The
 * details action registers a details data handler statically on ReportTableFragment and opens
 * FilterActivity in detail mode. FilterActivity calls back through onFilterSubmit to reload every
 * page for the chosen dates.
 */
package com.dalroza.enterprise.client.cvcreport.allreports;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CRMVisitsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CRMVisitsDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.CVCCodedVisitDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.RPSTotalVisitDetailsDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.TopThirtyVisitsDetailDataHandler;
import com.dalroza.enterprise.client.cvcreport.allreports.datahandler.VisitsByNationalClientDataHandler;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.CustomDataAdapter;
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.FilterFragment;
import com.dalroza.enterprise.client.cvcreport.common.ReportTableFragment;
import com.dalroza.enterprise.client.services.StorageHelper;
import com.dalroza.enterprise.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that displays report summary view of all reports from CVCReportsFragment
 */
public class CVCReportSummaryFragment extends BaseFragment
                            implements View.OnClickListener,FilterActivity.ClickListener{

    /**
     * Set once in onCreate from the arguments; the title, headers, mail subject, file name and
     * details launch all switch on it.
     */
    private CVCReportType cvcReportType; // variable to store report type value
    private TextView subTitleTV;
    private ImageView leftImage,rightImage;
    private ViewPager viewPager;
    private TextView viewDetailsText,emailSummaryText;
    /**
     * The page count is fixed at two, and combineExcelSheetData reads only pages 0 and 1. The
     * index mirrors the pager's current item and is updated both by updateArrows and by the arrow
     * clicks.
     */
    private int viewPagerPageCount = 2,viewPagerPageIndex = 0; // Initial page count and page index number
    /**
     * Set when a page is selected and cleared once scrolling goes idle, so the arrows are
     * refreshed once per finished page change rather than while the user is still dragging.
     */
    private boolean isPageChanged;
    /**
     * Built by combineExcelSheetData and read by createExcelSheet, so combining must happen first.
     * The email click does this on the UI thread before the task starts.
     */
    private List<String> headers ;// variable to hold headers for exported data
    /**
     * Key under which getItem passes each page its position.
     */
    public static final String EXTRA_VIEWPAGER_INDEX="EXTRA_VIEWPAGER_INDEX";// variable to get current viewpager index

    //On Oncreate get the CVCReportType from the fragment arguments
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments the type stays null.
            cvcReportType=(CVCReportType) args.getSerializable(FilterActivity.EXTRA_FRAGMENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cvc_report_summary_layout,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subTitleTV= (TextView) view.findViewById(R.id.subTitleText);
        leftImage= (ImageView) view.findViewById(R.id.leftImg);
        leftImage.setOnClickListener(this);
        rightImage= (ImageView) view.findViewById(R.id.rightImg);
        rightImage.setOnClickListener(this);
        viewPager= (ViewPager) view.findViewById(R.id.viewPager);
        emailSummaryText= (TextView) view.findViewById(R.id.emailSummaryText);
        emailSummaryText.setOnClickListener(this);
        viewDetailsText= (TextView) view.findViewById(R.id.viewDetailsText);
        viewDetailsText.setOnClickListener(this);
        // The views above have to be bound before the title is set and before the adapter and
        // listener are attached.
        updateTitle();
        prepareFragmentWithTableData();
    }
    //update the title based on report types
    private void updateTitle() {
        // Types without a case here, such as CALL_REPORTS or SUBMISSION_TO_BOUND, keep the
        // subtitle text from the layout.
        switch (cvcReportType) {
            case CRM_VISITS:
                subTitleTV.setText(getString(R.string.crmVisitsText));
                break;
            case CVC_CODED_VISITS:
                subTitleTV.setText(getString(R.string.cvcCodedVisitsText));
                break;
            case RPS_TOTAL_VISITS:
                subTitleTV.setText(getString(R.string.rpsTotalVisitsText));
                break;
            case VISITS_BY_NATIONAL_CLIENTS:
                subTitleTV.setText(getString(R.string.visitsByNationalClient));
                break;
            case CALL_REPORTS_BY_CRM:
                subTitleTV.setText(getString(R.string.callReportsByCRM));
                break;
            case TOP_THIRTY:
                subTitleTV.setText(getString(R.string.topThirtyText));
                break;
        }
    }
    //Method to update arrows based on page index
    private void updateArrows() {
        // Guards against being called before onViewCreated has assigned the pager.
        if (viewPager == null)
            return;
        // Reads the pager itself so the index stays in step after swipes as well as arrow clicks.
        // With two pages, index 0 hides the left arrow, and index 1 equals count-1 and hides the
        // right arrow. The middle branch only applies when there are more than two pages. This
        // runs only from the page listener, so the arrows start out with the visibility declared
        // in the layout.
        viewPagerPageIndex=viewPager.getCurrentItem();
        if(viewPagerPageIndex == 0){
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
        }else if(viewPagerPageIndex > 0 && viewPagerPageIndex < viewPagerPageCount-1){
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }else if(viewPagerPageIndex == viewPagerPageCount-1){
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
        }
    }
    //Method to prepare fragment with data inside
    private void prepareFragmentWithTableData() {
        //Create a pager adapter for fragments
        FragmentPagerAdapter adapter=new FragmentPagerAdapter(getChildFragmentManager()) {
            // FragmentPagerAdapter calls getItem only when the child fragment manager has no
            // fragment for a position yet. Later instantiateItem calls, as in
            // combineExcelSheetData and onFilterSubmit, hand back that same fragment.
            @Override
            public Fragment getItem(int position) {
                //Returning CVCReportSummaryTableFragment
                Fragment fragment = new CVCReportSummaryTableFragment();
                //Passing viewpager index and report type
                Bundle arguments=new Bundle();
                arguments.putInt(EXTRA_VIEWPAGER_INDEX, position);
                arguments.putSerializable(FilterActivity.EXTRA_FRAGMENT_ID,cvcReportType);
                fragment.setArguments(arguments);
                return fragment;
            }
            @Override
            public int getCount() {
                return viewPagerPageCount;
            }
        };
        //Apply the adapter to viewpager
        viewPager.setAdapter(adapter);
        // Starts on the first page, which matches the index field's initial value of 0.
        viewPager.setCurrentItem(0);
        //Adding page listener change listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Only records the change; the arrows are updated when scrolling stops.
                isPageChanged = true;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag that snaps back to the same page never fires onPageSelected, so
                        // the arrows are left as they are.
                        if(isPageChanged){
                            updateArrows();
                            isPageChanged = false;
                        }
                        break;
                }
            }
        });
    }
    //Handles arrow, email summary and view details clicks
    @Override
    public void onClick(View view) {
        if (view == leftImage) {
            // The pre-decrement moves the index before it is passed, for example from 1 to 0.
            // Arrow visibility is left to the page listener.
            if(viewPagerPageIndex>0)
                viewPager.setCurrentItem(--viewPagerPageIndex);
        } else if (view == rightImage) {
            // Bounded by count-1, so with two pages the right arrow can only move from 0 to 1.
            if(viewPagerPageIndex < viewPagerPageCount-1)
                viewPager.setCurrentItem(++viewPagerPageIndex);
        } else if (view == emailSummaryText) {
            // The storage check comes first; if it fails, StorageHelper supplies the message shown
            // and nothing is collected.
            if(StorageHelper.checkStorage(getContext())){
                // Collecting runs on the UI thread because it reaches into the page fragments and
                // their table views. It also fills headers, which the background task needs. Only
                // writing the file is moved off this thread.
                final List<List<String>> tableData = combineExcelSheetData();
                // An empty list means both pages had no rows, since the combined size is the
                // larger of the two.
                if(tableData==null || tableData.size()==0) {
                    showAlertMessage(getString(R.string.noDataFoundText));
                    return;
                }
                // The progress view is dismissed in onPostExecute before the isAdded check, so it
                // is closed whether or not the screen is still shown.
                showProgressView(getString(R.string.loadingText));
                AsyncTask<Void,Void,File> asyncTask=new AsyncTask<Void,Void,File>(){
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                    @Override
                    protected File doInBackground(Void... voids) {
                        return createExcelSheet(tableData);
                    }
                    @Override
                    protected void onPostExecute(File file) {
                        super.onPostExecute(file);
                        dismissProgressView();
                        // A screen left meanwhile has no context to mail from.
                        if (!isAdded())
                            return;
                        if (file != null) {
                            // The subject is the module name, the from label, the start date, the
                            // to label and the end date, joined by single spaces. Both dates come
                            // from FilterFragment's static calendars in day-month-year form with a
                            // three-letter month.
                            String subject = cvcReportType.getModuleName()
                                    + " " + getString(R.string.fromWithColonText) + " "
                                    + Utils.formatDateTime(FilterFragment.fromCal.getTime(), "dd-MMM-yyyy")
                                    + " " + getString(R.string.toWithColonText) + " "
                                    + Utils.formatDateTime(FilterFragment.toCal.getTime(), "dd-MMM-yyyy");
                            String body = getString(R.string.emailBodyText);
                            // A non-null file that is missing or unreadable gets the same
                            // attachment error as a null result.
                            if(file.exists() && file.canRead()){
                                Utils.sendMail(getContext(), subject, body, file);
                            }else{
                                showAlertMessage(getString(R.string.attachmentErrorMsg));
                            }
                        } else {
                            showAlertMessage(getString(R.string.attachmentErrorMsg));
                        }
                    }
                };
                asyncTask.execute();
            }else{
                showAlertMessage(StorageHelper.getErrorMessage());
            }
        } else if (view == viewDetailsText) {
            try {
                // Empties the static unfiltered data shared through CustomDataAdapter so the
                // details screen does not start with rows from an earlier report. Any exception is
                // printed and ignored so the launch still goes ahead.
                CustomDataAdapter.unfilterdData.clear();
            }catch (Exception e){e.printStackTrace();}
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            Bundle bundle=new Bundle();
            // Each case sets the title, puts an empty string under the key of that report's
            // grouping column, and registers the matching details handler class statically before
            // the activity starts. CALL_REPORTS_BY_CRM and TOP_THIRTY both use the CRM_NAME key
            // but register different handlers.
            switch (cvcReportType) {
                case CRM_VISITS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE",CVCReportType.CRM_VISITS.getModuleName());
                    bundle.putString("STATE","");
                    ReportTableFragment.setTableDataHandler(CRMVisitsDetailsDataHandler.class);
                    break;
                case CVC_CODED_VISITS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE",CVCReportType.CVC_CODED_VISITS.getModuleName());
                    bundle.putString("CODED_TYPE","");
                    ReportTableFragment.setTableDataHandler(CVCCodedVisitDetailsDataHandler.class);
                    break;
                case RPS_TOTAL_VISITS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE",CVCReportType.RPS_TOTAL_VISITS.getModuleName());
                    bundle.putString("DIVISION_ID","");
                    ReportTableFragment.setTableDataHandler(RPSTotalVisitDetailsDataHandler.class);
                    break;
                case VISITS_BY_NATIONAL_CLIENTS:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE",CVCReportType.VISITS_BY_NATIONAL_CLIENTS.getModuleName());
                    bundle.putString("CLIENT","");
                    ReportTableFragment.setTableDataHandler(VisitsByNationalClientDataHandler.class);
                    break;
                case CALL_REPORTS_BY_CRM:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE",CVCReportType.CALL_REPORTS_BY_CRM.getModuleName());
                    bundle.putString("CRM_NAME","");
                    ReportTableFragment.setTableDataHandler(CRMVisitsDataHandler.class);
                    break;
                case TOP_THIRTY:
                    intent.putExtra("EXTRA_FRAGMENT_TITLE",CVCReportType.TOP_THIRTY.getModuleName());
                    bundle.putString("CRM_NAME","");
                    ReportTableFragment.setTableDataHandler(TopThirtyVisitsDetailDataHandler.class);
                    break;
            }
            // The fragment id is always REPORT_DETAIL here, whatever this summary's type. The type
            // reaches the details screen only through the title and the registered handler.
            intent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.REPORT_DETAIL);
            // These extras are added the same way for every report type.
            bundle.putInt("MONTH",0);
            bundle.putInt("YEAR",0);
            bundle.putString("PRODUCER_ID","Details");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    private List<List<String>> combineExcelSheetData(){
        // instantiateItem returns the page the adapter already holds, or builds one through
        // getItem, and each result is cast to CVCReportSummaryTableFragment.
        int pagesCount=viewPager.getAdapter().getCount();
        List<List<String>> tableData1 = null, tableData2 = null,combinedExcelSheetData;
        for(int i=0;i<pagesCount;i++){
            Fragment cvcSummaryTableFragment= (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
            if(i==0){
                CVCReportSummaryTableFragment fragment= (CVCReportSummaryTableFragment) cvcSummaryTableFragment;
                tableData1 = fragment.sortableTableView.getDataAdapter().getData();
            }else if(i==1){
                CVCReportSummaryTableFragment fragment= (CVCReportSummaryTableFragment) cvcSummaryTableFragment;
                tableData2 = fragment.sortableTableView.getDataAdapter().getData();
            }
        }
        // Each row of the result has six cells: page 0's first two columns, two empty spacer
        // cells, and page 1's first two columns. The headers below line up with these positions.
        int size1=tableData1 == null?0:tableData1.size();
        int size2=tableData2 == null?0:tableData2.size();
        // The row count becomes the larger page's size. For example, 3 rows on page 0 and 5 on
        // page 1 give 5 combined rows, and rows 3 and 4 have empty strings in their first two
        // cells.
        size1=size1 < size2 ?size2:size1;
        combinedExcelSheetData=new ArrayList<List<String>>(size1);
        headers=new ArrayList<String>();
        switch (cvcReportType){
            case CRM_VISITS:
                headers.add("State");
                break;
            case CVC_CODED_VISITS:
                headers.add("Coded Type");
                break;
            case RPS_TOTAL_VISITS:
                headers.add("Division Id");
                break;
            case VISITS_BY_NATIONAL_CLIENTS:
                headers.add("National Client");
                break;
            case CALL_REPORTS_BY_CRM:
                headers.add("Crm Visits");
                break;
            case TOP_THIRTY:
                headers.add("Crm Visits");
                break;
        }
        // The headers after the type-specific first one are the same for every type, and the two
        // empty headers sit above the spacer cells.
        headers.add("Visits");
        headers.add("");
        headers.add("");
        headers.add("Month");
        headers.add("Visits");
        for(int i=0;i<size1;i++){
            List<String> tableData1Item=null,tableData2Item=null;
            // The null check is repeated because either page's data may be null while the other
            // supplies the row count.
            if(i<(tableData1 == null ? 0 : tableData1.size())){
                tableData1Item=tableData1.get(i);
            }
            if(i< (tableData2==null? 0 : tableData2.size())){
                tableData2Item=tableData2.get(i);
            }

            List<String> arrayList=new ArrayList<String>(headers.size());
            if(tableData1Item!=null){
                arrayList.add(checkForEmpty(tableData1Item.get(0)));
                arrayList.add(checkForEmpty(tableData1Item.get(1)));
            }else{
                arrayList.add("");
                arrayList.add("");
            }
            arrayList.add("");
            arrayList.add("");
            if(tableData2Item!=null){
                arrayList.add(checkForEmpty(tableData2Item.get(0)));
                arrayList.add(checkForEmpty(tableData2Item.get(1)));
            }else{
                arrayList.add("");
                arrayList.add("");
            }
            combinedExcelSheetData.add(arrayList);
        }
        return combinedExcelSheetData;
    }
    /**
     * Null, blank or "-" becomes a single space rather than an empty string; anything else is
     * trimmed, so "  12 " becomes "12".
     */
    private String checkForEmpty(String string){
        if(string==null || string.trim().length()==0 || string.trim().equals("-")){
            return " ";
        }
        return string.trim();
    }
    //Method to create excel sheets
    private File createExcelSheet(List<List<String>> tableData){
        // Runs on the AsyncTask's background thread. The file name is the module name followed by
        // the extension string resource. Each row list is turned into a map keyed by column
        // position 0 to 5, matching the order of headers.
        String fileName = cvcReportType.getModuleName()+getString(R.string.excelFileExtension);
        List<Map<Integer, String>> rowsList=new ArrayList<Map<Integer,String>>();
        for (List<String> row : tableData) {
            int i=0;
            Map<Integer,String> rowMap=new HashMap<Integer, String>(headers.size());
            for(String cell:row){
                rowMap.put(i, cell);
                i++;
            }
            rowsList.add(rowMap);
        }
        return Utils.createExcelSheet(getContext(), fileName, headers, rowsList, false);
    }
    //Method to implement interface based on filter submit from FilterFragment
    @Override
    public void onFilterSubmit() {
        /**
         * Refreshes each CVCReportSummaryTableFragment with the selected date range
         */
        int pagesCount=viewPager.getAdapter().getCount();
        // Both dates are formatted once as month, day, four-digit year and given unchanged to
        // every page.
        String fromDate=Utils.formatDateTime(FilterFragment.fromCal.getTime(), "MMddyyyy");
        String toDate=Utils.formatDateTime(FilterFragment.toCal.getTime(), "MMddyyyy");
        for(int i=0;i<pagesCount;i++){
            // Uses the same lookup as combineExcelSheetData, so each page is asked to reload
            // through the fragment the adapter holds for that position.
            CVCReportSummaryTableFragment fragment= (CVCReportSummaryTableFragment) viewPager.getAdapter().instantiateItem(viewPager, i);
            fragment.updateDataForFilter(fromDate,toDate);
        }
    }
    //Method to implement interface based on mail report from FilterFragment
    @Override
    public void onMailReport(Bundle bundle) {
    }
}
