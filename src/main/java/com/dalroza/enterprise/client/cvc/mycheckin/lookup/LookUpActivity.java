/*
 * Looks up agencies matching a producer name and lists them, then hands either the tapped agency
 * or a new prospect on to the next screen. onCreate fills the search field from the incoming
 * ProducerCheckIn extra and runs getAgencyList straight away. searchProspect reruns the lookup
 * after a minimum-length check. Each successful response builds a new LookUpAdapter. Both
 * follow-on screens are started with request code 1, and an OK result from either is passed back
 * to this screen's caller before it finishes.
 */
package com.dalroza.enterprise.client.cvc.mycheckin.lookup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.DividerItemDecoration;
import com.dalroza.enterprise.client.cvc.SchduleTypes;
import com.dalroza.enterprise.client.cvc.mycheckin.addprospect.AddProspect;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyData;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.List;

public class LookUpActivity extends BaseActivity {
    private LookUpAdapter adapter;

    /**
     * Row index of the last tapped agency, with -1 meaning none; it is handed to each new adapter
     * and is cleared by resetLastSelectedSelection before a typed search.
     */
    private int lastSelectedPosition = -1;

    private List<AgencyData.Agency> agencyList;

    public static final String EXTRA_PRODUCER_DETAILS = "PRODUCER_DETAILS";

    private RecyclerView searchList;


    private TextView editSearch;

    private RelativeLayout noData;
    private ProducerCheckIn producerCheckIn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.look_up_search);

        // Null when the extra is absent; the search field then keeps whatever text the layout
        // gives it, and the first lookup sends that text.
        producerCheckIn = (ProducerCheckIn) getIntent().getSerializableExtra(EXTRA_PRODUCER_DETAILS);


        TextView header = findViewById(R.id.titleText);
        header.setText(getString(R.string.lookup));

        ImageView leftArrow = findViewById(R.id.leftArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editSearch = (TextView) findViewById(R.id.searchEdit);
        noData = (RelativeLayout) findViewById(R.id.noData);
        if (producerCheckIn != null) {
            editSearch.setText(producerCheckIn.getProducer() != null ? producerCheckIn.getProducer() : "");
        }
        searchList = (RecyclerView) findViewById(R.id.searchList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchList.setLayoutManager(layoutManager);
        searchList.addItemDecoration(new DividerItemDecoration(this));
        // This first lookup skips the minimum-length check that searchProspect applies, so a short
        // or empty prefilled name is still sent.
        getAgencyList();

    }


    /**
     * get matching agency list
     */
    private void getAgencyList() {
        showProgressView(getString(R.string.loadingText));
        // Only the trimmed field text and the stored LOGGED_USERNAME value are sent as criteria;
        // the four other parameters are passed as null.
        ServiceLocator.get().need(Cvc.class).agencyLookUp(LookUpActivity.this, Utils.getHeader(this), editSearch.getText().toString().trim(), null, null, null, null,StorageService.getInstance().getString("LOGGED_USERNAME"), new RPSResponse<AgencyData>() {
            @Override
            public void response(AgencyData response) {
                dismissProgressView();
                if (response!=null && response.getStatus()!=null){
                    // The status is compared case-insensitively with the statusSuccess string. Any
                    // other status only shows the no-data panel and does not touch the adapter, so
                    // rows from an earlier search stay on screen.
                    if (getString(R.string.statusSuccess).toLowerCase().equals(response.getStatus().toLowerCase())) {
                    noData.setVisibility(View.GONE);
                    agencyList = response.getAgencyList();
                    updateAdapter();
                } else {
                    noData.setVisibility(View.VISIBLE);
                }
                }else {
                    // A null response or a missing status shows the common error message, and both
                    // confirming and cancelling that alert close the screen.
                    showErrorMessage(null, true, true);
                }
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                // On failure the no-data panel is shown behind the alert, and both of the alert's
                // actions finish the activity.
                noData.setVisibility(View.VISIBLE);
                String errorMessage = Utils.getErrorMessage(LookUpActivity.this, error);
                showErrorMessage(errorMessage, true, true);
            }
        });
    }

    /**
     * Update the agency list after fetching from server .
     */
    private void updateAdapter() {
        // A fresh adapter is built for every result set. It takes lastSelectedPosition by value,
        // so a tap updates the adapter's own copy and, through this callback, the activity's
        // field.
        adapter = new LookUpAdapter(this, lastSelectedPosition, agencyList, new LookUpAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position,AgencyData.Agency agency) {
                lastSelectedPosition = position;

                // The schedule screen opens in ADD mode with the agency's name, type, membership
                // and master broker ID. Request code 1 routes its result to onActivityResult.
                Intent intent = new Intent(LookUpActivity.this, ScheduleVisitActivity.class);
                intent.putExtra("AGENCY_NAME", agency.getCompany());
                intent.putExtra("AGENCY_TYPE", agency.getAgencyType());
                intent.putExtra("MEMBERSHIP", agency.getMembership());
                intent.putExtra("MASTER_BROKER_ID",agency.getMasterBrokerID());
                intent.putExtra("SCHEDULE_TYPE", SchduleTypes.ADD.name());
                startActivityForResult(intent, 1);
            }
        });
        searchList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Search the agency details for the typed search key
     *
     * @param view
     */
    public void searchProspect(View view) {

        // The selection is cleared even when the length check below then rejects the search.
        resetLastSelectedSelection();

        // Length is measured after trimming. For example, with a limit of 3, "  ab " becomes "ab"
        // (length 2) and shows the input error. Both flags are false, so the screen stays open.
        if (editSearch.getText().toString().trim().length() < getResources().getInteger(R.integer.minSearchLength)) {
            showErrorMessage(getString(R.string.cvcInputErrorMsg), false, false);
            return;
        }
        getAgencyList();

    }

    /**
     * click listner for add prospect
     *
     * @param view
     */
    public void addProspect(View view) {
        // start Add Prospect Activity
        Intent intent = new Intent(LookUpActivity.this, AddProspect.class);
        // Forwards the same check-in details and the city/state extra this screen received, plus a
        // fixed agency type and master broker ID read from resources.
        intent.putExtra(EXTRA_PRODUCER_DETAILS, producerCheckIn);
        intent.putExtra("AGENCY_TYPE", getString(R.string.agencyType_MGA));
        intent.putExtra("MASTER_BROKER_ID",getString(R.string.masterBrokerID_A0001017));
        intent.putExtra("EXTRA_CITY_STATE_DATA",getIntent().getSerializableExtra("EXTRA_CITY_STATE_DATA"));
        startActivityForResult(intent, 1);
    }

    /**
     * show an alert with the given message, or the common error message if none is given
     *
     * @param message
     * @param shouldDismiss
     * @param shouldDismissOnCancel
     */
    private void showErrorMessage(String message, final boolean shouldDismiss, final boolean shouldDismissOnCancel) {
        // A null message falls back to commonErrorMsg. shouldDismiss applies to the button click
        // and shouldDismissOnCancel to a cancel, and each one finishes the activity when true.
        showAlertMessage(getString(R.string.alertTitleText), (message == null ? getString(R.string.commonErrorMsg) : message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (shouldDismiss) {
                    finish();
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (shouldDismissOnCancel) {
                    finish();
                }
            }
        });
    }

    /**
     * reset the last selected position to -1 when a new serach id done.
     */
    private void resetLastSelectedSelection() {
        lastSelectedPosition = -1;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is relayed, with its data intent passed unchanged
        // to this screen's caller. Any other result leaves the user on the list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
