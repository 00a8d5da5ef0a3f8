/*
 * Lists the agencies that match the search fields CVCFragment passes in the intent extras, loaded
 * through the Cvc api under a progress view. A success status fills the list through
 * LookUpAdapter, and any other status shows the empty view. A null status or a failed call shows
 * an alert, and closing it closes the screen. A tapped row opens AgencyDetailActivity for a
 * result, and a result flagged UPDATE_AGENCY_LIST repeats the same search.
 */
package com.dalroza.enterprise.client.cvc.agency;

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
import com.dalroza.enterprise.client.cvc.CVCFragment;
import com.dalroza.enterprise.client.cvc.mycheckin.lookup.LookUpAdapter;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

/**
 * The agencies matching the search of the CVC screen. A row opens the agency's details, and the
 * list is searched again when the details report a change.
 */
public class AgencyListActivity extends BaseActivity {

    /**
     * Lets onActivityResult recognise a return from the details screen opened by a row.
     */
    public static final int REQUEST_CODE_AGENCY_DETAIL = 40;

    /**
     * Read once from the intent. A missing key, or no extras at all, leaves the value null, and it
     * is sent to agencyLookUp as null.
     */
    private String searchKeyword, membershipId, stateCode, cityName, zipCode;

    private RecyclerView recyclerView;
    private RelativeLayout noData;
    /**
     * The row tapped last, passed to each new LookUpAdapter so that a reload receives the same
     * position. -1 means none has been tapped yet.
     */
    private int lastSelectedPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden because the layout supplies its own title text and back button, set up below.
        getSupportActionBar().hide();
        setContentView(R.layout.agency_list_layout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchKeyword = bundle.getString(CVCFragment.EXTRA_SEARCH_KEYWORD_KEY);
            membershipId = bundle.getString(CVCFragment.EXTRA_MEMBERSHIP_ID_KEY);
            stateCode = bundle.getString(CVCFragment.EXTRA_STATE_CODE_KEY);
            cityName = bundle.getString(CVCFragment.EXTRA_CITY_NAME_KEY);
            zipCode = bundle.getString(CVCFragment.EXTRA_ZIPCODE_KEY);
        }

        ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.searchResultsText));
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noData = (RelativeLayout) findViewById(R.id.noData);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        // The first load. The same search repeats when the details screen reports a change.
        getAgencyList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must hold. A plain back from the details screen returns RESULT_CANCELED,
        // so the list is left as it is.
        if (requestCode == REQUEST_CODE_AGENCY_DETAIL && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("UPDATE_AGENCY_LIST", false)) {
            getAgencyList();
        }
    }

    /**
     * The membership id goes before the zip code and the signed-in user last, as the stub reads
     * them.
     */
    private void getAgencyList() {
        // Both callbacks dismiss this view before doing anything else.
        showProgressView(getString(R.string.loadingText));
        ServiceLocator.get().need(Cvc.class).agencyLookUp(this, Utils.getHeader(this), searchKeyword, cityName,
                stateCode, membershipId, zipCode, StorageService.getInstance().getString("LOGGED_USERNAME"),
                new RPSResponse<AgencyData>() {
                    @Override
                    public void response(AgencyData data) {
                        dismissProgressView();
                        // A null status is treated as an error. Its message is shown, and closing
                        // the alert ends the screen. A non-success status only means no matches.
                        if (data.getStatus() == null) {
                            showErrorMessage(data.getMessage());
                        } else if (getString(R.string.statusSuccess).equals(data.getStatus())) {
                            noData.setVisibility(View.GONE);
                            showAgencies(data);
                        } else {
                            // Clearing the adapter stops rows from an earlier search from showing
                            // under the empty view when a reload finds nothing.
                            recyclerView.setAdapter(null);
                            noData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        showErrorMessage(Utils.getErrorMessage(AgencyListActivity.this, throwable));
                    }
                });
    }

    private void showAgencies(AgencyData data) {
        recyclerView.setAdapter(new LookUpAdapter(this, lastSelectedPosition, data.getAgencyList(),
                new LookUpAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClicked(int position, AgencyData.Agency agency) {
                        // Stored before leaving, so the adapter built by a reload after the
                        // details screen receives this position.
                        lastSelectedPosition = position;
                        Intent intent = new Intent(AgencyListActivity.this, AgencyDetailActivity.class);
                        // The whole agency travels as an extra, which needs it to be Serializable
                        // or Parcelable. Its id and membership are also sent as separate extras.
                        intent.putExtra("AGENCY_OBJECT", agency);
                        intent.putExtra("ID", agency.getMasterBrokerID());
                        intent.putExtra("MEMBERSHIP", agency.getMembership());
                        startActivityForResult(intent, REQUEST_CODE_AGENCY_DETAIL);
                    }
                }));
    }

    /**
     * Without a list there is nothing to show, so closing the alert closes the screen.
     */
    private void showErrorMessage(String message) {
        // Both ways out finish the screen. A cancel listener is given, so BaseActivity makes the
        // alert cancelable and back also closes it.
        showAlertMessage(getString(R.string.alertTitleText), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
    }
}
