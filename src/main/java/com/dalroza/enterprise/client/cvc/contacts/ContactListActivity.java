/*
 * Fetches an agency's contacts from the Cvc agency-detail service, drops the entry whose contact
 * type is "Agency", and shows the rest in a RecyclerView, or a no-data panel when nothing remains.
 * onCreate reads the agency name, type and master broker id from the launching intent; init wires
 * the views, and getAgencyDetails starts the request. Its callback stores contactList and calls
 * updateScreen, which builds a new ContactAdapter. The activity and adapter share contactList and
 * a last-clicked row index that is kept across recreation through the saved state. Tapping a row
 * or the add button opens AddUpdateContactActivity, and an OK result from either reloads the list.
 */
package com.dalroza.enterprise.client.cvc.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.DividerItemDecoration;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.List;

public class ContactListActivity extends BaseActivity {

    /**
     * Request codes for AddUpdateContactActivity; onActivityResult reloads the list only when one
     * of these returns RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD_CONTACT_KEY = 30;
    public static final int REQUEST_CODE_UPDATE_CONTACT_KEY = 31;

    /**
     * Extra keys put on intents to AddUpdateContactActivity: the screen title and the chosen
     * contact.
     */
    public static final String EXTRA_CONTACT_KEY = "CONTACT";
    public static final String EXTRA_TITLE_KEY = "TITLE";

    private TextView titleTV;
    private TextView addContactBtn;
    private ImageView backBtn;
    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    /**
     * Replaced by each agency-detail response and set to null when the response is missing or not
     * successful. updateScreen removes the agency entry from it in place, and the adapter reads it
     * directly by position.
     */
    private List<AgencyDetailsData.Contact> contactList;

    /**
     * Copied from the launching intent's extras; they stay null when there are no extras and are
     * then sent as null in the request.
     */
    private String agencyNameStr, masterBrokerIdStr, agencyTypeStr;

    /**
     * Row highlight restored from saved state and copied into each new adapter in updateScreen; -1
     * means no row. Row taps change only the adapter's own field, not this one.
     */
    private int lastClickPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.contactlist_layout);
        // The key is only saved when an adapter existed. A restore without it highlights no row.
        if(savedInstanceState != null){
            lastClickPosition = savedInstanceState.getInt("CLICK_POSITION", -1);
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            agencyNameStr = bundle.getString("AGENCY_NAME");
            agencyTypeStr = bundle.getString("AGENCY_TYPE");
            masterBrokerIdStr = bundle.getString("MASTER_BROKER_ID");
        }
        // init must run before the request so that recyclerView exists when the response callback
        // calls updateScreen.
        init();
        showProgressView(getString(R.string.loadingText));
        getAgencyDetails();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The adapter's value is saved, because row taps update the adapter's field and not the
        // activity's.
        if (adapter != null) {
            savedInstanceState.putInt("CLICK_POSITION", adapter.getLastClickPosition());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.titleText);
        // Without an agency name the title keeps the text set by the layout.
        if(!TextUtils.isEmpty(agencyNameStr)){
            titleTV.setText(agencyNameStr);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContactListActivity.this));

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addContactBtn = (TextView) findViewById(R.id.addContactText);
        // For a new contact, the first entry of the current list, if any, is passed along. After a
        // load, updateScreen has already removed the agency entry, so this is the first row shown.
        addContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactListActivity.this, AddUpdateContactActivity.class);
                intent.putExtra(EXTRA_TITLE_KEY, getString(R.string.addNewContactText));
                intent.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
                if(contactList != null && contactList.size() > 0){
                    intent.putExtra(EXTRA_CONTACT_KEY, contactList.get(0));
                }
                startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT_KEY);
            }
        });

    }

    /**
     * Runs after each response and builds a fresh adapter instead of notifying the old one. The
     * highlight is copied from the activity's field, not from the previous adapter. Example: two
     * contacts, one of type "Agency", gives one row; a single "Agency" contact leaves an empty
     * list, and the no-data panel shows.
     */
    private void updateScreen() {
        // The agency's own contact entry is not shown in the list
        AgencyDetailsData.Contact contact = checkAgencyContact(contactList);
        if(contact != null){
            contactList.remove(contact);
        }

        RelativeLayout noDataContainer = (RelativeLayout) findViewById(R.id.noData);
        if (contactList != null && contactList.size() != 0) {
            noDataContainer.setVisibility(View.GONE);
            adapter = new ContactAdapter();
            adapter.lastClickPosition = lastClickPosition;
            recyclerView.setAdapter(adapter);
        } else {
            // Clearing the adapter removes rows left over from an earlier non-empty load.
            recyclerView.setAdapter(null);
            noDataContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first contact whose type equals "Agency" exactly, case included, or null for a
     * null list or no match. Only that first match is removed by updateScreen.
     */
    private AgencyDetailsData.Contact checkAgencyContact(List<AgencyDetailsData.Contact> contactList){
        if(contactList == null){
            return null;
        }
        for(AgencyDetailsData.Contact itemContact : contactList){
            String contactType = itemContact.getContactType();
            if(!TextUtils.isEmpty(contactType) && contactType.equals("Agency")){
                return itemContact;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or other result leaves the shown list unchanged.
        if(requestCode == REQUEST_CODE_ADD_CONTACT_KEY){
            if(resultCode == RESULT_OK){
                showProgressView(getString(R.string.loadingText));
                getAgencyDetails();
            }
        } else if(requestCode == REQUEST_CODE_UPDATE_CONTACT_KEY && resultCode == RESULT_OK){
            showProgressView(getString(R.string.loadingText));
            getAgencyDetails();
        }
    }

    private void getAgencyDetails() {
        // Sends the header from Utils, the master broker id, the agency type and the stored
        // USERNAME. Both callbacks hide the progress view that the caller showed.
        ServiceLocator.get().need(Cvc.class).agencyDetail(this, Utils.getHeader(this), masterBrokerIdStr, agencyTypeStr, StorageService.getInstance().getString("USERNAME"),
                new RPSResponse<AgencyDetailsData>() {
                    @Override
                    public void response(AgencyDetailsData data) {
                        dismissProgressView();
                        // A response whose status differs from the statusSuccess string is handled
                        // like an empty result: the no-data panel shows and no error is reported.
                        if (data != null && getString(R.string.statusSuccess).equals(data.getStatus())) {
                            contactList = data.getContactList();
                        } else {
                            contactList = null;
                        }
                        updateScreen();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        // A request failure closes the screen once the alert is dismissed with its
                        // button or cancelled.
                        String errorMsg = Utils.getErrorMessage(ContactListActivity.this, throwable);
                        showAlertMessage(getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener() {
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
                });
    }

    /**
     * Inner class that reads the activity's contactList directly, so that list must not change
     * without a new adapter or a notify call.
     */
    class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {

        /**
         * Index of the selected row, -1 for none. Row taps write it, and binding and
         * onSaveInstanceState read it.
         */
        int lastClickPosition = -1;

        public ContactAdapter() {
        }

        @Override
        public int getItemCount() {
            if (contactList == null || contactList.size() == 0) {
                return 0;
            }
            return contactList.size();
        }

        @Override
        public void onBindViewHolder(ContactHolder holder, int position) {
            AgencyDetailsData.Contact contactData = contactList.get(position);
            if (contactData != null) {
                // An empty field shows the noDataText string. The tap handlers below compare
                // against that same string, so a placeholder never becomes a tel: or mailto:
                // target.
                holder.companyNameTV.setText(TextUtils.isEmpty(contactData.getCompany()) ? getString(R.string.noDataText) : contactData.getCompany());
                holder.mobilePhoneTV.setText(TextUtils.isEmpty(contactData.getMobilePhone()) ? getString(R.string.noDataText) : contactData.getMobilePhone());
                holder.jobFunctionTV.setText(TextUtils.isEmpty(contactData.getJobFunction()) ? getString(R.string.noDataText) : contactData.getJobFunction());
                holder.emailTV.setText(TextUtils.isEmpty(contactData.getEmailAddress()) ? getString(R.string.noDataText) : contactData.getEmailAddress());
                holder.mobileTV.setText(TextUtils.isEmpty(contactData.getPhone()) ? getString(R.string.noDataText) : contactData.getPhone());
                // Only the row at lastClickPosition is marked selected, which drives its
                // highlight.
                holder.root.setSelected(position == lastClickPosition);
            }
        }

        @Override
        public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_row, parent, false);
            return new ContactHolder(view);
        }

        class ContactHolder extends RecyclerView.ViewHolder {

            protected LinearLayout root;
            protected TextView companyNameTV;
            protected TextView jobFunctionTV;
            protected TextView mobilePhoneTV;
            protected TextView emailTV;
            protected TextView mobileTV;

            public ContactHolder(View view) {
                super(view);
                this.root = (LinearLayout) view.findViewById(R.id.root);
                this.companyNameTV = (TextView) view.findViewById(R.id.companyNameText);
                this.jobFunctionTV = (TextView) view.findViewById(R.id.jobFunctionText);
                this.mobilePhoneTV = (TextView) view.findViewById(R.id.mobilePhoneText);
                this.emailTV = (TextView) view.findViewById(R.id.emailText);
                this.mobileTV = (TextView) view.findViewById(R.id.mobileText);

                view.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Records the tapped row and redraws all rows so the highlight moves. It
                        // then opens the edit screen with that row's contact under the update
                        // request code.
                        lastClickPosition = getAdapterPosition();
                        notifyDataSetChanged();
                        Intent intent = new Intent(ContactListActivity.this, AddUpdateContactActivity.class);
                        intent.putExtra(EXTRA_TITLE_KEY, getString(R.string.updateContactText));
                        intent.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
                        intent.putExtra(EXTRA_CONTACT_KEY, contactList.get(lastClickPosition));
                        startActivityForResult(intent, REQUEST_CODE_UPDATE_CONTACT_KEY);
                    }
                });

                // ACTION_DIAL opens the dialer with the number filled in and places no call. If no
                // app can handle the intent, an alert is shown.
                mobilePhoneTV.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        String phoneNumberStr = mobilePhoneTV.getText().toString();
                        if(!TextUtils.isEmpty(phoneNumberStr) && !phoneNumberStr.equals(getString(R.string.noDataText))) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumberStr));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                showAlertMessage(getString(R.string.noCompatibleAppMsg));
                            }
                        }
                    }
                });

                emailTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String emailStr = emailTV.getText().toString();
                        if(!TextUtils.isEmpty(emailStr) && !emailStr.equals(getString(R.string.noDataText))) {
                            // ACTION_SENDTO with a mailto URI targets email apps. The chooser is
                            // shown only when at least one app resolves.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailStr));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(Intent.createChooser(intent, getString(R.string.emailText)));
                            } else {
                                showAlertMessage(getString(R.string.noCompatibleAppMsg));
                            }
                        }
                    }
                });

                // Same handling as the mobile phone field, but for the contact's Phone value.
                mobileTV.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        String mobileNumberStr = mobileTV.getText().toString();
                        if(!TextUtils.isEmpty(mobileNumberStr) && !mobileNumberStr.equals(getString(R.string.noDataText))) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumberStr));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                showAlertMessage(getString(R.string.noCompatibleAppMsg));
                            }
                        }
                    }
                });
            }
        }

        /**
         * Read by onSaveInstanceState so the selected row survives recreation of the activity.
         */
        public int getLastClickPosition(){
            return this.lastClickPosition;
        }

    }

}
