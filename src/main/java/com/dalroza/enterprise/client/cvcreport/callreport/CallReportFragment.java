/*
 * Builds a call-report search screen where the user picks either an agency or a producer, plus a
 * visit type, and then opens a report detail screen. Each pick launches DropDownActivity after
 * setting its static list, renderer and text-watcher state, and the choice comes back through
 * onActivityResult into the selected fields. Producers come from one cached underwriter fetch,
 * split into CR, MGA, BG and other groups by the producer toggle. Agency search runs as the user
 * types, with static flags merging queries typed during a running request. Submit checks the
 * selection and sends mode, id and report type code to FilterActivity.
 */
package com.dalroza.enterprise.client.cvcreport.callreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.common.FontAwesome;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.cvcreport.common.CVCReportType;
import com.dalroza.enterprise.client.cvcreport.common.FilterActivity;
import com.dalroza.enterprise.client.cvcreport.common.ReportTableFragment;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.api.CallReport;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.GetUnderWriterResponse;
import com.dalroza.enterprise.server.components.cvcreport.callreport.model.SearchAgencyResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for both segmented groups, for every clickable view, and as the agency
 * search text watcher that DropDownActivity calls back into.
 */
public class CallReportFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        DropDownActivity.AfterTextWatcher {
    private static final String TAG = CallReportFragment.class
            .getSimpleName();
    // Visit type label -> report type code
    private static final Map<String, String> reportTypes = new HashMap<>(3);
    static {
        reportTypes.put("Completed Report", "r");
        reportTypes.put("Incomplete Report", "nr");
        reportTypes.put("All Visits", "all");
    }

    /**
     * Request codes tell onActivityResult which dropdown returned; each must stay distinct.
     */
    public static final int REQUEST_CODE_AGENCY = 1;
    public static final int REQUEST_CODE_REPORT_TYPE = 2;
    public static final int REQUEST_CODE_GET_UNDER_WRITER = 3;
    /**
     * Static, so the query state is shared by every instance and lives on after the fragment's
     * views are gone. Pending holds a query typed while a search was running; last holds the query
     * most recently sent.
     */
    private static String AGENCY_PENDING_QUERY = "";
    private static String AGENCY_LAST_QUERY = "";
    /**
     * Set true while a searchAgency request is running, and false again in both its success and
     * error callbacks.
     */
    static boolean NETWORK_CALL_IN_PROGRESS = false;
    /**
     * When true, the producer toggle is cleared and submit asks for the report of all producers
     * with no specific producer id.
     */
    boolean reportAll = false;
    private RadioButton allOtherChoice;
    private RadioButton bindingChoice;
    private RadioButton brokerageChoice;
    private RadioButton choiceAgency;
    private RadioButton choiceCRM;
    private RadioButton crChoice;
    private LinearLayout llAgency;
    private LinearLayout llProducer;
    private SegmentedGroup llProducerToggle;
    private SegmentedGroup llToggle;
    private TextView tvAgency;
    private RelativeLayout rlReportAll;
    private TextView tvCheck;
    private TextView tvProducer;
    private TextView tvVisitType;
    private Button btnSubmit;

    /**
     * Order here is the order shown in the visit-type dropdown; the strings must equal the
     * reportTypes keys.
     */
    private String[] visitTypes = new String[]{"Completed Report", "Incomplete Report", "All Visits"};
    List<SearchAgencyResponse.Output> agencyList = new ArrayList<>();
    SearchAgencyResponse.Output selectedAgency;
    GetUnderWriterResponse.Output underwriter;
    /**
     * Defaults to the code for "All Visits" until the user picks a visit type.
     */
    String selectedReportType = reportTypes.get("All Visits");
    /**
     * Only the field matching the checked producer type is read on submit; all four are cleared
     * together whenever a toggle changes or report-all turns on.
     */
    GetUnderWriterResponse.BG selectedBG = null;
    GetUnderWriterResponse.CR selectedCR = null;
    GetUnderWriterResponse.MGA selectedMGA = null;
    GetUnderWriterResponse.Other selectedOther = null;

    /**
     * Agency rows in the dropdown show the company name.
     */
    DropDownActivity.ItemRenderListener agencyRenderListener = new DropDownActivity.ItemRenderListener() {
        @Override
        public String onItemRender(Object item) {
            return ((SearchAgencyResponse.Output) item).getCompany();
        }
    };

    /**
     * One renderer serves all four underwriter groups by checking the runtime type; anything that
     * is not BG, MGA or CR is cast to Other.
     */
    DropDownActivity.ItemRenderListener underwriterRenderListener = new DropDownActivity.ItemRenderListener() {
        @Override
        public String onItemRender(Object item) {
            String text;
            if (item instanceof GetUnderWriterResponse.BG)
                text = ((GetUnderWriterResponse.BG) item).getName();
            else if (item instanceof GetUnderWriterResponse.MGA)
                text = ((GetUnderWriterResponse.MGA) item).getName();
            else if (item instanceof GetUnderWriterResponse.CR)
                text = ((GetUnderWriterResponse.CR) item).getName();
            else text = ((GetUnderWriterResponse.Other) item).getName();
            return text;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views must be bound and their listeners attached in initView before the setChecked
        // calls below, so those calls fire onCheckedChanged and show the agency panel and CR
        // producer type at start.
        View rootView = inflater.inflate(R.layout.fragment_call_report,
                container, false);
        initView(rootView);
        choiceAgency.setChecked(true);
        crChoice.setChecked(true);
        // Turns tvCheck into an icon glyph, used by toggleReportAll to show or hide the tick.
        FontAwesome.makeAwesome(getActivity(), tvCheck);
        return rootView;
    }

    /**
     * Initialize Views
     *
     * @param view Root view
     */
    private void initView(View view) {
        // Binds every view held in a field; other methods use these fields without null checks, so
        // they rely on this having run.
        tvAgency = (TextView) view.findViewById(R.id.tvAgency);
        choiceAgency = (RadioButton) view.findViewById(R.id.choiceAgency);
        choiceCRM = (RadioButton) view.findViewById(R.id.choiceCRM);
        crChoice = (RadioButton) view.findViewById(R.id.crChoice);
        bindingChoice = (RadioButton) view.findViewById(R.id.bindingChoice);
        brokerageChoice = (RadioButton) view.findViewById(R.id.brokerageChoice);
        allOtherChoice = (RadioButton) view.findViewById(R.id.allOtherChoice);
        tvProducer = (TextView) view.findViewById(R.id.tvProducer);
        tvCheck = (TextView) view.findViewById(R.id.tvCheck);
        tvVisitType = (TextView) view.findViewById(R.id.tvVisitType);
        rlReportAll = (RelativeLayout) view.findViewById(R.id.rlReportAll);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        llToggle = (SegmentedGroup) view.findViewById(R.id.llToggle);
        llAgency = (LinearLayout) view.findViewById(R.id.llAgency);
        llProducer = (LinearLayout) view.findViewById(R.id.llProducer);
        llProducerToggle = (SegmentedGroup) view
                .findViewById(R.id.llProducerToggle);
        // Both segmented groups share one handler, which tells them apart by checked id and by
        // comparing the group reference.
        llToggle.setOnCheckedChangeListener(this);
        llProducerToggle.setOnCheckedChangeListener(this);
        tvAgency.setOnClickListener(this);
        tvProducer.setOnClickListener(this);
        tvVisitType.setOnClickListener(this);
        rlReportAll.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // checkedId is -1 after clearCheck, which matches no case but still runs the reset and
        // group check below.
        switch (checkedId) {
            // The agency/CRM cases only swap which panel is visible; the four producer-type cases
            // update the producer label for that type.
            case R.id.choiceAgency:
                if (choiceAgency.isChecked())
                    switchTo(llAgency);
                else switchTo(llProducer);
                break;
            case R.id.choiceCRM:
                if (choiceCRM.isChecked())
                    switchTo(llProducer);
                else switchTo(llAgency);
                break;
            case R.id.crChoice:
                Log.d(TAG, "CR Choice: " + crChoice.isChecked());
                if (crChoice.isChecked()) {
                    tvProducer.setText(selectedCR != null ? selectedCR.getName() : getString(R.string.selectProducer));
                }
                break;
            case R.id.bindingChoice:
                Log.d(TAG, "Binding Choice: " + bindingChoice.isChecked());
                if (bindingChoice.isChecked()) {
                    tvProducer.setText(selectedMGA != null ? selectedMGA.getName() : getString(R.string.selectProducer));
                }
                break;
            case R.id.brokerageChoice:
                Log.d(TAG, "Brokerage Choice: " + brokerageChoice.isChecked());
                if (brokerageChoice.isChecked()) {
                    tvProducer.setText(selectedBG != null ? selectedBG.getName() : getString(R.string.selectProducer));
                }
                break;
            case R.id.allOtherChoice:
                Log.d(TAG, "All Other Choice: " + allOtherChoice.isChecked());
                if (allOtherChoice.isChecked()) {
                    tvProducer.setText(selectedOther != null ? selectedOther.getName() : getString(R.string.selectProducer));
                }
                break;
        }
        // Runs on every change in either group, so all stored producer selections and the label
        // are cleared whenever the mode or producer type changes.
        resetSelectedData();
        // Picking a producer type turns report-all off. When clearCheck fires this with nothing
        // checked, the condition fails, which avoids a loop with toggleReportAll.
        if (group == llProducerToggle) {
            if (crChoice.isChecked() || brokerageChoice.isChecked() || bindingChoice.isChecked() || allOtherChoice.isChecked()) {
                toggleReportAll(false);
            }
        }
    }

    /**
     * Clears the stored selections and the chosen producer's name from tvProducer.
     */
    private void resetSelectedData() {
        // Leaves selectedAgency and the visit type as they are; only producer state is reset.
        tvProducer.setText(getString(R.string.selectProducer));
        selectedCR = null;
        selectedMGA = null;
        selectedBG = null;
        selectedOther = null;
    }

    @Override
    public void onClick(View v) {
        // Every DropDownActivity launch first sets its static state, since that state outlives
        // earlier launches: each branch sets or clears the text watcher, the data list, the object
        // list and isNullable before starting it.
        switch (v.getId()) {
            case R.id.tvAgency:
                Intent intent = new Intent(getActivity(), DropDownActivity.class);
                // Registering this class as the text watcher routes typing in the dropdown search
                // box to onTextChanged, which drives the live agency search.
                DropDownActivity.setTextWatcher(CallReportFragment.class);
                DropDownActivity.setDataList(null);
                DropDownActivity.isNullable = false;
                // Opens with the result of the last agency search, empty on the first open.
                DropDownActivity.setObjectList(agencyList, agencyRenderListener);
                intent.putExtra("EXTRA_SEARCH_EDIT_HINT", getString(R.string.searchAgencyHint));
                startActivityForResult(intent, REQUEST_CODE_AGENCY);
                break;
            case R.id.tvProducer:
                // Producer picking is off while report-all is on.
                if (reportAll) return;
                // Underwriters are fetched only once and cached in the underwriter field. After an
                // empty response the field stays null, so the next tap fetches again.
                if (underwriter == null) {
                    showProgressView(getActivity().getString(R.string.loadingText));
                    ServiceLocator.get().need(CallReport.class).getUnderWriter(getActivity(), Utils.getHeader(getActivity()), new RPSResponse<List<GetUnderWriterResponse>>() {
                        @Override
                        public void response(List<GetUnderWriterResponse> getUnderWriterResponses) {
                            dismissProgressView();
                            if (getUnderWriterResponses != null && !getUnderWriterResponses.isEmpty()) {
                                // Only the first response element's output is used.
                                underwriter = getUnderWriterResponses.get(0).getOutput();
                                startUnderWriterIntent(underwriter);
                            } else {
                                showAlertMessage(getString(R.string.alertTitleText), getString(R.string.noRecordsFoundText));
                            }
                        }

                        @Override
                        public void error(Throwable exc) {
                            dismissProgressView();
                            showAlertMessage(Utils.getErrorMessage(getContext(), exc));
                        }
                    });
                } else startUnderWriterIntent(underwriter);
                break;
            case R.id.tvVisitType:
                // The visit type is a plain string list, so the object list and watcher are
                // cleared and the result comes back as EXTRA_SELECTED_VALUE.
                intent = new Intent(getActivity(), DropDownActivity.class);
                DropDownActivity.removeTextWatcher();
                DropDownActivity.setObjectList(null, null);
                DropDownActivity.setDataList(new ArrayList<>(Arrays.asList(visitTypes)));
                DropDownActivity.isNullable = true;
                startActivityForResult(intent, REQUEST_CODE_REPORT_TYPE);
                break;
            case R.id.rlReportAll:
                // The report-all row works as a checkbox that flips the current state.
                toggleReportAll(!reportAll);
                break;
            case R.id.btnSubmit:
                // Agency mode needs a chosen agency. Producer mode only checks here that
                // report-all or a producer type is on; getReportByProducer then checks that a
                // producer was actually picked for that type.
                if (choiceAgency.isChecked()) {
                    if (selectedAgency != null) {
                        getReportByAgency();
                    } else {
                        showAlertMessage(getString(R.string.pleaseSelectAgency));
                    }
                } else {
                    if (reportAll || crChoice.isChecked() || bindingChoice.isChecked() || brokerageChoice.isChecked() || allOtherChoice.isChecked()) {
                        getReportByProducer();
                    } else {
                        showAlertMessage(getString(R.string.pleaseSelectProducer));
                    }
                }
                break;
        }
    }

    /**
     * Fills the dropdown with only the group matching the checked producer type. If no type is
     * checked, the list is empty.
     */
    private void startUnderWriterIntent(GetUnderWriterResponse.Output underwriters) {
        //PREPARE INTENT
        Intent intent = new Intent(getActivity(), DropDownActivity.class);
        // Unlike the agency dropdown, no search watcher is set, so typing does not start a network
        // search for producers.
        DropDownActivity.removeTextWatcher();
        List list = new ArrayList<>();
        if (crChoice.isChecked()) {
            list.addAll(underwriters.getCR());
        } else if (bindingChoice.isChecked()) {
            list.addAll(underwriters.getMGA());
        } else if (brokerageChoice.isChecked()) {
            list.addAll(underwriters.getBG());
        } else if (allOtherChoice.isChecked()) {
            list.addAll(underwriters.getOthers());
        }
        // Clears the string list so the dropdown shows the object list and returns
        // EXTRA_SELECTED_ITEM.
        DropDownActivity.setDataList(null);
        DropDownActivity.setObjectList(list, underwriterRenderListener);
        DropDownActivity.isNullable = true;
        //START
        startActivityForResult(intent, REQUEST_CODE_GET_UNDER_WRITER);
    }

    /**
     * Report Details through Agency
     */
    private void getReportByAgency() {
        // Unlike the producer path, the agency's master broker id goes under PRODUCER_ID, and the
        // title and fragment id are set on the intent directly rather than in the Bundle.
        Bundle args = new Bundle();
        args.putString("REPORT_BY", "REPORT_BY_AGENCY");
        args.putString("PRODUCER_ID",
                selectedAgency.getMasterBrokerID());
        args.putString("REPORT_TYPE", selectedReportType);
        // Keep data for Table Rows
        ReportTableFragment.setTableDataHandler(CallReportDetailsDataHandler.class);
        Intent searchIntent = new Intent(getActivity(), FilterActivity.class);
        searchIntent.putExtra("EXTRA_FRAGMENT_TITLE", getActivity().getString(R.string.callReportForAgency));
        searchIntent.putExtra(FilterActivity.EXTRA_FRAGMENT_ID, CVCReportType.REPORT_DETAIL);
        searchIntent.putExtras(args);
        startActivity(searchIntent);
    }

    /**
     * Report Details through Producer
     */
    private void getReportByProducer() {
        // Stays at this initial value only when report-all is on; otherwise it is replaced by the
        // sid of the selection for the checked type.
        String producerId = "Test";
        boolean valid=true;
        // Example: with CR checked and no CR picked, valid turns false and the "select producer"
        // alert shows instead of opening the report.
        if (!reportAll) {
            if(crChoice.isChecked()){
                if(selectedCR!=null) producerId = selectedCR.getSid();
                else valid=false;
            }else if (bindingChoice.isChecked()) {
                if(selectedMGA!=null) producerId = selectedMGA.getSid();
                else valid=false;
            }else if (brokerageChoice.isChecked()) {
                if(selectedBG!=null) producerId = selectedBG.getSid();
                else valid=false;
            }else if (allOtherChoice.isChecked()) {
                if(selectedOther!=null) producerId = selectedOther.getSid();
                else valid=false;
            }
        }
        if(valid) {
            Bundle args = new Bundle();
            args.putString("REPORT_BY",
                    "PRODUCER");
            args.putString("PRODUCER_ID", producerId);
            args.putString("REPORT_TYPE", selectedReportType);
            // Keep data for Table Rows
            ReportTableFragment
                    .setTableDataHandler(CallReportDetailsDataHandler.class);
            Intent searchIntent = new Intent(getActivity(), FilterActivity.class);
            // Title and fragment id go into the Bundle here; putExtras copies them onto the
            // intent, so FilterActivity reads them as extras either way.
            args.putString("EXTRA_FRAGMENT_TITLE", getActivity().getString(R.string.callReportForCrmProducer));
            args.putSerializable(FilterActivity.EXTRA_FRAGMENT_ID,
                    CVCReportType.REPORT_DETAIL);
            searchIntent.putExtras(args);
            startActivity(searchIntent);
        }else{
            showAlertMessage(getString(R.string.pleaseSelectProducer));
        }
    }

    /**
     * tvCheck is cleared first and gets the tick glyph only when report-all turns on.
     */
    private void toggleReportAll(boolean isChecked) {
        Log.d(TAG, "Report All: " + isChecked);
        this.reportAll = isChecked;
        tvCheck.setText("");
        if (reportAll) {
            tvCheck.setText(getString(R.string.faTick));
            // clearCheck fires onCheckedChanged with -1, which also resets the producer label and
            // stored selections. Those steps are repeated here directly.
            llProducerToggle.clearCheck();
            tvProducer.setText(getString(R.string.selectProducer));
            selectedCR = null;
            selectedMGA = null;
            selectedBG = null;
            selectedOther = null;
        } else if (!crChoice.isChecked() && !bindingChoice.isChecked() && !brokerageChoice.isChecked() && !allOtherChoice.isChecked()) {
            crChoice.setChecked(true);
        }
    }

    @Override
    public void onTextChanged(Context context, Editable text, List<Object> objList, List<Object> data, DropDownActivity.ItemRenderListener listener, DropDownActivity dropDownActivity) {
        // Queries of one or two characters do nothing. An empty box clears the shown rows, and
        // three or more characters start or queue a search.
        String searchVal = text.toString().trim();
        if (searchVal.length() > 2) {
            // While a search is running, remember only the latest query
            if (!NETWORK_CALL_IN_PROGRESS) {
                AGENCY_LAST_QUERY = searchVal;
                AGENCY_PENDING_QUERY = "";
                getAgencyList(context, AGENCY_LAST_QUERY, dropDownActivity, objList);
            } else AGENCY_PENDING_QUERY = searchVal;
        } else if (searchVal.length() == 0 && data != null) {
            // Clears the passed list in place, then has the dropdown redraw from objList.
            data.clear();
            dropDownActivity.refreshAdapter(objList, agencyRenderListener);
        }
    }

    private void getAgencyList(final Context context, String searchVal, final DropDownActivity dropDownActivity, final List<Object> objList) {
        Log.d(TAG, "getAgencyList:" + searchVal + " pending:" + AGENCY_PENDING_QUERY + " finished:" + AGENCY_LAST_QUERY);
        // A one-element array lets the anonymous callback swap in a new list, since captured
        // locals must be effectively final.
        final List[] data = new List[]{objList};
        CallReport report = ServiceLocator.get().need(CallReport.class);
        // The flag is set before the request goes out, so any typing from now on is only queued in
        // AGENCY_PENDING_QUERY.
        NETWORK_CALL_IN_PROGRESS = true;
        dropDownActivity.enableLoader(true);
        // Empties the caller's list in place so old results are not shown while the new search
        // runs.
        if (objList != null) objList.clear();
        report.searchAgency(context, Utils.getHeader(context), searchVal,
                new RPSResponse<List<SearchAgencyResponse>>() {
                    @Override
                    public void response(List<SearchAgencyResponse> responses) {
                        NETWORK_CALL_IN_PROGRESS = false;
                        dropDownActivity.enableLoader(false);
                        // A newer queued query takes priority: the results are dropped and that
                        // query is sent instead. This repeats until the pending query equals the
                        // last one sent.
                        if (!shouldRefetchAgencyList()) {
                            AGENCY_PENDING_QUERY = "";
                            // Rows are rebuilt in a fresh list from the first response's outputs,
                            // while agencyList and the static object list are updated for the next
                            // dropdown launch.
                            data[0] = new ArrayList<>();
                            if (responses != null) {
                                if (!responses.isEmpty())
                                    agencyList = responses.get(0).getOutputs();
                                DropDownActivity.setDataList(null);
                                DropDownActivity.setObjectList(agencyList, agencyRenderListener);
                                if (!responses.isEmpty() && responses.get(0).getOutputs() != null)
                                    data[0].addAll(responses.get(0).getOutputs());
                            }
                            dropDownActivity.refreshAdapter(data[0], agencyRenderListener);
                        } else {
                            // Pending is not cleared here. After this re-sent query returns,
                            // pending equals last, so no further refetch happens and pending is
                            // then reset.
                            AGENCY_LAST_QUERY = AGENCY_PENDING_QUERY;
                            getAgencyList(context, AGENCY_PENDING_QUERY, dropDownActivity, objList);
                        }
                    }

                    @Override
                    public void error(Throwable exc) {
                        NETWORK_CALL_IN_PROGRESS = false;
                        dropDownActivity.enableLoader(false);
                        // Errors for a query that has since been replaced are not shown; the newer
                        // query is sent instead.
                        if (!shouldRefetchAgencyList()) {
                            dropDownActivity.showAlertMessage(Utils.getErrorMessage(context, exc));
                            dropDownActivity.refreshAdapter(null, agencyRenderListener);
                        } else {
                            AGENCY_LAST_QUERY = AGENCY_PENDING_QUERY;
                            getAgencyList(context, AGENCY_PENDING_QUERY, dropDownActivity, objList);
                        }
                    }
                });
        // Runs right after the request is issued: the static lists are reset to an empty object
        // list and the dropdown redraws from the just-cleared objList while the loader shows.
        DropDownActivity.setDataList(null);
        DropDownActivity.setObjectList(new ArrayList<>(), agencyRenderListener);
        dropDownActivity.refreshAdapter(objList, agencyRenderListener);
    }

    // True when a newer query was typed while the previous search was running
    private boolean shouldRefetchAgencyList() {
        // Needs more than two characters, as onTextChanged does. Being equal to the last query
        // means it was already sent. An empty pending string never triggers a refetch.
        return AGENCY_PENDING_QUERY.length() > 2
                && !AGENCY_LAST_QUERY.equals(AGENCY_PENDING_QUERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled dropdowns change nothing. Object-list dropdowns return EXTRA_SELECTED_ITEM,
        // and the string-list dropdown returns EXTRA_SELECTED_VALUE.
        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("EXTRA_SELECTED_ITEM")) {
                switch (requestCode) {
                    case REQUEST_CODE_AGENCY:
                        selectedAgency = (SearchAgencyResponse.Output) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        tvAgency.setText(selectedAgency.getCompany());
                        break;
                    case REQUEST_CODE_GET_UNDER_WRITER:
                        // The returned item is stored under the producer type checked now, which
                        // is the same type startUnderWriterIntent used to build the list, since
                        // any toggle change clears the selections.
                        if (crChoice.isChecked()) {
                            selectedCR = (GetUnderWriterResponse.CR) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        } else if (bindingChoice.isChecked()) {
                            selectedMGA = (GetUnderWriterResponse.MGA) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        } else if (brokerageChoice.isChecked()) {
                            selectedBG = (GetUnderWriterResponse.BG) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        } else if (allOtherChoice.isChecked()) {
                            selectedOther = (GetUnderWriterResponse.Other) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        }
                        //UI
                        tvProducer.setText(underwriterRenderListener.onItemRender(data.getSerializableExtra("EXTRA_SELECTED_ITEM")));
                        break;
                }
            } else if (data.hasExtra("EXTRA_SELECTED_VALUE")) {
                switch (requestCode) {
                    case REQUEST_CODE_REPORT_TYPE:
                        // Example: choosing "Incomplete Report" stores "nr" as the report type and
                        // shows the label itself on tvVisitType.
                        selectedReportType = reportTypes.get(data.getStringExtra("EXTRA_SELECTED_VALUE"));
                        tvVisitType.setText(data.getStringExtra("EXTRA_SELECTED_VALUE"));
                        break;
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so both panels keep their layout space and the screen does not
     * shift when switching.
     */
    private void switchTo(LinearLayout layout) {
        llAgency.setVisibility(View.INVISIBLE);
        llProducer.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

}
