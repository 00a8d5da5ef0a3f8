/*
 * Shows the detail screen for one agency. The agency summary arrives as a serialized intent extra,
 * and a detail request keyed by master broker id and agency type fills in company, address, phone
 * and email. Rows open the contacts, schedule visit, score card, company profile and producer
 * visit screens. Displayed values come from the loaded contact of type "Agency" when there is one,
 * otherwise from the summary object, and the map address is picked by the same rule. The top
 * producer toggle flips on screen before its save request and flips back if the request fails; on
 * back, UPDATE_AGENCY_LIST tells the caller whether the toggle was used.
 */
package com.dalroza.enterprise.client.cvc.agency;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.MapActivity;
import com.dalroza.enterprise.client.cvc.SchduleTypes;
import com.dalroza.enterprise.client.cvc.companyprofile.CompanyProfileActivity;
import com.dalroza.enterprise.client.cvc.contacts.ContactListActivity;
import com.dalroza.enterprise.client.cvc.producervisit.ProducerVisitActivity;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.cvc.scorecard.ScoreCardActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyData;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.components.cvc.search.model.TopProducerRequest;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.List;
import java.util.Map;

public class AgencyDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent extra key under which the built address string is handed to MapActivity.
     */
    public final static String EXTRA_AGENCY_ADDRESS = "AGENCY_ADDRESS";

    /**
     * Agency summary read from the AGENCY_OBJECT extra; it supplies the ids for every request and
     * is the fallback source for the displayed details.
     */
    private AgencyData.Agency agencyObject;
    /**
     * Details from the last successful agencyDetail response; stays null until one arrives with
     * the success status, and a failed status resets it to null.
     */
    private AgencyDetailsData agencyDetailsData;
    /**
     * Row last tapped; updateBackground reads it, so it is set in onClick before that call.
     */
    private Module module;

    private String agencyNameStr;
    private String agencyTypeStr;
    private String idText;
    private String memberShipName;
    private String masterBrokerIdStr;

    private TextView titleTV;
    private ImageView backBtn;

    private TextView agencyNameTV;
    private TextView idTV;
    private TextView membershipTV;

    private TextView locationTV;
    private TextView viewOnMapTV;
    private TextView mobileTV;
    private TextView emailTV;

    private RelativeLayout contactLayout;
    private TextView contactsTV;
    private ImageView contactsIMG;

    private RelativeLayout scheduleVisitLayout;
    private TextView scheduleVisitTV;
    private ImageView scheduleVisitIMG;

    private RelativeLayout scoreCardLayout;
    private TextView scoreCardTV;
    private ImageView scoreCardIMG;

    private RelativeLayout companyProfileLayout;
    private TextView companyProfileTV;
    private ImageView companyProfileIMG;

    private RelativeLayout producerVisitsLayout;
    private TextView producerVisitsTV;
    private ImageView producerVisitsIMG;

    private CheckedTextView topProducerCheckView;

    /**
     * Set once the top producer toggle is tapped, even if the save later fails; onBackPressed
     * hands it back as UPDATE_AGENCY_LIST.
     */
    private boolean dataUpdated = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout has its own title bar and back button, so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.agency_detail_layout);
        // init must run before anything below, because the restore and intent branches write into
        // the views it looks up.
        init();

        // Restores text saved by onSaveInstanceState; the keys here must match the ones written
        // there. The title may be overwritten just below from the intent's agency object.
        if(savedInstanceState != null)
        {
            titleTV.setText(savedInstanceState.getString("AGENCY_NAME"));
            agencyNameTV.setText(savedInstanceState.getString("COMPANY"));
            idTV.setText(savedInstanceState.getString("ID_TEXT"));
            membershipTV.setText(savedInstanceState.getString("MEMBERSHIP_NAME"));
            locationTV.setText(savedInstanceState.getString("ADDRESS"));
            mobileTV.setText(savedInstanceState.getString("PHONE"));
            emailTV.setText(savedInstanceState.getString("EMAIL"));
        }

        Bundle bundle = getIntent().getExtras();

        if(bundle != null)
        {
            // Without AGENCY_OBJECT the ids stay null, and updateScreen's fallback branches read
            // agencyObject directly, so callers are expected to pass it.
            agencyObject = (AgencyData.Agency)bundle.getSerializable("AGENCY_OBJECT");
            idText = bundle.getString("ID");
            memberShipName = bundle.getString("MEMBERSHIP");

            if(agencyObject != null)
            {
                agencyNameStr = agencyObject.getCompany();
                agencyTypeStr = agencyObject.getAgencyType();
                masterBrokerIdStr = agencyObject.getMasterBrokerID();
                titleTV.setText(agencyNameStr);
                topProducerCheckView.setChecked(agencyObject.isTopProducer());
            }
        }

        // The progress view appears only on a fresh start; after a restore the saved text is
        // already on screen while the details reload.
        if(savedInstanceState == null)
            showProgressView(getString(R.string.loadingText));

        // Details are fetched on every create, restored or not, and updateScreen runs when the
        // response arrives.
        getAgencyDetails();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Nothing is saved until details have loaded, so a restore before then relies on the
        // intent extras and the new request alone.
        if(agencyDetailsData == null)
            return;

        AgencyDetailsData.Contact contact = checkAgencyContact(agencyDetailsData.getContactList());

        // State is saved only when an "Agency" contact exists; otherwise onCreate finds none of
        // these keys and the fields stay empty until the reload.
        if(contact != null)
        {
            outState.putString("AGENCY_NAME", agencyNameStr);
            outState.putString("ID_TEXT", idText);
            outState.putString("MEMBERSHIP_NAME", memberShipName);
            outState.putString("COMPANY", contact.getCompany());
            outState.putString("ADDRESS", contact.getAltAddress1());
            outState.putString("PHONE", contact.getPhone());
            outState.putString("EMAIL", contact.getEmailAddress());
        }
    }

    /**
     * Looks up every view and registers this activity as the click listener for the back button,
     * map link, phone, email, the five rows and the top producer toggle.
     */
    private void init()
    {
        titleTV = (TextView)findViewById(R.id.titleText);

        backBtn = (ImageView)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        agencyNameTV = (TextView)findViewById(R.id.agencyNameText);

        idTV = (TextView)findViewById(R.id.idText);

        membershipTV = (TextView)findViewById(R.id.memberShipText);

        locationTV = (TextView)findViewById(R.id.locationText);

        viewOnMapTV = (TextView)findViewById(R.id.viewOnMapText);
        viewOnMapTV.setOnClickListener(this);

        mobileTV = (TextView)findViewById(R.id.mobileText);
        mobileTV.setOnClickListener(this);

        emailTV = (TextView)findViewById(R.id.emailText);
        emailTV.setOnClickListener(this);

        contactLayout = (RelativeLayout)findViewById(R.id.contactLayout);
        contactLayout.setOnClickListener(this);

        contactsTV = (TextView)findViewById(R.id.contactsText);

        contactsIMG = (ImageView)findViewById(R.id.contactsRightArrow);

        scheduleVisitLayout = (RelativeLayout)findViewById(R.id.scheduleVisitLayout);
        scheduleVisitLayout.setOnClickListener(this);

        scheduleVisitTV = (TextView)findViewById(R.id.scheduleVisitText);

        scheduleVisitIMG = (ImageView)findViewById(R.id.scheduleVisitRightArrow);

        scoreCardLayout = (RelativeLayout)findViewById(R.id.scoreCardLayout);
        scoreCardLayout.setOnClickListener(this);

        scoreCardTV = (TextView)findViewById(R.id.scoreCardText);

        scoreCardIMG = (ImageView)findViewById(R.id.scoreCardRightArrow);

        companyProfileLayout = (RelativeLayout)findViewById(R.id.companyProfileLayout);
        companyProfileLayout.setOnClickListener(this);

        companyProfileTV = (TextView)findViewById(R.id.companyProfileText);

        companyProfileIMG = (ImageView)findViewById(R.id.companyProfileRightArrow);

        producerVisitsLayout = (RelativeLayout)findViewById(R.id.producerVisitLayout);
        producerVisitsLayout.setOnClickListener(this);

        producerVisitsTV = (TextView)findViewById(R.id.producerVisitText);

        producerVisitsIMG = (ImageView)findViewById(R.id.producerVisitRightArrow);

        topProducerCheckView = (CheckedTextView)findViewById(R.id.topProducerCheckBox);
        topProducerCheckView.setOnClickListener(this);
    }

    /**
     * Fills the screen from the fields. The loaded "Agency" contact wins over the summary object,
     * and each empty value shows the no-data string instead of a blank.
     */
    private void updateScreen()
    {
        if(!TextUtils.isEmpty(agencyNameStr))
            titleTV.setText(agencyNameStr);

        if(!TextUtils.isEmpty(idText))
            idTV.setText(idText);

        // Builds "label", colon string and value; with no membership name the value is the NA
        // string.
        if(!TextUtils.isEmpty(memberShipName))
            membershipTV.setText(getString(R.string.membershipText)+getString(R.string.colonText)+memberShipName);
        else
            membershipTV.setText(getString(R.string.membershipText)+getString(R.string.colonText)+getString(R.string.naText));

        if(agencyDetailsData != null)
        {
            AgencyDetailsData.Contact contact = checkAgencyContact(agencyDetailsData.getContactList());

            if(contact != null)
            {
                // Each field falls back to the no-data text on its own, so a contact with a phone
                // but no email shows the phone and the placeholder.
                agencyNameTV.setText(TextUtils.isEmpty(contact.getCompany()) ? getString(R.string.noDataText) : contact.getCompany());

                String address = getCompleteAddress(contact);
                locationTV.setText(TextUtils.isEmpty(address) ? getString(R.string.noDataText) : address);

                mobileTV.setText(TextUtils.isEmpty(contact.getPhone()) ? getString(R.string.noDataText) : contact.getPhone());

                emailTV.setText(TextUtils.isEmpty(contact.getEmailAddress()) ? getString(R.string.noDataText) : contact.getEmailAddress());
            }
            else
            {
                agencyNameTV.setText(TextUtils.isEmpty(agencyObject.getCompany()) ? getString(R.string.noDataText) : agencyObject.getCompany());

                String address = getCompleteAddress(agencyObject);
                locationTV.setText(TextUtils.isEmpty(address) ? getString(R.string.noDataText) : address);

                mobileTV.setText(TextUtils.isEmpty(agencyObject.getPhone()) ? getString(R.string.noDataText) : agencyObject.getPhone());

                // The summary object supplies no email here, so the email line always shows the
                // no-data text in this branch.
                emailTV.setText(getString(R.string.noDataText));
            }
        }
        else
        {
            agencyNameTV.setText(TextUtils.isEmpty(agencyObject.getCompany()) ? getString(R.string.noDataText) : agencyObject.getCompany());

            String address = getCompleteAddress(agencyObject);
            locationTV.setText(TextUtils.isEmpty(address) ? getString(R.string.noDataText) : address);

            mobileTV.setText(TextUtils.isEmpty(agencyObject.getPhone()) ? getString(R.string.noDataText) : agencyObject.getPhone());

            emailTV.setText(getString(R.string.noDataText));
        }
    }

    /**
     * Highlights the row named by module with white text and a white arrow. It is meant to run
     * right after resetScreen, so only that row is left selected.
     */
    private void updateBackground()
    {
        switch (module)
        {
            case CONTACTS:
            {
                contactLayout.setSelected(true);
                contactsTV.setTextColor(Utils.getColor(this, R.color.white));
                contactsIMG.setImageResource(R.drawable.icon_right_arrow_white);
            }
            break;

            case SCHEDULE_VISIT:
            {
                scheduleVisitLayout.setSelected(true);
                scheduleVisitTV.setTextColor(Utils.getColor(this, R.color.white));
                scheduleVisitIMG.setImageResource(R.drawable.icon_right_arrow_white);
            }
            break;

            case SCORE_CARD:
            {
                scoreCardLayout.setSelected(true);
                scoreCardTV.setTextColor(Utils.getColor(this, R.color.white));
                scoreCardIMG.setImageResource(R.drawable.icon_right_arrow_white);
            }
            break;

            case COMPANY_PROFILE:
            {
                companyProfileLayout.setSelected(true);
                companyProfileTV.setTextColor(Utils.getColor(this, R.color.white));
                companyProfileIMG.setImageResource(R.drawable.icon_right_arrow_white);
            }
            break;

            case PRODUCER_VISITS:
            {
                producerVisitsLayout.setSelected(true);
                producerVisitsTV.setTextColor(Utils.getColor(this, R.color.white));
                producerVisitsIMG.setImageResource(R.drawable.icon_right_arrow_white);
            }
            break;
        }
    }

    /**
     * Returns all five rows to their unselected look with green text and arrow, clearing any row
     * highlighted by an earlier tap.
     */
    private void resetScreen()
    {
        contactLayout.setSelected(false);
        contactsTV.setTextColor(Utils.getColor(this, R.color.brandingGreen3));
        contactsIMG.setImageResource(R.drawable.icon_right_arrow_green);

        scheduleVisitLayout.setSelected(false);
        scheduleVisitTV.setTextColor(Utils.getColor(this, R.color.brandingGreen3));
        scheduleVisitIMG.setImageResource(R.drawable.icon_right_arrow_green);

        scoreCardLayout.setSelected(false);
        scoreCardTV.setTextColor(Utils.getColor(this, R.color.brandingGreen3));
        scoreCardIMG.setImageResource(R.drawable.icon_right_arrow_green);

        companyProfileLayout.setSelected(false);
        companyProfileTV.setTextColor(Utils.getColor(this, R.color.brandingGreen3));
        companyProfileIMG.setImageResource(R.drawable.icon_right_arrow_green);

        producerVisitsLayout.setSelected(false);
        producerVisitsTV.setTextColor(Utils.getColor(this, R.color.brandingGreen3));
        producerVisitsIMG.setImageResource(R.drawable.icon_right_arrow_green);
    }

    /**
     * Joins address line, city, zip and state, skipping empty parts and using the joiner only when
     * something precedes it. Example: "1 Elm Rd", "Townville", "12345", "TX" gives "1 Elm Rd
     * Townville-12345, TX"; without a city it gives "1 Elm Rd-12345, TX"; with only a state it
     * gives "TX". A null contact or all empty parts give "".
     */
    private String getCompleteAddress(AgencyDetailsData.Contact contact)
    {
        if(contact == null)
            return "";

        String address1 = contact.getAltAddress1();
        String city = contact.getAltCity();
        String zip = contact.getAltZip();
        String state = contact.getAltState();

        String address = "";

        if(!TextUtils.isEmpty(address1))
            address = address1;

        if(!TextUtils.isEmpty(city))
        {
            if(!TextUtils.isEmpty(address))
                address = address+" "+city;
            else
                address = city;
        }

        if(!TextUtils.isEmpty(zip))
        {
            if(!TextUtils.isEmpty(address))
                address = address+"-"+zip;
            else
                address = zip;
        }

        if(!TextUtils.isEmpty(state))
        {
            if(!TextUtils.isEmpty(address))
                address = address+", "+state;
            else
                address = state;
        }

        return address;
    }

    /**
     * Same joining rules as the contact version, applied to the summary object's alternate address
     * fields, so both sources format alike.
     */
    private String getCompleteAddress(AgencyData.Agency agency)
    {
        if(agency == null)
            return "";

        String address1 = agency.getAltAddress1();
        String city = agency.getAltCity();
        String zip = agency.getAltZip();
        String state = agency.getAltState();

        String address = "";

        if(!TextUtils.isEmpty(address1))
            address = address1;

        if(!TextUtils.isEmpty(city))
        {
            if(!TextUtils.isEmpty(address))
                address = address+" "+city;
            else
                address = city;
        }

        if(!TextUtils.isEmpty(zip))
        {
            if(!TextUtils.isEmpty(address))
                address = address+"-"+zip;
            else
                address = zip;
        }

        if(!TextUtils.isEmpty(state))
        {
            if(!TextUtils.isEmpty(address))
                address = address+", "+state;
            else
                address = state;
        }

        return address;
    }

    @Override
    public void onClick(View view)
    {
        // Views are matched by reference against the fields set in init, so a view not kept there
        // falls through every branch.
        if(view == backBtn)
        {
            onBackPressed();
        }
        else if(view == viewOnMapTV)
        {
            String address = "";

            AgencyDetailsData.Contact contact = null;

            // Same source order as updateScreen: the "Agency" contact when details loaded, else
            // the summary object.
            if(agencyDetailsData != null)
                contact = checkAgencyContact(agencyDetailsData.getContactList());

            if(contact != null)
                address = getCompleteAddress(contact);
            else
                address = getCompleteAddress(agencyObject);

            // An empty address gives an alert instead of opening the map, so MapActivity always
            // receives a non-empty address.
            if(TextUtils.isEmpty(address))
                showAlertMessage(getString(R.string.noAddressFoundMsg));
            else
            {
                Intent in = new Intent(AgencyDetailActivity.this, MapActivity.class);
                in.putExtra("AGENCY_NAME", agencyNameStr);
                in.putExtra(EXTRA_AGENCY_ADDRESS, address);
                startActivity(in);
            }
        }
        else if(view == mobileTV)
        {
            // The number is read back from the screen, so the no-data placeholder must be excluded
            // or it would be dialled as text.
            String number = mobileTV.getText().toString();

            if(TextUtils.isEmpty(number) || number.equals(getString(R.string.noDataText)))
                return;

            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            String uriString = "tel:"+number;
            Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse(uriString));

            // resolveActivity returns null when no installed app handles the intent, and an alert
            // is shown instead of starting it.
            if(in.resolveActivity(getPackageManager()) != null)
                startActivity(in);
            else
                showAlertMessage(getString(R.string.noCompatibleAppMsg));
        }
        else if(view == emailTV)
        {
            String email = emailTV.getText().toString();

            // As with the phone, the on-screen placeholder is rejected before building the mailto
            // URI.
            if(TextUtils.isEmpty(email) || email.equals(getString(R.string.noDataText)))
                return;

            String uriString = "mailto:"+email;
            Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString));

            // A chooser lets the user pick among the mail apps that handle the mailto URI.
            if(in.resolveActivity(getPackageManager()) != null)
                startActivity(Intent.createChooser(in, getString(R.string.emailText)));
            else
                showAlertMessage(getString(R.string.noCompatibleAppMsg));
        }
        else if(view == contactLayout)
        {
            // Each row first records its module, then clears all highlights and highlights only
            // itself, then opens its screen with the ids it needs.
            module = Module.CONTACTS;
            resetScreen();
            updateBackground();

            Intent in = new Intent(AgencyDetailActivity.this, ContactListActivity.class);
            in.putExtra("AGENCY_NAME", agencyNameStr);
            in.putExtra("AGENCY_TYPE", agencyTypeStr);
            in.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
            startActivity(in);
        }
        else if(view == scheduleVisitLayout)
        {
            module = Module.SCHEDULE_VISIT;
            resetScreen();
            updateBackground();

            Intent in = new Intent(AgencyDetailActivity.this, ScheduleVisitActivity.class);
            in.putExtra("AGENCY_NAME", agencyNameStr);
            in.putExtra("AGENCY_TYPE", agencyTypeStr);
            in.putExtra("MEMBERSHIP", memberShipName);
            in.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
            // The schedule screen is opened in UPDATE mode, passed as the enum constant's name
            // string.
            in.putExtra("SCHEDULE_TYPE", SchduleTypes.UPDATE.name());
            startActivity(in);
        }
        else if(view == scoreCardLayout)
        {
            module = Module.SCORE_CARD;
            resetScreen();
            updateBackground();

            Intent in = new Intent(AgencyDetailActivity.this, ScoreCardActivity.class);
            in.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
            startActivity(in);
        }
        else if(view == companyProfileLayout)
        {
            module = Module.COMPANY_PROFILE;
            resetScreen();
            updateBackground();

            Intent in = new Intent(AgencyDetailActivity.this, CompanyProfileActivity.class);
            in.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
            startActivity(in);
        }
        else if(view == producerVisitsLayout)
        {
            module = Module.PRODUCER_VISITS;
            resetScreen();
            updateBackground();

            Intent in = new Intent(AgencyDetailActivity.this, ProducerVisitActivity.class);
            in.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
            in.putExtra("MEMBERSHIP", memberShipName);
            startActivity(in);
        }
        else if(view == topProducerCheckView)
        {
            // The toggle flips on screen first, and updateTopProducerStatus sends the new checked
            // state; the callbacks flip it back on failure.
            dataUpdated = true;
            topProducerCheckView.setChecked(!((CheckedTextView)view).isChecked());
            updateTopProducerStatus();
        }
    }

    /**
     * Sends the top producer flag for this agency: 1 when the toggle is now checked, 0 when
     * unchecked. It reads the checked state after onClick has flipped it, so the request carries
     * the new value.
     */
    private void updateTopProducerStatus()
    {
        TopProducerRequest request = new TopProducerRequest();
        // The login id comes from the stored "LOGGED_USERNAME" value, a different key from the
        // "USERNAME" used by the detail request.
        request.setLoginId(StorageService.getInstance().getString("LOGGED_USERNAME"));
        request.setProducer(agencyObject.getCompany());
        request.setProducerId(agencyObject.getMasterBrokerID());
        request.setProducerFlag(topProducerCheckView.isChecked() ? 1 : 0);

        showProgressView(getString(R.string.loadingText));

        ServiceLocator.get().need(Cvc.class).saveTopProducers(this, Utils.getHeader(this), request, new ResponseCallback<Map<String, String>>()
        {
            @Override
            public void response(Map<String, String> data)
            {
                dismissProgressView();
                // Success only dismisses the progress view and shows a toast; the toggle already
                // holds the saved state.
                Toast.makeText(AgencyDetailActivity.this, "Top producer status updated", Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(String message)
            {
                dismissProgressView();
                // Flipping again restores the state from before the tap, since the save did not go
                // through.
                topProducerCheckView.setChecked(!topProducerCheckView.isChecked());
                showAlertMessage(message);
            }

            @Override
            public void error(Throwable throwable)
            {
                dismissProgressView();
                // A thrown error is treated like a failure reply: the toggle is reverted and a
                // generic message is shown instead of the throwable's text.
                topProducerCheckView.setChecked(!topProducerCheckView.isChecked());
                showAlertMessage(getString(R.string.commonErrorMsg));
            }
        });
    }

    /**
     * Returns the first contact whose type is exactly "Agency", case-sensitive; later matches are
     * ignored. A null list or no match gives null, which callers treat as a cue to use the summary
     * object.
     */
    private AgencyDetailsData.Contact checkAgencyContact(List<AgencyDetailsData.Contact> list)
    {
        if(list == null)
            return null;

        for (AgencyDetailsData.Contact contact: list)
        {
            String contactType = contact.getContactType();

            if(!TextUtils.isEmpty(contactType) && contactType.equals("Agency"))
                return contact;
        }

        return null;
    }

    /**
     * Requests details by master broker id and agency type for the stored username; both ids come
     * from the summary object set in onCreate, so this must run after that.
     */
    private void getAgencyDetails()
    {
        ServiceLocator.get().need(Cvc.class).agencyDetail(this, Utils.getHeader(this), masterBrokerIdStr, agencyTypeStr, StorageService.getInstance().getString("USERNAME"),
                new RPSResponse<AgencyDetailsData>()
                {
                    @Override
                    public void response(AgencyDetailsData data)
                    {
                        dismissProgressView();

                        // Any status other than the success string counts as no details, and
                        // updateScreen then shows the summary object's values.
                        if(data != null && getString(R.string.statusSuccess).equals(data.getStatus()))
                            agencyDetailsData = data;
                        else
                            agencyDetailsData = null;

                        // updateScreen runs on every response, even a failed status, so the screen
                        // is always filled once the request returns.
                        updateScreen();
                    }

                    @Override
                    public void error(Throwable throwable)
                    {
                        dismissProgressView();

                        // Utils turns the throwable into a user-facing message for the alert.
                        String message = Utils.getErrorMessage(AgencyDetailActivity.this, throwable);

                        // Tapping the button or cancelling the dialog both close the screen, since
                        // it has nothing to show without details.
                        showAlertMessage(getString(R.string.alertTitleText), message, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                                finish();
                            }
                        }, new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialogInterface)
                            {
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    public void onBackPressed()
    {
        // The caller learns through UPDATE_AGENCY_LIST whether the top producer toggle was used;
        // the value is copied into the intent here, so clearing the field after finish leaves the
        // returned result as set.
        setResult(RESULT_OK, getIntent().putExtra("UPDATE_AGENCY_LIST", dataUpdated));
        finish();
        dataUpdated = false;
        super.onBackPressed();
    }
}
