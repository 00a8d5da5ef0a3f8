/*
 * Shows an editable form for a producer check-in record passed in through the intent, pre-filling
 * its fields and tracking each field's validity as a Boolean tag on the view. Text watchers and
 * pickers keep those tags current. State and city come from a DropDownActivity list built from the
 * StateCityData extra. Submit checks the tags, then sends the edited record to the
 * IProducerCheckIn service with the update visit type. Leaving the screen returns RESULT_OK with
 * PRODUCER_UPDATED saying whether a save succeeded. A successful ScheduleVisitActivity result is
 * passed straight back and also closes the screen.
 */
package com.dalroza.enterprise.client.cvc.mycheckin.addprospect;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.cvc.SchduleTypes;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.EditTextValidator;
import com.dalroza.enterprise.client.util.OnDateSelectListener;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.search.model.StateCityData;
import com.dalroza.enterprise.server.components.producercheckin.api.IProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckInResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AddProspect extends BaseActivity {
    /**
     * Each of these views except comments carries a Boolean tag set by onCreate, a watcher, a
     * picker or a dropdown result; checkValidation and addProspect read those tags rather than the
     * text.
     */
    private TextView producerName, contactName, address, state, city, zip, email, phone, checkin, comments;
    /**
     * Order matters: checkValidation reports the first invalid view in this list. Address, state,
     * city and zip are not in it, so they never block submit through this list.
     */
    private List<View> valiationList = new ArrayList<>();
    private StateCityData stateCityData;
    /**
     * Request code 1, used for ScheduleVisitActivity, is the third code handled in
     * onActivityResult.
     */
    private final int REQUEST_CODE_STATE = 2;
    private final int REQUEST_CODE_CITY = 3;
    private ProducerCheckIn producerCheckIn;
    public static final String PRODUCER_UPDATED = "EXTRA_PRODUCER_UPDATED";
    /**
     * Set true only after the server reports success, and sent back to the caller when the screen
     * is left.
     */
    private boolean producerUpdated = false;
    /**
     * Holds the state text captured when the state dropdown opens, so onActivityResult can tell
     * whether the state really changed.
     */
    private String previousStateSelected = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.add_prospect);
        // Gives previousStateSelected a non-null value before any dropdown result can be compared
        // with it.
        previousStateSelected = getString(R.string.selectCityText);
        // initViews must run first, because initValidationList adds the view fields that initViews
        // assigns.
        initViews();
        initValidationList();
        producerCheckIn = (ProducerCheckIn) getIntent().getSerializableExtra("PRODUCER_DETAILS");
        stateCityData = (StateCityData) getIntent().getSerializableExtra("EXTRA_CITY_STATE_DATA");
        if (producerCheckIn != null) {
            producerName.setText(producerCheckIn.getProducer());
            // The tag is true when the trimmed name is non-empty, matching the rule in the
            // producer name watcher.
            producerName.setTag(!TextUtils.isEmpty(producerCheckIn.getProducer().trim()));
            contactName.setText(producerCheckIn.getContact());
            contactName.setTag(!TextUtils.isEmpty(producerCheckIn.getContact().trim()));
            // An empty stored address is set as null, which leaves the field with no text.
            address.setText(TextUtils.isEmpty(producerCheckIn.getAddress()) ? null : producerCheckIn.getAddress());
            // Starts the address field with no error showing, whatever setText above may have
            // caused.
            address.setError(null);
            zip.setText(TextUtils.isEmpty(producerCheckIn.getZip()) ? null : producerCheckIn.getZip());
            // An error appears only when a zip is present but its trimmed length differs from
            // zipMaxLength; an empty zip shows none. The format argument is the valid string when
            // the field has text.
            zip.setError(!TextUtils.isEmpty(producerCheckIn.getZip()) && getResources().getInteger(R.integer.zipMaxLength) != zip.getText().toString().trim().length()
                    ? getString(R.string.addProspectZipInvalid, zip.getText().toString().trim().length() > 0 ? getString(R.string.valid) : "") : null);
            email.setText(producerCheckIn.getEmail());
            email.setTag(Patterns.EMAIL_ADDRESS.matcher(producerCheckIn.getEmail().trim()).matches());
            phone.setText(producerCheckIn.getPhone());
            // Same rule as the phone watcher: it must match Patterns.PHONE and be exactly
            // phoneMaxLength characters long. A matching number one character short is still
            // invalid.
            phone.setTag(Patterns.PHONE.matcher(producerCheckIn.getPhone().trim()).matches() && getResources().getInteger(R.integer.phoneMaxLength) == producerCheckIn.getPhone().trim().length());
            try {
                // new Date(String) parses the stored check-in text. Any parse failure ends in the
                // catch, which marks check-in invalid and so blocks submit until a time is picked.
                final String formatDateTime = Utils.formatDateTime(new Date(producerCheckIn.getCheckin().trim()), getString(R.string.MMM_dd_yyyy_hh_mm));
                checkin.setText(formatDateTime);
                // A non-null formatted date marks check-in valid; an exception skips this line and
                // the catch sets false.
                checkin.setTag(formatDateTime != null);
            } catch (Exception e) {
                e.printStackTrace();
                checkin.setTag(false);
            }
            // Empty state or city leaves the layout text in place, with the tag still false from
            // initViews.
            if (!TextUtils.isEmpty(producerCheckIn.getState())) {
                state.setText(producerCheckIn.getState());
                state.setTag(true);
            }
            if (!TextUtils.isEmpty(producerCheckIn.getCity())) {
                city.setText(producerCheckIn.getCity());
                city.setTag(true);
            }
            // Comments are copied without any validity tag, since nothing checks them.
            comments.setText(producerCheckIn.getComments());
        }
    }

    // Each field's tag holds a Boolean telling whether its current value is valid.
    private void initValidationList() {
        valiationList.add(producerName);
        valiationList.add(contactName);
        valiationList.add(email);
        valiationList.add(phone);
        valiationList.add(checkin);
    }

    /**
     * Returns the first listed view whose tag unboxes to false, or null when every listed view is
     * valid.
     */
    private View checkValidation() {
        for (View item : valiationList) {
            if (!(boolean) item.getTag()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Maps a view id to its alert text. Ids not listed give an empty string. For email, phone and
     * zip, the format argument is the valid string when the field has text and empty otherwise, so
     * an empty field reads differently from a malformed one.
     */
    private String getErrorMessageForView(View view) {
        String errorMsg = "";
        switch (view.getId()) {
            case R.id.producerNameEditText:
                errorMsg = getString(R.string.addProspectProducerNameInvalid);
                break;
            case R.id.contactNameEditText:
                errorMsg = getString(R.string.addProspectContactNameInvalid);
                break;
            case R.id.emailEditText:
                errorMsg = getString(R.string.addProspectEmailIdInvalid, ((TextView) view).getText().toString().trim().length() > 0 ? getString(R.string.valid) : "");
                break;
            case R.id.phoneEditText:
                errorMsg = getString(R.string.addProspectPhoneNumberInvalid, ((TextView) view).getText().toString().trim().length() > 0 ? getString(R.string.valid) : "");
                break;
            case R.id.addressEditText:
                errorMsg = getString(R.string.addProspectAddressInvalid);
                break;
            case R.id.stateDropDown:
                errorMsg = getString(R.string.addProspectStateInvalid);
                break;
            case R.id.cityDropDown:
                errorMsg = getString(R.string.addProspectCityInvalid);
                break;
            case R.id.zipEditText:
                errorMsg = getString(R.string.addProspectZipInvalid, ((TextView) view).getText().toString().trim().length() > 0 ? getString(R.string.valid) : "");
                break;
            case R.id.checkinEditText:
                errorMsg = getString(R.string.addProspectCheckInInvalid);
                break;
        }
        return errorMsg;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((ImageView) toolbar.findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written into this activity's own launch intent as the result, then
                // cleared after finish so it does not carry into a later result.
                setResult(RESULT_OK, getIntent().putExtra(PRODUCER_UPDATED, producerUpdated));
                AddProspect.this.finish();
                producerUpdated = false;
            }
        });
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText(getString(R.string.addProspect));
        TextView rightButton = (TextView) toolbar.findViewById(R.id.rightButton);
        rightButton.setText(getString(R.string.scheduleVisitText));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag before leaving for scheduling; a RESULT_OK from there is relayed
                // in onActivityResult under request code 1.
                producerUpdated = false;
                startActivityForResult(new Intent(AddProspect.this, ScheduleVisitActivity.class).putExtra("AGENCY_NAME", "Test Broker").putExtra("AGENCY_TYPE", getString(R.string.agencyType_MGA))
                        .putExtra("MASTER_BROKER_ID", getString(R.string.masterBrokerID_A0001017)).putExtra("SCHEDULE_TYPE", SchduleTypes.PROSPECT.name()), 1);
            }
        });
        producerName = (TextView) findViewById(R.id.producerNameEditText);
        contactName = (TextView) findViewById(R.id.contactNameEditText);
        address = (TextView) findViewById(R.id.addressEditText);
        state = (TextView) findViewById(R.id.stateDropDown);
        // State and city start invalid; only onCreate data or a dropdown result sets them true.
        state.setTag(false);
        city = (TextView) findViewById(R.id.cityDropDown);
        city.setTag(false);
        zip = (TextView) findViewById(R.id.zipEditText);
        email = (TextView) findViewById(R.id.emailEditText);
        phone = (TextView) findViewById(R.id.phoneEditText);
        checkin = (TextView) findViewById(R.id.checkinEditText);
        comments = (TextView) findViewById(R.id.commentsEditText);
        final Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View errorView;
                // The first invalid required field stops submit with its message. State and city
                // pairing is checked later, inside addProspect.
                if ((errorView = checkValidation()) != null) {
                    showAlertMessage(getErrorMessageForView(errorView));
                    return;
                }
                addProspect();
            }
        });
        // Each watcher below recomputes its field's tag and error text on change. The submit
        // button passed to EditTextValidator is not used by these overrides.
        producerName.addTextChangedListener(new EditTextValidator(submit, producerName) {
            @Override
            public void validate(TextView textView, Button button) {
                Boolean isValid = textView.getText().toString().trim().length() > 0;
                textView.setTag(isValid);
                textView.setError(isValid ? null : getString(R.string.addProspectProducerNameInvalid));
            }
        });
        contactName.addTextChangedListener(new EditTextValidator(submit, contactName) {
            @Override
            public void validate(TextView textView, Button button) {
                Boolean isValid = textView.getText().toString().trim().length() > 0;
                textView.setTag(isValid);
                textView.setError(isValid ? null : getString(R.string.addProspectContactNameInvalid));
            }
        });
        email.addTextChangedListener(new EditTextValidator(submit, email) {
            @Override
            public void validate(TextView textView, Button button) {
                Boolean isValid = Patterns.EMAIL_ADDRESS.matcher(textView.getText().toString().trim()).matches();
                textView.setTag(isValid);
                textView.setError(isValid ? null : getString(R.string.addProspectEmailIdInvalid, textView.getText().toString().trim().length() > 0 ? getString(R.string.valid) : ""));
            }
        });
        phone.addTextChangedListener(new EditTextValidator(submit, phone) {
            @Override
            public void validate(TextView textView, Button button) {
                // Needs both a Patterns.PHONE match and an exact length of phoneMaxLength.
                Boolean isValid = Patterns.PHONE.matcher(textView.getText().toString().trim()).matches() && textView.getText().toString().trim().length() == getResources().getInteger(R.integer.phoneMaxLength);
                textView.setTag(isValid);
                textView.setError(isValid ? null : getString(R.string.addProspectPhoneNumberInvalid, textView.getText().toString().trim().length() > 0 ? getString(R.string.valid) : ""));
            }
        });
        address.addTextChangedListener(new EditTextValidator(submit, address) {
            @Override
            public void validate(TextView textView, Button button) {
                // Address gets a tag and an error here, but it is not in valiationList, so a blank
                // address only shows the inline error.
                Boolean isValid = textView.getText().toString().trim().length() > 0;
                textView.setTag(isValid);
                textView.setError(isValid ? null : getString(R.string.addProspectAddressInvalid));
            }
        });
        zip.addTextChangedListener(new EditTextValidator(submit, zip) {
            @Override
            public void validate(TextView textView, Button button) {
                // Zip validity is a length check only: it must have exactly zipMaxLength
                // characters after trimming, so an empty zip fails here.
                Boolean isValid = textView.getText().toString().trim().length() == getResources().getInteger(R.integer.zipMaxLength);
                textView.setTag(isValid);
                textView.setError(isValid ? null : getString(R.string.addProspectZipInvalid, textView.getText().toString().trim().length() > 0 ? getString(R.string.valid) : ""));
            }
        });
        // Both click and focus open the date picker seeded with the current time. A chosen date
        // then goes on to the time picker.
        checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openDatePicker(AddProspect.this, Calendar.getInstance(), null, null, new OnDateSelectListener() {
                    @Override
                    public void onDateSelected(Calendar calender) {
                        openTimePicker(calender);
                    }
                });
            }
        });
        // Covers reaching the field by focus; the click listener covers taps when the field
        // already has focus.
        checkin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.openDatePicker(AddProspect.this, Calendar.getInstance(), null, null, new OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Calendar calender) {
                            openTimePicker(calender);
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing without StateCityData. Otherwise it saves the current state text, builds a
     * sorted list of state names and starts the dropdown for REQUEST_CODE_STATE.
     */
    public void openStateDropdown(View view) {
        if (stateCityData != null) {
            previousStateSelected = state.getText().toString().trim();
            final List<StateCityData.StateCity> stateCityList = stateCityData.getStateCityList();
            final ArrayList<String> stateList = new ArrayList<>();
            for (StateCityData.StateCity stateCity : stateCityList) {
                stateList.add(stateCity.getState());
            }
            Collections.sort(stateList);
            // The list is handed over through DropDownActivity's static setter, so it must be set
            // before the activity starts.
            DropDownActivity.setDataList(stateList);
            startActivityForResult(new Intent(AddProspect.this, DropDownActivity.class), REQUEST_CODE_STATE);
        }
    }

    public void openCityDropdown(View view) {
        if (stateCityData != null) {
            final List<StateCityData.StateCity> stateCityList = stateCityData.getStateCityList();
            final ArrayList<String> cityList = new ArrayList<>();
            // With no state chosen, cities of every state are merged into one list; duplicate
            // names across states are kept.
            if ((boolean) state.getTag() == false) {
                for (StateCityData.StateCity stateCity : stateCityList) {
                    cityList.addAll(stateCity.getCity());
                }
            } else {
                // The selected state is found by indexOf against a probe StateCity built from the
                // state text, so matching follows StateCity.equals. Index -1 leaves the city list
                // empty.
                final int selectedStateIndex = stateCityList.indexOf(new StateCityData().new StateCity(state.getText().toString().trim(), "", null));
                if (selectedStateIndex != -1) {
                    final StateCityData.StateCity stateCity = stateCityList.get(selectedStateIndex);
                    if (stateCity != null) {
                        cityList.addAll(stateCity.getCity());
                    }
                }
            }
            Collections.sort(cityList);
            DropDownActivity.setDataList(cityList);
            startActivityForResult(new Intent(AddProspect.this, DropDownActivity.class), REQUEST_CODE_CITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from DropDownActivity carry the choice in EXTRA_SELECTED_VALUE; a cancelled or
        // empty result leaves the field and its tag unchanged.
        switch (requestCode) {
            case REQUEST_CODE_STATE:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("EXTRA_SELECTED_VALUE")) {
                        state.setText(data.getStringExtra("EXTRA_SELECTED_VALUE"));
                        state.setTag(true);
                        // City is reset only when the picked state differs from the text saved at
                        // open. If the state was X when the dropdown opened and X is picked again,
                        // the chosen city stays.
                        if (!previousStateSelected.equals(data.getStringExtra("EXTRA_SELECTED_VALUE"))){
                            city.setText(getString(R.string.selectCityText));
                            city.setTag(false);
                        }
                    }
                }
                break;
            case REQUEST_CODE_CITY:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("EXTRA_SELECTED_VALUE")) {
                        city.setText(data.getStringExtra("EXTRA_SELECTED_VALUE"));
                        city.setTag(true);
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // A successful schedule-visit result is passed to this activity's caller
                    // unchanged, ending this screen.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    /**
     * The time picker starts from the calendar of the picked date. Its result is shown in the
     * MMM_dd_yyyy_hh_mm format and marks check-in valid.
     */
    private void openTimePicker(final Calendar calender) {
        Utils.openTimePickerDialog(AddProspect.this, calender, new Utils.onTimeSelectedListener() {
            @Override
            public void onTimeSelected(Calendar calendar) {
                AddProspect.this.checkin.setText(Utils.formatDateTime(calendar.getTime(), getString(R.string.MMM_dd_yyyy_hh_mm)));
                AddProspect.this.checkin.setTag(true);
            }
        });
    }

    private void addProspect() {
        // State and city must be both chosen or both unchosen. The tags come from autoboxed true
        // and false literals, which are the shared Boolean.TRUE and Boolean.FALSE, so != compares
        // their values. With state true and city false, the city message is shown.
        if (state.getTag() != city.getTag()) {
            showAlertMessage(getString(R.string.alertErrorTitle), getString((boolean) state.getTag() == false ? R.string.addProspectStateInvalid : R.string.addProspectCityInvalid));
            return;
        }
        final ProducerCheckIn producerCheckInRequest = new ProducerCheckIn();
        producerCheckInRequest.setProducer(producerName.getText().toString().trim());
        producerCheckInRequest.setContact(contactName.getText().toString().trim());
        producerCheckInRequest.setAddress(address.getText().toString().trim());
        // An unchosen state or city is sent as null; after the check above, either both are null
        // or both are set.
        producerCheckInRequest.setState((boolean) state.getTag() ? state.getText().toString().trim() : null);
        producerCheckInRequest.setCity((boolean) city.getTag() ? city.getText().toString().trim() : null);
        producerCheckInRequest.setZip(zip.getText().toString().trim());
        producerCheckInRequest.setEmail(email.getText().toString().trim());
        producerCheckInRequest.setPhone(phone.getText().toString().trim());
        // The displayed check-in text is parsed back with new Date(String) and reformatted in the
        // yyyy_MM_dd_hh_mm_ss format for the request.
        final String checkinDate = Utils.formatDateTime(new Date(checkin.getText().toString().trim()), getString(R.string.yyyy_MM_dd_hh_mm_ss_format));
        producerCheckInRequest.setCheckin(checkinDate);
        producerCheckInRequest.setComments(comments.getText().toString().trim());
        // Sent as an update: the ids, visit id and active flag are copied from the record this
        // screen was opened with, and the login id comes from the stored USERNAME.
        producerCheckInRequest.setVisitType(getString(R.string.update));
        producerCheckInRequest.setVisitId(producerCheckIn.getVisitId());
        producerCheckInRequest.setId(producerCheckIn.getId());
        producerCheckInRequest.setActiveFlag(producerCheckIn.getActiveFlag());
        producerCheckInRequest.setLoginId(StorageService.getInstance().getString("USERNAME"));
        // The progress view is dismissed in both the response and error callbacks.
        showProgressView(getString(R.string.loadingText));
        ServiceLocator.get().need(IProducerCheckIn.class).producerCheckIn(this, Utils.getHeader(this), producerCheckInRequest, new RPSResponse<ProducerCheckInResponse>() {
            @Override
            public void response(ProducerCheckInResponse producerCheckInResponse) {
                dismissProgressView();
                // Success means a non-null status equal to statusSuccess, ignoring case; anything
                // else goes to the failure alert.
                if (producerCheckInResponse.getStatus() != null && getString(R.string.statusSuccess).toLowerCase().equals(producerCheckInResponse.getStatus().toLowerCase())) {
                    // Recorded so that the back button or onBackPressed reports the save to the
                    // caller.
                    producerUpdated = true;
                    showAlertMessage(getString(R.string.producerSuccessfulSaveMessage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Shows the server's message, or commonErrorMsg when the response has none.
                    showAlertMessage(producerCheckInResponse.getMessage() != null ? producerCheckInResponse.getMessage() : getString(R.string.commonErrorMsg), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                // Transport or service failures are turned into display text by
                // Utils.getErrorMessage.
                showAlertMessage(Utils.getErrorMessage(AddProspect.this, throwable));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports the same result as the toolbar back button before the default back handling
        // runs.
        setResult(RESULT_OK, getIntent().putExtra(PRODUCER_UPDATED, producerUpdated));
        AddProspect.this.finish();
        producerUpdated = false;
        super.onBackPressed();
    }
}
