/*
 * Runs one form screen that either schedules a new visit or edits an existing one passed in as
 * "VISIT_OBJ", and keeps every selection in fields that all of its handlers share. Startup binds
 * the views, asks two services for the agency's contacts and the user's visitor list, and, when
 * editing, copies the visit into those fields. Trip type, visitors and contacts are picked in
 * DropDownActivity launched for a result, while dates and times come from chained date and time
 * dialogs. Submit checks the form, builds a ScheduleVisitRequest, secures calendar permission,
 * saves, may send a rating and comment as a visit log, writes a calendar event, and lets
 * handleResult reset the form or finish with a result.
 */
package com.dalroza.enterprise.client.cvc.schedulevisit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.cvc.SchduleTypes;
import com.dalroza.enterprise.client.cvc.contacts.AddUpdateContactActivity;
import com.dalroza.enterprise.client.cvc.contacts.ContactListActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.api.MyVisit;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.UpdateVisitResponse;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.api.ScheduleVisit;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitRequest;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitResponse;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.VisitorData;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.components.login.model.DropDownValues;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ScheduleVisitActivity extends BaseActivity
        implements View.OnClickListener {
    private TextView titleTV;
    private ImageView backBtn;
    private TextView tripTypeTV;
    private TextView startDateTV, endDateTV;
    private SwitchCompat allDayEventSwitch;
    private EditText objectiveET;
    private LinearLayout visitorsContactLayout;
    private TextView addContactText;
    private TextView selectPrimaryContactTV, addNewContactTV;
    private LinearLayout secondaryContactLayout;
    private TextView addSecondaryContactTV;
    /**
     * These six buttons act as one single-choice group through each button's selected state:
     * selectRating marks at most one of them, and getSelectedRating reads them back in order from
     * one to six, giving -1 when none is marked.
     */
    private Button ratingOne, ratingTwo, ratingThree, ratingFour, ratingFive, ratingSix;
    private EditText resultEdit;
    private Button submitBtn;

    /**
     * Non-null only when an existing visit arrived under "VISIT_OBJ". It switches the title, the
     * report section rules, the visit id sent with the request, calendar update instead of insert,
     * and the finishing branch in handleResult. getUpdatedVisitObjectForResult writes the
     * submitted values back into this same object.
     */
    private MyVisitData.Visit visitObj;
    private VisitorData.Visitor selectedVisitor;
    /**
     * Visitors shown as removable chips by createVisitorsView. A picked visitor is appended only
     * when contains finds no equal entry, and a chip's close icon removes its entry. Edit mode
     * seeds the list from the visit's visitors that carry a non-empty sid.
     */
    private ArrayList<VisitorData.Visitor> selectedVisitorsList;
    private AgencyDetailsData.Contact selectedPrimaryContact;
    /**
     * Secondary contact names as plain strings. They are filled from the visit in edit mode and
     * rebuilt at submit from selectedSecondaryContactsList, whose Contact objects back the chips.
     * In edit mode the chip removal listener counts this list, not the chip list.
     */
    private List<String> selectedSecondaryContacts;
    /**
     * contactList stays null until getAgencyDetails gets a success status, and until then every
     * contact picker shows the no-contacts alert. Its size also sets how many secondary contacts
     * may be added before the add link hides.
     */
    private List<AgencyDetailsData.Contact> contactList, selectedSecondaryContactsList;

    private String agencyNameStr, agencyTypeStr, masterBrokerIdStr;
    private String memberShipName;

    /**
     * Kept in a field so that onRequestPermissionsResult can save the request built by the last
     * submit, and so that handleResult can turn it into the returned visit; resetScreen clears it.
     */
    private ScheduleVisitRequest scheduleVisitRequest;
    /**
     * Set only after a successful save. updateVisitLog reads the visit id and the appointment
     * status from it, so it has to be set before that call.
     */
    private ScheduleVisitResponse scheduleVisitResponse;
    private String tripType;
    /**
     * Display strings for the two date fields: dates use "MMM dd, yyyy" and times use "hh:mm a",
     * joined by two spaces. Submit does not parse them; it builds its values from the integer
     * fields below.
     */
    private String startDate,startTime, endDate,endTime;
    private AgencyDetailsData.Contact selectedSecondaryContact;


    /**
     * Full visitor list from getVisitors, null until that call succeeds. The visitor picker alerts
     * while it is null, and the chip removal listener compares the selected count with its size.
     */
    private VisitorData visitorData;

    /**
     * The add contact screen uses ContactListActivity's request code instead of one of these.
     */
    public static final int REQUEST_CODE_TRIP_TYPE = 40;
    /**
     * Each picker launched for a result gets its own code, so onActivityResult can route the
     * returned extras. Code 44 is used only for the runtime calendar permission request.
     */
    public static final int REQUEST_CODE_VISITORS = 41;
    public static final int REQUEST_CODE_PRIMARY_CONTACT = 42;
    public static final int REQUEST_CODE_SECONDARY_CONTACT = 43;
    public static final int REQUEST_CODE_READ_WRITE_CALENDAR = 44;

    /**
     * Key of the launch extra that handleResult compares with SchduleTypes names to decide between
     * returning, resetting or both. EXTRA_VISIT_ID is the key for the saved visit id in the
     * returned intent.
     */
    public static final String SCHEDULE_VISIT_TYPE = "SCHEDULE_TYPE";
    public static final String EXTRA_VISIT_ID = "EXTRA_VISIT_ID";
    /**
     * A value of -1 marks a part that is not chosen yet, and the pickers then open on the current
     * date and time. Months are 0-based, as Calendar stores them, and hours use the 0–23 range.
     * Submit builds its date strings from these fields, not from the text views.
     */
    private int startYear = -1, startMonth = -1, startDay = -1, startHour = -1, startMinute = -1,
            endYear = -1, endMonth = -1, endDay = -1, endHour = -1, endMinute = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout carries its own title text and back arrow (bound in init), so the action bar
        // is hidden before the content view is set.
        getSupportActionBar().hide();
        setContentView(R.layout.schedule_visit_layout);

        // Extras are read before init because init uses visitObj to pick the title and the report
        // section rules. A visit arrives only under "VISIT_OBJ".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            agencyNameStr = extras.getString("AGENCY_NAME");
            agencyTypeStr = extras.getString("AGENCY_TYPE");
            memberShipName = extras.getString("MEMBERSHIP");
            masterBrokerIdStr = extras.getString("MASTER_BROKER_ID");
            if (extras.containsKey("VISIT_OBJ")) {
                visitObj = (MyVisitData.Visit) extras.getSerializable("VISIT_OBJ");
            }
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("AGENCY_TYPE"))) {
            agencyTypeStr = getIntent().getStringExtra("AGENCY_TYPE");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("MASTER_BROKER_ID"))) {
            masterBrokerIdStr = getIntent().getStringExtra("MASTER_BROKER_ID");
        }

        // init creates the selection lists and wires the views, so it has to run before
        // updateVisitData and before any picker result can arrive.
        init(); // initialize the screen


        // get all contacts of requested agency
        getAgencyDetails();

        // The agency-details response dismisses this progress view. getVisitors below shows its
        // own separate spinner, so two indicators can be up at the same time.
        showProgressView(getString(R.string.loadingText));

        // get all visitors
        getVisitors();

        // Returns at once for a new visit. For an edit it needs the views from init, and it fills
        // the form before the user can touch it.
        updateVisitData();

        // Turning the switch on sets the end to the start plus 12 hours, and turning it off sets
        // it to the start plus 1 hour. Calendar rolls overflowing hours into the next day: a start
        // at 14:30 with the switch on gives hour 26, which is 02:30 the next day. A programmatic
        // setChecked that changes the state also runs this listener, as in resetScreen and
        // selectTimeDialog.
        allDayEventSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Calendar current = Calendar.getInstance();
                current.set(startYear, startMonth, startDay, (isChecked ? startHour + 12 : startHour + 1), startMinute);
                endDate = Utils.formatDateTime(current.getTime(), "MMM dd, yyyy");
                endYear = current.get(Calendar.YEAR);
                endMonth = current.get(Calendar.MONTH);
                endDay = current.get(Calendar.DAY_OF_MONTH);
                endHour = current.get(Calendar.HOUR_OF_DAY);
                endMinute = current.get(Calendar.MINUTE);
                endTime = Utils.formatDateTime(current.getTime(), "hh:mm a");
                endDateTV.setText(endDate + "  " + endTime);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every view and click listener, creates the empty selection lists, and decides whether
     * the report section, which holds the rating and comment, is shown.
     */
    private void init() {
        titleTV = (TextView) findViewById(R.id.titleText);
        if (visitObj == null) {
            titleTV.setText(getString(R.string.scheduleVisitText));
        } else {
            titleTV.setText(getString(R.string.updateVisitText));
        }
        backBtn = (ImageView) findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(this);

        tripTypeTV = (TextView) findViewById(R.id.tripType);
        tripTypeTV.setOnClickListener(this);

        startDateTV = (TextView) findViewById(R.id.selectStartDateText);
        startDateTV.setOnClickListener(this);
        // The end field gets no click listener here. selectTimeDialog adds one once a start time
        // is chosen, so the end cannot be picked before the start.
        endDateTV = (TextView) findViewById(R.id.selectEndDateText);

        allDayEventSwitch = findViewById(R.id.allDayEventSwitch);

        objectiveET = (EditText) findViewById(R.id.objectiveEdit);

        visitorsContactLayout = (LinearLayout) findViewById(R.id.visitorsContactLayout);
        addContactText = (TextView) findViewById(R.id.addContactText);
        addContactText.setOnClickListener(this);
        // The selection lists are created only here and are later only cleared, never replaced, so
        // every handler and chip tag keeps working on the same list objects.
        selectedVisitorsList = new ArrayList<>();

        selectPrimaryContactTV = (TextView) findViewById(R.id.selectPrimaryContactText);
        selectPrimaryContactTV.setOnClickListener(this);
        addNewContactTV = (TextView) findViewById(R.id.addNewContactBtn);
        addNewContactTV.setOnClickListener(this);

        secondaryContactLayout = (LinearLayout) findViewById(R.id.secondaryContactLayout);
        addSecondaryContactTV = (TextView) findViewById(R.id.secondaryAddContactText);
        addSecondaryContactTV.setOnClickListener(this);
        selectedSecondaryContacts = new ArrayList<>();
        selectedSecondaryContactsList = new ArrayList<>();

        ratingOne = (Button) findViewById(R.id.ratingOne);
        ratingOne.setOnClickListener(this);
        ratingTwo = (Button) findViewById(R.id.ratingTwo);
        ratingTwo.setOnClickListener(this);
        ratingThree = (Button) findViewById(R.id.ratingThree);
        ratingThree.setOnClickListener(this);
        ratingFour = (Button) findViewById(R.id.ratingFour);
        ratingFour.setOnClickListener(this);
        ratingFive = (Button) findViewById(R.id.ratingFive);
        ratingFive.setOnClickListener(this);
        ratingSix = (Button) findViewById(R.id.ratingSix);
        ratingSix.setOnClickListener(this);

        resultEdit = (EditText) findViewById(R.id.resultEdit);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        // show/hide report section of the screen
        if (visitObj == null) { // schedule a visit scenario
            // For a new visit the report section is hidden when the membership name equals this
            // literal (case ignored). It is shown otherwise, including when no membership was
            // passed.
            if (!TextUtils.isEmpty(memberShipName) && memberShipName.equalsIgnoreCase("AJG")) {
                findViewById(R.id.reportVisitContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.reportVisitContainer).setVisibility(View.VISIBLE);
            }
        } else { // update a visit
            if (visitObj != null) {
                // For an edit the visit's own isAJG value decides, and only when it is empty is it
                // derived from the membership. With isAJG true, a status of "Pending approval"
                // hides the section and any other non-empty status shows it. With isAJG false or
                // empty, or with an empty status, the layout's default visibility stays.
                String visitIsAJG = visitObj.getIsAJG(); // "true" or "false"
                String visitStatus = visitObj.getStatus();

                // when the visit has no isAJG value, derive it from the user membership
                if (TextUtils.isEmpty(visitIsAJG) && !TextUtils.isEmpty(memberShipName)) {
                    if (memberShipName.equalsIgnoreCase("AJG")) {
                        visitIsAJG = "True";
                    } else {
                        visitIsAJG = "False";
                    }
                }

                // hide the report section while the visit is pending approval
                if (!TextUtils.isEmpty(visitIsAJG) && visitIsAJG.equalsIgnoreCase("true") &&
                        !TextUtils.isEmpty(visitStatus) && visitStatus.equalsIgnoreCase("Pending approval")) {
                    findViewById(R.id.reportVisitContainer).setVisibility(View.GONE);
                }

                // show the report section once the visit is no longer pending approval
                if (!TextUtils.isEmpty(visitIsAJG) && visitIsAJG.equalsIgnoreCase("true") &&
                        !TextUtils.isEmpty(visitStatus) && !visitStatus.equalsIgnoreCase("Pending approval")) {
                    findViewById(R.id.reportVisitContainer).setVisibility(View.VISIBLE);
                }
            }
        }

    }

    // only to perform in case of updating Visit Log
    private void updateVisitData() {
        // Copies every part of visitObj into the screen state in the same formats the pickers use,
        // so that submit and the pickers behave the same for edits as for new visits.
        if (visitObj == null) {
            return;
        }

        TextView visitInfoTV = (TextView) findViewById(R.id.visitInfoText);
        visitInfoTV.setText(visitObj.getAgencyName());

        tripType = visitObj.getTripType();
        if (TextUtils.isEmpty(tripType)) {
            tripTypeTV.setText(getString(R.string.selectText));
        } else {
            tripTypeTV.setText(tripType);
        }

        // start date & time

        Date visitStartDate = Utils.getDateFromString(visitObj.getVisitStartDateTime(), "yyyy-MM-dd HH:mm:ss");
        // The start and end strings are parsed with "yyyy-MM-dd HH:mm:ss", the same format submit
        // writes, and then split into the integer fields. For 14:30:00 this gives startHour 14,
        // startMinute 30 and startTime "02:30 PM".
        Calendar current = Calendar.getInstance();
        current.setTime(visitStartDate);
        startYear = current.get(Calendar.YEAR);
        startMonth = current.get(Calendar.MONTH);
        startDay = current.get(Calendar.DAY_OF_MONTH);
        startHour = current.get(Calendar.HOUR_OF_DAY);
        startMinute = current.get(Calendar.MINUTE);
        startTime = Utils.formatDateTime(current.getTime(), "hh:mm a");
        startDate = Utils.formatDateTime(current.getTime(), "MMM dd, yyyy");
        startDateTV.setText(startDate + "  " + startTime);

        // end date & time
        Date visitEndDate = Utils.getDateFromString(visitObj.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
        current = Calendar.getInstance();
        current.setTime(visitEndDate);
        endYear = current.get(Calendar.YEAR);
        endMonth = current.get(Calendar.MONTH);
        endDay = current.get(Calendar.DAY_OF_MONTH);
        endHour = current.get(Calendar.HOUR_OF_DAY);
        endMinute = current.get(Calendar.MINUTE);
        endTime = Utils.formatDateTime(current.getTime(), "hh:mm a");
        endDate = Utils.formatDateTime(current.getTime(), "MMM dd, yyyy");
        endDateTV.setText(endDate + "  " + endTime);
        // The all-day switch becomes usable, but the end field still has no click listener until a
        // new start time is picked.
        allDayEventSwitch.setClickable(true);

        // Objective
        if (visitObj.getObjective() != null) {
            objectiveET.setText(visitObj.getObjective());
            objectiveET.setSelection(visitObj.getObjective().length());
        }

        // Visitors
        int visitorsCount = visitObj.getVisitorsList() == null? 0 : visitObj.getVisitorsList().size();
        for (int i = 0; i < visitorsCount; i++) { // create "selectedVisitorsList" to show in the screen
            MyVisitData.Visitors v = visitObj.getVisitorsList().get(i);

            if (!TextUtils.isEmpty(v.getSid())) {
                VisitorData visitorData = new VisitorData();
                VisitorData.Visitor visitor = visitorData.new Visitor();
                visitor.setDisplayName(v.getName());
                visitor.setEmailID(v.getEmailAddress());
                visitor.setSid(v.getSid());
                selectedVisitorsList.add(visitor);
            }
        }
        createVisitorsView();

        // The visit stores only contact names, so the primary contact is rebuilt as a Contact that
        // holds just the company name. The pickers and the request compare and read only
        // getCompany.
        if (TextUtils.isEmpty(visitObj.getPrimaryContact())) {
            selectPrimaryContactTV.setText(getString(R.string.selectContactText));
        } else {
            selectPrimaryContactTV.setText(visitObj.getPrimaryContact());
            AgencyDetailsData agencyDetailsData = new AgencyDetailsData();
            selectedPrimaryContact = agencyDetailsData.new Contact();
            selectedPrimaryContact.setCompany(visitObj.getPrimaryContact());
        }

        // The names go into both lists: the string list, and Contact objects for the chips that
        // each hold only the company name.
        int secondaryContactCount = visitObj.getSecondaryContactList() == null ? 0 :
                visitObj.getSecondaryContactList().size();
        if (secondaryContactCount > 0) {
            selectedSecondaryContacts.addAll(visitObj.getSecondaryContactList());
            for (int i = 0; i < secondaryContactCount; i++) { // create "selectedSecondaryContactsList" to show in the screen
                AgencyDetailsData agencyDetailsData = new AgencyDetailsData();
                AgencyDetailsData.Contact secondaryContact = agencyDetailsData.new Contact();
                secondaryContact.setCompany(selectedSecondaryContacts.get(i));
                selectedSecondaryContactsList.add(secondaryContact);
            }
        }
        createSecondaryContactsView();

        // A stored rating string is parsed and highlighted again. A number outside 1 to 6 leaves
        // every rating button unselected, and a non-numeric string throws NumberFormatException.
        MyVisitData.Result result = visitObj.getResult();
        if (result != null) {
            String rating = result.getResultRating();
            if (!TextUtils.isEmpty(rating)) {
                selectRating(Integer.parseInt(rating));
            }
            // A null description is treated as empty and leaves the comment box blank.
            String description = result.getResultDescription() == null ? "" : result.getResultDescription();
            if (!TextUtils.isEmpty(description)) {
                resultEdit.setText(description);
                resultEdit.setSelection(description.length());
            }
        }
    }

    /**
     * Routes each picker result by its request code. Extras are read only when resultCode is
     * RESULT_OK, so a cancelled picker, which may return null data, only refreshes the related
     * part of the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_TRIP_TYPE) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("EXTRA_SELECTED_VALUE")) {
                    tripType = data.getStringExtra("EXTRA_SELECTED_VALUE");
                }
            }
            // The label is refreshed on every return, whether a value was chosen or not, so a
            // cancel keeps the previous trip type shown.
            updateScreen();
        } else if (requestCode == REQUEST_CODE_VISITORS) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("EXTRA_SELECTED_ITEM")) {
                    selectedVisitor = (VisitorData.Visitor) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                    // Duplicates are kept out by Visitor equality, and the picker list already
                    // excludes display names that are selected.
                    if (!selectedVisitorsList.contains(selectedVisitor)) {
                        selectedVisitorsList.add(selectedVisitor);
                    }
                }
            }
            // The chips are rebuilt on every return from the visitor picker, whether a visitor was
            // chosen or not.
            createVisitorsView();
        } else if (requestCode == REQUEST_CODE_PRIMARY_CONTACT) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("EXTRA_SELECTED_ITEM")) {
                    selectedPrimaryContact = (AgencyDetailsData.Contact) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                }
            }
            updateScreen();
        } else if (requestCode == REQUEST_CODE_SECONDARY_CONTACT) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("EXTRA_SELECTED_ITEM")) {
                    selectedSecondaryContact = (AgencyDetailsData.Contact) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                    // Picked contacts are appended without a duplicate check, because the picker
                    // list already leaves out names that are in use.
                    selectedSecondaryContactsList.add(selectedSecondaryContact);
                }
            }
            createSecondaryContactsView();
            // The add link hides when the chip count reaches the contact count minus one, or minus
            // two once a primary contact is chosen. With five contacts and a primary contact
            // selected the limit is 3, so the third secondary contact hides the link.
            int maxCount = (selectedPrimaryContact == null ? contactList.size() - 1 :
                    contactList.size() - 2); // except primary contact
            if (selectedSecondaryContactsList.size() == maxCount) {
                addSecondaryContactTV.setVisibility(View.INVISIBLE);
            } else {
                addSecondaryContactTV.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == ContactListActivity.REQUEST_CODE_ADD_CONTACT_KEY) {
            if (resultCode == RESULT_OK) {
                showProgressView(getString(R.string.loadingText));
                getAgencyDetails();
            }
        }
    }

    /**
     * Refreshes only the trip type and primary contact labels; the chip sections are redrawn by
     * their own builders.
     */
    private void updateScreen() {
        if (TextUtils.isEmpty(tripType)) {
            tripTypeTV.setText(getString(R.string.selectText));
        } else {
            tripTypeTV.setText(tripType);
        }

        if (selectedPrimaryContact == null) {
            selectPrimaryContactTV.setText(getString(R.string.selectContactText));
        } else {
            selectPrimaryContactTV.setText(selectedPrimaryContact.getCompany());
        }
    }

    /**
     * Returns the form to its empty state after a save that keeps the screen open. The switch is
     * reset before the end fields, so anything its listener writes when it turns off is
     * overwritten a few steps later.
     */
    private void resetScreen() {
        tripType = null;
        tripTypeTV.setText(getString(R.string.selectText));

        allDayEventSwitch.setChecked(false);

        startDate = ""; startTime = "";
        startYear = -1; startMonth = -1; startDay = -1; startHour = -1; startMinute = -1;
        startDateTV.setText(getString(R.string.selectStartDateText));

        endDate = ""; endTime = "";
        endYear = -1; endMonth = -1; endDay = -1; endHour = -1; endMinute = -1;
        endDateTV.setText(getString(R.string.selectEndDateText));

        objectiveET.setText("");

        selectedVisitor = null;
        // The lists are cleared, not replaced, and the chip builders then draw empty sections with
        // the 30dp empty-state padding.
        selectedVisitorsList.clear();
        createVisitorsView();

        selectedPrimaryContact = null;
        selectPrimaryContactTV.setText(getString(R.string.selectContactText));

        selectedSecondaryContacts.clear();
        selectedSecondaryContact = null;
        selectedSecondaryContactsList.clear();
        createSecondaryContactsView();

        resetRating();
        resultEdit.setText("");

        // set other object to null
        scheduleVisitResponse = null;
        scheduleVisitRequest = null;
    }

    private void createVisitorsView() {
        if (visitorsContactLayout == null) {
            return;
        }
        // Chips are rebuilt from the list on every call, so the list decides what is shown. The
        // null check covers calls made before init has bound the layout.
        visitorsContactLayout.removeAllViews();

        int imagePadding = Utils.convertDpToPx(this, 4);
        int padding = Utils.convertDpToPx(this, 8);
        int iconSize = Utils.convertDpToPx(this, 16);
        int margin = Utils.convertDpToPx(this, 24);
        int addContactPadding = Utils.convertDpToPx(this, 30);

        // The add link gets 30dp of bottom padding when there are no chips and 8dp when there are
        // some.
        int count = selectedVisitorsList.size();

        if (count > 0) {
            addContactText.setPadding(padding, padding, padding, padding);
        } else {
            addContactText.setPadding(padding, padding, padding, addContactPadding);
        }

        for (int i = 0; i < count; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setBackgroundResource(R.drawable.green3_round_rect);
            LinearLayout.LayoutParams rlLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            rlLayoutParam.setMargins(padding, padding, margin, 0);
            relativeLayout.setLayoutParams(rlLayoutParam);

            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(iconSize, iconSize);
            imageLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageLayoutParam.setMargins(0, 0, imagePadding, 0);
            imageView.setLayoutParams(imageLayoutParam);
            // Each chip is its own RelativeLayout, so ids only have to be unique within one chip.
            // The text sits LEFT_OF the icon through the icon id 1000 + i, and the text itself
            // gets i + 1. The visitor rides on the icon's tag for the removal listener.
            imageView.setId(1000 + i);
            imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            imageView.setImageResource(R.drawable.icon_close);
            imageView.setOnClickListener(visitorImageClickListener);
            imageView.setTag(selectedVisitorsList.get(i));

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams tvLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            tvLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            tvLayoutParam.addRule(RelativeLayout.LEFT_OF, imageView.getId());
            textView.setLayoutParams(tvLayoutParam);
            textView.setId(i + 1);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(padding, imagePadding, 0, imagePadding);
            textView.setText(selectedVisitorsList.get(i).getDisplayName());
            textView.setTextColor(Utils.getColor(this, R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

            relativeLayout.addView(textView);
            relativeLayout.addView(imageView);

            visitorsContactLayout.addView(relativeLayout);
        }
    }

    /**
     * Removes one chip in place instead of rebuilding: the chip is the icon's parent and the
     * visitor comes from the icon's tag. Padding goes back to the empty-state value only when the
     * last chip is removed. The add link hides only when the selected count equals the full
     * visitor list size, so a removal normally shows it again.
     */
    View.OnClickListener visitorImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedVisitorsList == null) {
                return;
            }
            VisitorData.Visitor visitor = (VisitorData.Visitor) v.getTag();
            visitorsContactLayout.removeView((RelativeLayout)v.getParent());
            selectedVisitorsList.remove(visitor);
            selectedVisitor = null;
            int count = selectedVisitorsList.size();
            int padding = Utils.convertDpToPx(ScheduleVisitActivity.this, 8);
            int addContactPadding = Utils.convertDpToPx(ScheduleVisitActivity.this, 30);

            if (count == 0) {
                addContactText.setPadding(padding, padding, padding, addContactPadding);
            }
            if (count == visitorData.getVisitorList().size()) { // all participants are added
                addContactText.setVisibility(View.INVISIBLE);
            } else {
                addContactText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds the secondary contact chips the same way as createVisitorsView, but walks the list
     * backwards so the most recently added contact appears first. Icon ids are 2000 + i and text
     * ids 3000 + i, and each chip's text lies LEFT_OF its own icon.
     */
    private void createSecondaryContactsView() {
        if (secondaryContactLayout == null) {
            return;
        }
        secondaryContactLayout.removeAllViews();

        int imagePadding = Utils.convertDpToPx(this, 4);
        int padding = Utils.convertDpToPx(this, 8);
        int iconSize = Utils.convertDpToPx(this, 16);
        int margin = Utils.convertDpToPx(this, 24);
        int addContactPadding = Utils.convertDpToPx(this, 30);

        int count = selectedSecondaryContactsList.size();

        if (count > 0) {
            addSecondaryContactTV.setPadding(padding, padding, padding, padding);
        } else {
            addSecondaryContactTV.setPadding(padding, padding, padding, addContactPadding);
        }

        for (int i = count - 1; i >= 0; i--) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setBackgroundResource(R.drawable.green3_round_rect);
            LinearLayout.LayoutParams rlLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            rlLayoutParam.setMargins(padding, padding, margin, 0);
            relativeLayout.setLayoutParams(rlLayoutParam);

            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(iconSize, iconSize);
            imageLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageLayoutParam.setMargins(0, 0, imagePadding, 0);
            imageView.setLayoutParams(imageLayoutParam);
            imageView.setId(2000 + i);
            imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            imageView.setImageResource(R.drawable.icon_close);
            imageView.setOnClickListener(secondaryContactImageClickListener);
            imageView.setTag(selectedSecondaryContactsList.get(i));

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams tvLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            tvLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            tvLayoutParam.addRule(RelativeLayout.LEFT_OF, imageView.getId());
            textView.setLayoutParams(tvLayoutParam);
            textView.setId(3000 + i);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(padding, imagePadding, 0, imagePadding);
            textView.setText(selectedSecondaryContactsList.get(i).getCompany());
            textView.setTextColor(Utils.getColor(this, R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

            relativeLayout.addView(textView);
            relativeLayout.addView(imageView);

            secondaryContactLayout.addView(relativeLayout);
        }
    }

    /**
     * Removes one secondary chip and its Contact, then recomputes the add link. In edit mode the
     * padding count comes from selectedSecondaryContacts, the loaded names that submit rebuilds;
     * for a new visit it comes from the chip list. Visibility uses the same limit as
     * onActivityResult.
     */
    View.OnClickListener secondaryContactImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (visitObj != null && (selectedSecondaryContacts == null)) {
                return;
            }
            if (visitObj == null && (selectedSecondaryContactsList == null)) {
                return;
            }
            AgencyDetailsData.Contact contact = (AgencyDetailsData.Contact) v.getTag();
            secondaryContactLayout.removeView((RelativeLayout)v.getParent());
            selectedSecondaryContactsList.remove(contact);
            selectedSecondaryContact = null;
            int count = 0;
            if (visitObj != null && selectedSecondaryContacts != null) {
                count = selectedSecondaryContacts.size();
            } else if (visitObj == null && selectedSecondaryContactsList != null) {
                count = selectedSecondaryContactsList.size();
            }
            int padding = Utils.convertDpToPx(ScheduleVisitActivity.this, 8);
            int addContactPadding = Utils.convertDpToPx(ScheduleVisitActivity.this, 30);

            if (count == 0) {
                addSecondaryContactTV.setPadding(padding, padding, padding, addContactPadding);
            }
            int maxCount = (selectedPrimaryContact == null ? contactList.size() - 1 :
                    contactList.size() - 2); // except primary contact
            if (selectedSecondaryContactsList.size() == maxCount) {
                addSecondaryContactTV.setVisibility(View.INVISIBLE);
            } else {
                addSecondaryContactTV.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Every picker passes its list to DropDownActivity through a
        // static setter before it is started, so the list has to be set first.
        if (v == backBtn) {
            finish();
        } else if (v == tripTypeTV) {
            // Trip types come from dropdown data cached in StorageService under "DROPDOWN_DATA".
            // Only their descriptions are listed, and the chosen description comes back as
            // "EXTRA_SELECTED_VALUE".
            DropDownValues dropDownValues = StorageService.getInstance().getObject("DROPDOWN_DATA",
                    new TypeToken<DropDownValues>(){});
            List<DropDownValues.TripTypes> tripTypesList = dropDownValues.getOutput().getTripTypesList();
            ArrayList<String> typeList = new ArrayList<>();
            for (DropDownValues.TripTypes t: tripTypesList) {
                typeList.add(t.getDescription());
            }
            DropDownActivity.setDataList(typeList);
            Intent intent = new Intent(this, DropDownActivity.class);
            startActivityForResult(intent, REQUEST_CODE_TRIP_TYPE);
        } else if (v == startDateTV) {
            selectDateDialog("start");
        } else if (v == endDateTV) {
            selectDateDialog("end");
        } else if (v == addContactText) {
            if (visitorData == null) {
                showAlertMessage(getString(R.string.alertErrorTitle), getString(R.string.noVisitorMsg));
                return;
            }
            // here remove the contacts which are already selected
            List<VisitorData.Visitor> tempList = new ArrayList<>(visitorData.getVisitorList());

            //First Nested Loop
            for(VisitorData.Visitor selected: selectedVisitorsList)
            {
                // Drops every candidate whose display name matches a selected visitor. The
                // explicit iterator allows removal during the walk.
                Iterator<VisitorData.Visitor> it = tempList.iterator();
                //Second Nested Loop
                while(it.hasNext()){
                    VisitorData.Visitor visitor= it.next();
                    if(visitor.getDisplayName().equals(selected.getDisplayName()))
                    {
                        it.remove();
                    }
                }
            }

            // String.compareTo is case-sensitive, so names starting with an uppercase letter sort
            // before lowercase ones.
            Collections.sort(tempList, new Comparator<VisitorData.Visitor>() {
                @Override
                public int compare(VisitorData.Visitor c1, VisitorData.Visitor c2) {
                    return c1.getDisplayName().compareTo(c2.getDisplayName());
                }
            });

            DropDownActivity.setObjectList(tempList, new DropDownActivity.ItemRenderListener() {
                @Override
                public String onItemRender(Object item) {
                    return ((VisitorData.Visitor)item).getDisplayName();
                }
            });
            Intent intent = new Intent(this, DropDownActivity.class);
            startActivityForResult(intent, REQUEST_CODE_VISITORS);
        } else if (v == selectPrimaryContactTV) {
            if (contactList == null) {
                showAlertMessage(getString(R.string.alertErrorTitle), getString(R.string.noContactsMsg));
                return;
            }
            // Only contacts with a non-empty type other than "Agency" can become primary or
            // secondary contacts.
            List<AgencyDetailsData.Contact> tempList = new ArrayList<>();
            for (AgencyDetailsData.Contact c: contactList) {
                String type = c.getContactType();
                if (!TextUtils.isEmpty(type) && !type.equals("Agency")) {
                    tempList.add(c);
                }
            }

            // we should not allow contacts which are already selected
            if (selectedPrimaryContact != null) {
                // Removes only the first entry with the primary contact's company name. The break
                // ends the for-each right after the removal; continuing would throw
                // ConcurrentModificationException on the next step.
                for (AgencyDetailsData.Contact c : tempList) {
                    if (c.getCompany().equals(selectedPrimaryContact.getCompany())) {
                        tempList.remove(c);
                        break;
                    }
                }
            }
            // For each selected secondary contact, removes only the first candidate with the same
            // company name. temp is cleared for each selected contact and records names already
            // matched. With candidates A, B, B and one selected B, one B is still offered; with B
            // selected twice, both are removed.
            if (selectedSecondaryContactsList != null) {
                List<String> temp = new ArrayList<>();
                for (AgencyDetailsData.Contact selected : selectedSecondaryContactsList) {
                    Iterator<AgencyDetailsData.Contact> it = tempList.iterator();
                    temp.clear();
                    while (it.hasNext()) {
                        AgencyDetailsData.Contact contact = it.next();
                        if (contact.getCompany().equals(selected.getCompany())) {
                            if (!temp.contains(contact.getCompany())) {
                                it.remove();
                            }
                            temp.add(contact.getCompany());
                        }
                    }
                }
            }
            // When filtering leaves nothing, the no-contacts alert is shown instead of an empty
            // picker.
            if (tempList.size() == 0) {
                showAlertMessage(getString(R.string.alertErrorTitle), getString(R.string.noContactsMsg));
                return;
            }
            // Same case-sensitive ordering as the visitor picker, applied here to the company
            // name.
            Collections.sort(tempList, new Comparator<AgencyDetailsData.Contact>() {
                @Override
                public int compare(AgencyDetailsData.Contact c1, AgencyDetailsData.Contact c2) {
                    return c1.getCompany().compareTo(c2.getCompany());
                }
            });
            DropDownActivity.setObjectList(tempList, new DropDownActivity.ItemRenderListener() {
                @Override
                public String onItemRender(Object item) {
                    return ((AgencyDetailsData.Contact)item).getCompany();
                }
            });
            Intent intent = new Intent(this, DropDownActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PRIMARY_CONTACT);
        } else if (v == addNewContactTV) {
            // Opens the contact editor with the agency's master broker id and, when any contact is
            // loaded, the first contact in the list. Its result arrives under
            // ContactListActivity's request code.
            Intent intent = new Intent(this, AddUpdateContactActivity.class);
            intent.putExtra("TITLE", getString(R.string.addNewContactText));
            intent.putExtra("MASTER_BROKER_ID", masterBrokerIdStr);
            if (contactList != null && contactList.size() > 0) {
                intent.putExtra("CONTACT", contactList.get(0));
            }
            startActivityForResult(intent, ContactListActivity.REQUEST_CODE_ADD_CONTACT_KEY);
        } else if (v == addSecondaryContactTV) {
            if (contactList == null) {
                showAlertMessage(getString(R.string.alertErrorTitle), getString(R.string.noContactsMsg));
                return;
            }
            // Builds the same candidate list as the primary picker: non-agency contacts, minus the
            // primary contact and the secondary contacts already chosen.
            List<AgencyDetailsData.Contact> tempList = new ArrayList<>();
            for (AgencyDetailsData.Contact c: contactList) {
                String type = c.getContactType();
                if (!TextUtils.isEmpty(type) && !type.equals("Agency")) {
                    tempList.add(c);
                }
            }
            // we should not allow contacts which are already selected
            if (selectedPrimaryContact != null) {
                for (AgencyDetailsData.Contact c : tempList) {
                    if (c.getCompany().equals(selectedPrimaryContact.getCompany())) {
                        tempList.remove(c);
                        break;
                    }
                }
            }
            if (selectedSecondaryContactsList != null) {
                List<String> temp = new ArrayList<>();
                for (AgencyDetailsData.Contact selected : selectedSecondaryContactsList) {
                    Iterator<AgencyDetailsData.Contact> it = tempList.iterator();
                    temp.clear();
                    while (it.hasNext()) {
                        AgencyDetailsData.Contact contact = it.next();
                        if (contact.getCompany().equals(selected.getCompany())) {
                            if (!temp.contains(contact.getCompany())) {
                                it.remove();
                            }
                            temp.add(contact.getCompany());
                        }
                    }
                }
            }
            if (tempList.size() == 0) {
                showAlertMessage(getString(R.string.alertErrorTitle), getString(R.string.noContactsMsg));
                return;
            }
            Collections.sort(tempList, new Comparator<AgencyDetailsData.Contact>() {
                @Override
                public int compare(AgencyDetailsData.Contact c1, AgencyDetailsData.Contact c2) {
                    return c1.getCompany().compareTo(c2.getCompany());
                }
            });
            DropDownActivity.setObjectList(tempList, new DropDownActivity.ItemRenderListener() {
                @Override
                public String onItemRender(Object item) {
                    return ((AgencyDetailsData.Contact)item).getCompany();
                }
            });
            Intent intent = new Intent(this, DropDownActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SECONDARY_CONTACT);
        } else if (v == ratingOne) {
            selectRating(1);
        } else if (v == ratingTwo) {
            selectRating(2);
        } else if (v == ratingThree) {
            selectRating(3);
        } else if (v == ratingFour) {
            selectRating(4);
        } else if (v == ratingFive) {
            selectRating(5);
        } else if (v == ratingSix) {
            selectRating(6);
        } else if (v == submitBtn) {
            // Checks run in this order and stop at the first failure: trip type, start, end, start
            // not after end, objective. The date checks compare the field text with its
            // placeholder. That text changes only when a time is set or an edit is loaded, so a
            // date picked without a time still counts as missing.
            if (TextUtils.isEmpty(tripType)) {
                showAlertMessage(getString(R.string.selectTripTypeMsg));
                return;
            }

            // This local startDate shadows the field of the same name and holds the whole text
            // shown in the field, date and time together.
            String startDate = startDateTV.getText().toString();
            if (TextUtils.isEmpty(startDate) || startDate.equals(getString(R.string.selectStartDateText))) {
                showAlertMessage(getString(R.string.selectStartDateMsg));
                return;
            }

            // convert startDate & startTime to yyyy-MM-dd HH:mm:ss format
            Calendar calendar = Calendar.getInstance();
            // Seconds are zeroed, and the same Calendar is reused for the end, so both share the
            // same millisecond part and the comparison depends only on the chosen fields.
            calendar.set(startYear, startMonth, startDay, startHour, startMinute, 0);
            Date start = calendar.getTime();
            String visitStartDateTime = Utils.formatDateTime(start, "yyyy-MM-dd HH:mm:ss");

            String endDate = endDateTV.getText().toString();
            if (TextUtils.isEmpty(endDate) || endDate.equals(getString(R.string.selectEndDateText))) {
                showAlertMessage(getString(R.string.selectEndDateMsg));
                return;
            }

            // convert endDate & endTime to yyyy-MM-dd HH:mm:ss format
            calendar.set(endYear, endMonth, endDay, endHour, endMinute, 0);
            Date end = calendar.getTime();
            String visitEndDateTime = Utils.formatDateTime(end, "yyyy-MM-dd HH:mm:ss");
            // after is strict, so an end equal to the start passes. A start and end both at 10:00
            // are accepted, while an end at 09:45 with a 10:00 start is rejected.
            if (start.after(end)) {
                showAlertMessage(getString(R.string.dateErrorMsg));
                return;
            }

            String objective = objectiveET.getText().toString();
            if (TextUtils.isEmpty(objective)) {
                showAlertMessage(getString(R.string.enterObjectiveMsg));
                return;
            }

            scheduleVisitRequest = new ScheduleVisitRequest();
            scheduleVisitRequest.setTripType(tripType);
            scheduleVisitRequest.setVisitStartDateTime(visitStartDateTime);
            scheduleVisitRequest.setVisitEndDateTime(visitEndDateTime);
            scheduleVisitRequest.setObjective(objective);

            // The requester is the logged-in user, read from the login response cached under
            // "LOGIN_RESPONSE".
            ScheduleVisitRequest.Visitors requester = scheduleVisitRequest.new Visitors();
            LoginResponse loginResponse = StorageService.getInstance().getObject("LOGIN_RESPONSE",
                    new TypeToken<LoginResponse>(){});
            requester.setName(loginResponse.getFullName());
            requester.setEmailAddress(loginResponse.getEmailID());
            requester.setSid(loginResponse.getSid());
            scheduleVisitRequest.setRequester(requester);

            // Each selected visitor is copied into a request visitor with its name, email address
            // and sid.
            List<ScheduleVisitRequest.Visitors> visitorsList = new ArrayList<>();
            // With no visitors selected, a new visit's request leaves the visitor list unset; an
            // edit sends it empty, so that removed visitors are removed.
            if (selectedVisitorsList != null && (selectedVisitorsList.size() > 0 || visitObj != null)) {
                for (VisitorData.Visitor selected : selectedVisitorsList) {
                    ScheduleVisitRequest.Visitors visitor = scheduleVisitRequest.new Visitors();
                    visitor.setName(selected.getDisplayName());
                    visitor.setEmailAddress(selected.getEmailID());
                    visitor.setSid(selected.getSid());
                    visitorsList.add(visitor);
                }
                scheduleVisitRequest.setVisitors(visitorsList);
            }

            // With no primary contact chosen the field stays unset, and
            // getUpdatedVisitObjectForResult then keeps the visit's earlier primary contact.
            if (selectedPrimaryContact != null) {
                scheduleVisitRequest.setPrimaryContact(selectedPrimaryContact.getCompany());
            }

            if (selectedSecondaryContactsList != null && (selectedSecondaryContactsList.size() > 0 || visitObj != null)) {
                // The names are rebuilt from the on-screen list at submit, replacing the names
                // loaded from the visit; an edit sends them even when none is left.
                selectedSecondaryContacts.clear();
                for (AgencyDetailsData.Contact contact: selectedSecondaryContactsList) {
                    selectedSecondaryContacts.add(contact.getCompany());
                }
                scheduleVisitRequest.setSecondaryContacts(selectedSecondaryContacts);
            }

            // Every submit, new or edit, sends the visit status "Upcoming" and an empty status.
            // Agency name and producer id are set only when they are non-empty.
            scheduleVisitRequest.setVisitStatus("Upcoming");
            scheduleVisitRequest.setStatus("");
            if (!TextUtils.isEmpty(agencyNameStr)) {
                scheduleVisitRequest.setAgencyName(agencyNameStr);
            }
            if (!TextUtils.isEmpty(masterBrokerIdStr)) {
                scheduleVisitRequest.setProducerId(masterBrokerIdStr);
            }

            // The result is always attached, with the rating "-1" when no button is selected.
            // Later steps test for the string "-1" together with a non-empty description to decide
            // whether a visit log is sent.
            int selectedRatingNumber = getSelectedRating();
            String comment = resultEdit.getText().toString();
            ScheduleVisitRequest.Result result = scheduleVisitRequest.new Result();
            result.setResultRating("" + selectedRatingNumber);
            if (!TextUtils.isEmpty(comment)) {
                result.setResultDescription(comment);
            }
            scheduleVisitRequest.setResult(result);

            // add the id in case of update a report
            if (visitObj != null) {
                scheduleVisitRequest.setVisitId(visitObj.getVisitId());
            }

            // case 1. if comment entered without rating, Case 2. if a rating selected without comment
            if ((selectedRatingNumber == -1 && !TextUtils.isEmpty(comment)) ||
                    ((selectedRatingNumber != -1) && (TextUtils.isEmpty(comment)))) {
                // When only one of rating and comment is given, a dialog lets the user submit
                // anyway or cancel. Submitting anyway saves the visit, but no visit log is sent
                // because that needs both.
                showReportVisitErrorDialog(getString(R.string.reportVisitErrorMsg),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // no runtime calendar permission needed below Android M
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    showProgressView(getString(R.string.loadingText));
                                    saveScheduleVisit(scheduleVisitRequest, true);
                                } else { // check calendar permissions
                                    // On Android M and above, a missing calendar permission starts
                                    // a request and returns false. The save then runs from
                                    // onRequestPermissionsResult with the stored request.
                                    if (checkAndRequestPermissions()) {
                                        showProgressView(getString(R.string.loadingText));
                                        saveScheduleVisit(scheduleVisitRequest, true);
                                    }
                                }

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                // no runtime calendar permission needed below Android M
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showProgressView(getString(R.string.loadingText));
                    saveScheduleVisit(scheduleVisitRequest, true);
                } else { // check calendar permissions
                    if (checkAndRequestPermissions()) {
                        showProgressView(getString(R.string.loadingText));
                        saveScheduleVisit(scheduleVisitRequest, true);
                    }
                }
            }
        }
    }

    /**
     * Confirmation dialog for a partly filled report: the positive button is labelled submit and
     * the negative one cancel.
     */
    private void showReportVisitErrorDialog(String message,
                                            DialogInterface.OnClickListener positiveButtonListener,
                                            DialogInterface.OnClickListener cancelButtonListener) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alertTitleText)
                .setMessage(message)
                .setPositiveButton(getString(R.string.submitText), positiveButtonListener)
                .setNegativeButton(getString(R.string.cancelText), cancelButtonListener)
                .create()
                .show();
    }

    /**
     * Marks only the button for ratingNumber and clears the rest. Any value outside 1 to 6 clears
     * all six.
     */
    private void selectRating(int ratingNumber) {
        ratingOne.setSelected(ratingNumber == 1);
        ratingTwo.setSelected(ratingNumber == 2);
        ratingThree.setSelected(ratingNumber == 3);
        ratingFour.setSelected(ratingNumber == 4);
        ratingFive.setSelected(ratingNumber == 5);
        ratingSix.setSelected(ratingNumber == 6);
    }

    /**
     * Clears all six buttons, which has the same effect as selectRating with a number outside 1 to
     * 6.
     */
    private void resetRating() {
        ratingOne.setSelected(false);
        ratingTwo.setSelected(false);
        ratingThree.setSelected(false);
        ratingFour.setSelected(false);
        ratingFive.setSelected(false);
        ratingSix.setSelected(false);
    }

    /**
     * Returns the first selected button in order from one to six, or -1 when none is selected.
     * selectRating keeps at most one of them selected.
     */
    private int getSelectedRating() {
        if (ratingOne.isSelected()) {
            return 1;
        } else if (ratingTwo.isSelected()) {
            return 2;
        } else if (ratingThree.isSelected()) {
            return 3;
        } else if (ratingFour.isSelected()) {
            return 4;
        } else if (ratingFive.isSelected()) {
            return 5;
        } else if (ratingSix.isSelected()) {
            return 6;
        }
        return -1;
    }

    private void getVisitors() {
        // Uses its own non-cancellable spinner rather than the shared progress view. A non-success
        // status or a network error shows an alert whose OK button or cancel closes the whole
        // screen.
        final KProgressHUD progressBar = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loadingText))
                .setCancellable(false);
        progressBar.show();
        ServiceLocator.get().need(ScheduleVisit.class)
                .getVisitors(this, Utils.getUserHeader(), new RPSResponse<VisitorData>() {
                    @Override
                    public void response(VisitorData data) {
                        progressBar.dismiss();
                        // Only a success status stores the list. For any other status the alert
                        // text comes from the response's own message.
                        if (data != null && getString(R.string.statusSuccess).equals(data.getStatus())) {
                            visitorData = data;
                        } else {
                            showAlertMessage(getString(R.string.alertTitleText), data.getMessage(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        progressBar.dismiss();
                        String errorMessage = Utils.getErrorMessage(ScheduleVisitActivity.this, e);
                        showAlertMessage(getString(R.string.alertTitleText), errorMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                    }
                });
    }

    private void getAgencyDetails() {
        // Fetches the agency's contacts using the master broker id, the agency type and the stored
        // "USERNAME". A non-success status leaves contactList as it was, so on the first load it
        // stays null and the pickers show the no-contacts alert. A network error shows an alert
        // that closes the screen.
        ServiceLocator.get().need(Cvc.class)
                .agencyDetail(this, Utils.getHeader(this), masterBrokerIdStr, agencyTypeStr,
                        StorageService.getInstance().getString("USERNAME"),
                        new RPSResponse<AgencyDetailsData>() {
                            @Override
                            public void response(AgencyDetailsData data) {
                                dismissProgressView();
                                if (data != null && getString(R.string.statusSuccess).equals(data.getStatus())) {
                                    contactList = data.getContactList();
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                                String errorMessage = Utils.getErrorMessage(ScheduleVisitActivity.this, e);
                                showAlertMessage(getString(R.string.alertTitleText), errorMessage,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }, new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                            }
                        });
    }

    /*
    applies the submitted request to the visit being updated, to be returned as the activity result
    * */
    private MyVisitData.Visit getUpdatedVisitObjectForResult(ScheduleVisitRequest scheduleVisitRequest) {
        if (visitObj == null) {
            return null;
        }
        if (scheduleVisitRequest == null) { // it should not be the case
            return null;
        }
        // The updated visit is visitObj itself, not a copy, so the edited values also stay in
        // visitObj after the call.
        MyVisitData.Visit updatedVisitObj = visitObj;
        updatedVisitObj.setTripType(scheduleVisitRequest.getTripType());
        updatedVisitObj.setVisitStartDateTime(scheduleVisitRequest.getVisitStartDateTime());
        updatedVisitObj.setVisitEndDateTime(scheduleVisitRequest.getVisitEndDateTime());
        updatedVisitObj.setObjective(scheduleVisitRequest.getObjective());

        // Visitors are converted field by field from the request type to the visit type: name,
        // email address and sid.
        List<ScheduleVisitRequest.Visitors> requestVisitors = scheduleVisitRequest.getVisitors();
        List<MyVisitData.Visitors> visitors = new ArrayList<>();
        if (requestVisitors != null) {
            for (ScheduleVisitRequest.Visitors requestVisitor : requestVisitors) {
                MyVisitData myVisitData = new MyVisitData();
                MyVisitData.Visitors visitVisitor = myVisitData.new Visitors();
                visitVisitor.setName(requestVisitor.getName());
                visitVisitor.setEmailAddress(requestVisitor.getEmailAddress());
                visitVisitor.setSid(requestVisitor.getSid());
                visitors.add(visitVisitor);
            }
        }
        // Visitors left out of the request leave the visit's earlier visitors in place. The same
        // holds for the primary and secondary contacts below.
        if (requestVisitors != null) {
            updatedVisitObj.setVisitorsList(visitors);
        }

        if(!TextUtils.isEmpty(scheduleVisitRequest.getPrimaryContact())) {
            updatedVisitObj.setPrimaryContact(scheduleVisitRequest.getPrimaryContact());
        }
        List<String> contacts = scheduleVisitRequest.getSecondaryContacts();
        if (contacts != null) {
            updatedVisitObj.setSecondaryContactList(contacts);
        }

        // The result is replaced only under the condition below. Otherwise the visit keeps its
        // earlier result, and this new Result object is discarded.
        MyVisitData myVisitData = new MyVisitData();
        MyVisitData.Result updatedResult = myVisitData.new Result();
        // only when both a rating and a comment were entered in report visit
        if (scheduleVisitRequest.getResult() != null && !scheduleVisitRequest.getResult().getResultRating().equals("-1") &&
                !TextUtils.isEmpty(scheduleVisitRequest.getResult().getResultDescription())) {
            updatedResult.setResultRating(scheduleVisitRequest.getResult().getResultRating());
            updatedResult.setResultDescription(scheduleVisitRequest.getResult().getResultDescription());
            updatedVisitObj.setResult(updatedResult);
        }

        return updatedVisitObj;
    }

    /**
     * Sends the request and chains the rest of the submit flow. With both a rating and a comment,
     * updateVisitLog runs next and handles the calendar and the dialog; otherwise this callback
     * does both. Every call passes havePermissions as true, so after a successful save the
     * calendar step always runs.
     */
    private void saveScheduleVisit(final ScheduleVisitRequest scheduleVisitRequest, final boolean havePermissions) {
        ServiceLocator.get().need(ScheduleVisit.class)
                .saveScheduleVisit(this, scheduleVisitRequest, new RPSResponse<ScheduleVisitResponse>() {
                    @Override
                    public void response(final ScheduleVisitResponse result) {
                        if (result != null && getString(R.string.statusSuccess).equals(result.getStatus())) {
                            // Stored before updateVisitLog runs, because that method reads the
                            // visit id and appointment status from this field.
                            scheduleVisitResponse = result;

                            // if user wants to enter a visit log, other wise not
                            if (!scheduleVisitRequest.getResult().getResultRating().equals("-1") &&
                                    !TextUtils.isEmpty(scheduleVisitRequest.getResult().getResultDescription())) {
                                // update visit log
                                updateVisitLog(Long.parseLong(result.getVisitId()), scheduleVisitRequest, havePermissions);
                            } else { // no visit log to send
                                // New visits insert a calendar event keyed by the id the server
                                // returned, while edits update the event keyed by the visit's
                                // existing id.
                                dismissProgressView();
                                if (havePermissions) {
                                    if (visitObj == null) {
                                        addScheduledVisitToCalendar(Long.parseLong(result.getVisitId()), scheduleVisitRequest);
                                    } else {
                                        updateScheduledVisitCalendarEvent(Long.parseLong(visitObj.getVisitId()),
                                                scheduleVisitRequest);
                                    }
                                }
                                // pending
                                if(result.getAppointmentStatus().equals("Pending")) {
                                    // An appointment status of "Pending" picks the pending message
                                    // and any other status picks the success message. OK and
                                    // cancel both lead to handleResult with the returned visit id.
                                    showAlertMessage(getString(R.string.statusSuccess), getString(R.string.submitPendingMessage), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            handleResult(dialog, Long.valueOf(result.getVisitId()));
                                        }
                                    }, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            handleResult(dialog, Long.valueOf(result.getVisitId()));
                                        }
                                    });
                                } else {
                                    showAlertMessage(getString(R.string.statusSuccess), getString(R.string.submitSuccessMessage), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            handleResult(dialog, Long.valueOf(result.getVisitId()));
                                        }
                                    }, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            handleResult(dialog, Long.valueOf(result.getVisitId()));
                                        }
                                    });
                                }
                            }
                        } else {
                            // A non-success status shows the server's message and leaves the form
                            // as it is.
                            dismissProgressView();
                            showAlertMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(ScheduleVisitActivity.this, e);
                        showAlertMessage(errorMessage);
                    }
                });
    }

    /**
     * Sends the rating and description for the visit that was just saved. The id sent comes from
     * scheduleVisitResponse, while visitId from the caller is used for the calendar and
     * handleResult; both come from the same save response.
     */
    private void updateVisitLog(final long visitId, final ScheduleVisitRequest scheduleVisitRequest, final boolean havePermissions) {
        ServiceLocator.get().need(MyVisit.class).
                updateVisitLog(this, "" + scheduleVisitResponse.getVisitId(),
                        scheduleVisitRequest.getResult().getResultRating(),
                        scheduleVisitRequest.getResult().getResultDescription(),
                        new RPSResponse<UpdateVisitResponse>() {
                            @Override
                            public void response(UpdateVisitResponse response) {
                                dismissProgressView();
                                if (response != null && getString(R.string.statusSuccess).
                                        equals(response.getStatus())) {
                                    // Only a successful log update writes the calendar and shows
                                    // the closing dialog. A failure only shows the server's
                                    // message, with the visit itself already saved.
                                    if (havePermissions) {
                                        if (visitObj == null) {
                                            addScheduledVisitToCalendar(visitId, scheduleVisitRequest);
                                        } else {
                                            updateScheduledVisitCalendarEvent(visitId, scheduleVisitRequest);
                                        }
                                    }
                                    if(scheduleVisitResponse.getAppointmentStatus().equals("Pending")) {
                                        showAlertMessage(getString(R.string.statusSuccess), getString(R.string.submitPendingMessage), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                handleResult(dialog, visitId);
                                            }
                                        }, new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                handleResult(dialog, visitId);
                                            }
                                        });
                                    } else {
                                        showAlertMessage(getString(R.string.statusSuccess), getString(R.string.submitSuccessMessage), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                handleResult(dialog, visitId);
                                            }
                                        }, new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                handleResult(dialog, visitId);
                                            }
                                        });
                                    }
                                } else {
                                    showAlertMessage(response.getMessage());
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                                dismissProgressView();
                                String errorMessage = Utils.getErrorMessage(ScheduleVisitActivity.this, e);
                                showAlertMessage(errorMessage);
                            }
                        });
    }

    /**
     * Dismisses the closing dialog and ends the submit flow according to the launch type in
     * SCHEDULE_VISIT_TYPE. ADD returns the updated visit, which is null for a new visit, plus the
     * visit id, and finishes. PROSPECT resets the form, returns the launching intent with the id
     * added, and finishes. Any other type resets and stays open for a new visit, or returns the
     * updated visit and finishes for an edit.
     */
    private void handleResult(DialogInterface dialog, long visitId) {
        dialog.dismiss();
        if(SchduleTypes.ADD.name().equals(getIntent().getStringExtra(SCHEDULE_VISIT_TYPE))) {
            Intent intent = new Intent();
            intent.putExtra("VISIT_OBJ", getUpdatedVisitObjectForResult(scheduleVisitRequest));
            intent.putExtra(EXTRA_VISIT_ID, visitId);
            setResult(RESULT_OK, intent);
            finish();
        } else if(SchduleTypes.PROSPECT.name().equals(getIntent().getStringExtra(SCHEDULE_VISIT_TYPE)) || (SchduleTypes.ADD.name().equals(getIntent().getStringExtra(SCHEDULE_VISIT_TYPE)))) {
            resetScreen();
            setResult(RESULT_OK, getIntent().putExtra(EXTRA_VISIT_ID, visitId));
            finish();
        } else {
            if (visitObj == null) { // it is in case of Schedule Visit
                resetScreen();
            } else { // it is in case of update visit log
                Intent intent = new Intent();
                intent.putExtra("VISIT_OBJ", getUpdatedVisitObjectForResult(scheduleVisitRequest));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Opens the date picker on the stored date for the tag "start" or "end", or on today when that
     * date is unset. A chosen date is stored and at once opens the time dialog. The text field
     * changes only when a time is set, so a date alone does not count as chosen at submit.
     */
    private void selectDateDialog(final String tag) {
        Calendar calendar = Calendar.getInstance();
        int year = 0, month = 0, day = 0;
        if (tag.equals("start")) {
            year = (startYear == -1 ? calendar.get(Calendar.YEAR) : startYear);
            month = (startMonth == -1 ? calendar.get(Calendar.MONTH) : startMonth);
            day = (startDay == -1 ? calendar.get(Calendar.DAY_OF_MONTH) : startDay);
        } else if (tag.equals("end")) {
            year = (endYear == -1 ? calendar.get(Calendar.YEAR) : endYear);
            month = (endMonth == -1 ? calendar.get(Calendar.MONTH) : endMonth);
            day = (endDay == -1 ? calendar.get(Calendar.DAY_OF_MONTH) : endDay);
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar current = Calendar.getInstance();
                        current.set(year, monthOfYear, dayOfMonth);
                        if (tag.equals("start")) {
                            startYear = year;
                            startMonth = monthOfYear;
                            startDay = dayOfMonth;
                            startDate = Utils.formatDateTime(current.getTime(), "MMM dd, yyyy");
                        } else if (tag.equals("end")) {
                            endYear = year;
                            endMonth = monthOfYear;
                            endDay = dayOfMonth;
                            endDate = Utils.formatDateTime(current.getTime(), "MMM dd, yyyy");
                        }
                        selectTimeDialog(tag);
                    }
                }, year, month, day
        );

        // Start dates can go back five years. End dates cannot be earlier than the start date,
        // which is always set here because the end field is clickable only after a start time was
        // picked.
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -5);
        if (tag.equals("start")) {
            datePickerDialog.setMinDate(min);
        } else {
            Calendar minDate = Calendar.getInstance();
            minDate.set(startYear, startMonth, startDay);
            datePickerDialog.setMinDate(minDate);
        }
        // min is now minus five years, so adding ten makes the maximum now plus five years for
        // both dialogs.
        min.add(Calendar.YEAR, 10);
        datePickerDialog.setMaxDate(min);
        datePickerDialog.setAccentColor(Utils.getColor(this, R.color.colorPrimaryDark));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Opens a 12-hour time picker on the stored time, or on the current time when the time is
     * unset, and writes the chosen time back for the given tag.
     */
    private void selectTimeDialog(final String tag) {
        Calendar current = Calendar.getInstance();
        int hour = 0, minute = 0;
        if (tag.equals("start")) {
            hour = (startHour == -1 ? current.get(Calendar.HOUR_OF_DAY) : startHour);
            minute = (startMinute == -1 ? current.get(Calendar.MINUTE) : startMinute);
        } else if (tag.equals("end")) {
            hour = (endHour == -1 ? current.get(Calendar.HOUR_OF_DAY) : endHour);
            minute = (endMinute == -1 ? current.get(Calendar.MINUTE) : endMinute);
        }
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minuteOfHour, int secondOfMinute) {
                        Calendar current = Calendar.getInstance();
                        // Only hour and minute are set, on today's date, because this Calendar is
                        // used only to format the time text.
                        current.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        current.set(Calendar.MINUTE, minuteOfHour);

                        if (tag.equals("start")) {
                            startHour = hourOfDay;
                            startMinute = minuteOfHour;
                            startTime = Utils.formatDateTime(current.getTime(), "hh:mm a");
                            startDateTV.setText(startDate + "  " + startTime);

                            // Enable end date time Textview
                            endDateTV.setOnClickListener(ScheduleVisitActivity.this);
                            allDayEventSwitch.setClickable(true);

                            // Turning the switch off runs its listener, which also writes a
                            // one-hour end. The lines below then set that same end explicitly.
                            if (allDayEventSwitch.isChecked()) {
                                allDayEventSwitch.setChecked(false);
                            }

                            Calendar defaultEnd = Calendar.getInstance();
                            defaultEnd.set(startYear, startMonth, startDay, hourOfDay + 1, minuteOfHour);
                            endDate = Utils.formatDateTime(defaultEnd.getTime(), "MMM dd, yyyy");
                            endYear = defaultEnd.get(Calendar.YEAR);
                            endMonth = defaultEnd.get(Calendar.MONTH);
                            endDay = defaultEnd.get(Calendar.DAY_OF_MONTH);
                            endHour = defaultEnd.get(Calendar.HOUR_OF_DAY);
                            endMinute = defaultEnd.get(Calendar.MINUTE);
                            endTime = Utils.formatDateTime(defaultEnd.getTime(), "hh:mm a");
                            endDateTV.setText(endDate + "  " + endTime);
                        } else if (tag.equals("end")) {
                            // Picking an end time keeps the end date from the date dialog. Nothing
                            // here checks it against the start; submit does that check.
                            endHour = hourOfDay;
                            endMinute = minuteOfHour;
                            endTime = Utils.formatDateTime(current.getTime(), "hh:mm a");
                            endDateTV.setText(endDate + "  " + endTime);
                        }
                    }
                }, hour, minute, false
        );

        // Hours step by one and minutes by 15, so only :00, :15, :30 and :45 can be chosen.
        timePickerDialog.setTimeInterval(1, 15);
        timePickerDialog.setAccentColor(Utils.getColor(this, R.color.colorPrimaryDark));
        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        timePickerDialog.show(getSupportFragmentManager(), "TimePickerDialog");
    }

    /**
     * Returns the _ID of the first visible primary calendar, and falls back to the first visible
     * calendar of any kind; both queries order by ascending _ID.
     */
    private long getCalendarId() {
        String[] projection = new String[] {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE};
        Cursor calCursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                projection,
                CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + "=1",
                null,
                CalendarContract.Calendars._ID + " ASC");
        // A cursor with no rows is closed before the wider query replaces it.
        if (calCursor.getCount()<=0) {
            calCursor.close();
            calCursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    projection,
                    CalendarContract.Calendars.VISIBLE + " = 1",
                    null,
                    CalendarContract.Calendars._ID + " ASC");
        }
        // Column 0 is _ID, the first entry of the projection; -1 when no calendar is visible.
        long calID = calCursor.moveToFirst() ? calCursor.getLong(0) : -1;
        calCursor.close();
        return calID;
    }

    /**
     * Inserts a calendar event for a saved visit, or does nothing when no visible calendar exists.
     */
    private void addScheduledVisitToCalendar(final long eventId, ScheduleVisitRequest scheduleVisitRequest) {
        long calID = getCalendarId(); // primary visible calendar, otherwise the first visible one
        if (calID == -1) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        // The event carries the server visit id as its UID, so that
        // updateScheduledVisitCalendarEvent can later address the same event by that id; its
        // row _ID is the calendar's own.
        values.put(CalendarContract.Events.UID_2445, String.valueOf(eventId));

        // The title names the primary contact when there is one, as "Meeting with X@Agency", and
        // is "Meeting @Agency" otherwise. The description repeats the title and the location is
        // left empty.
        String primaryContact = scheduleVisitRequest.getPrimaryContact();
        String agencyName = scheduleVisitRequest.getAgencyName();
        String title;

        if (TextUtils.isEmpty(primaryContact)) {
            title = "Meeting @" + agencyName;
        } else {
            title = "Meeting with " + primaryContact + "@" + agencyName;
        }
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION,title);
        values.put(CalendarContract.Events.EVENT_LOCATION, "");

        // Both times are parsed back from the request strings, in the format submit wrote them,
        // and stored as epoch milliseconds.
        Date start = Utils.getDateFromString(scheduleVisitRequest.getVisitStartDateTime(), "yyyy-MM-dd HH:mm:ss");
        Date end = Utils.getDateFromString(scheduleVisitRequest.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        values.put(CalendarContract.Events.DTEND, end.getTime());
        // The event is never marked all-day, whatever the all-day switch showed, and it gets no
        // reminder.
        values.put(CalendarContract.Events.ALL_DAY, 0); // 0 for false, 1 for true
        values.put(CalendarContract.Events.HAS_ALARM, 0); // 0 for false, 1 for true
        // The calendar provider requires a time zone when an event is inserted; the device's
        // default zone is used.
        String timeZone = TimeZone.getDefault().getID();
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);

        // Inserting needs WRITE_CALENDAR. On Android M and above, the save that leads here runs
        // only after checkAndRequestPermissions found both calendar permissions granted.
        getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private void updateScheduledVisitCalendarEvent(final long eventId, ScheduleVisitRequest scheduleVisitRequest) {
        // The event is found by the visit id, which addScheduledVisitToCalendar stored as the
        // event UID.
        Uri updateUri = CalendarContract.Events.CONTENT_URI;
        // Writes a new title, description, location and times to every event whose UID matches the
        // visit id. When none matches, for example for a visit saved while no calendar existed, no
        // row changes. Calendar, time zone and flags keep their values.
        ContentValues values = new ContentValues();
        String primaryContact = scheduleVisitRequest.getPrimaryContact();
        String agencyName = scheduleVisitRequest.getAgencyName();
        String title;

        if (TextUtils.isEmpty(primaryContact)) {
            title = "Meeting @" + agencyName;
        } else {
            title = "Meeting with " + primaryContact + "@" + agencyName;
        }
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION,title);
        values.put(CalendarContract.Events.EVENT_LOCATION, "");

        Date start = Utils.getDateFromString(scheduleVisitRequest.getVisitStartDateTime(), "yyyy-MM-dd HH:mm:ss");
        Date end = Utils.getDateFromString(scheduleVisitRequest.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        values.put(CalendarContract.Events.DTEND, end.getTime());
        getContentResolver().update(updateUri, values, CalendarContract.Events.UID_2445 + " = ?",
                new String[] {String.valueOf(eventId)});
    }

    /**
     * Returns true only when read and write calendar permissions are both already granted.
     * Otherwise it requests the missing ones under REQUEST_CODE_READ_WRITE_CALENDAR and returns
     * false, which leaves the save to onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int readCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
        int writeCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readCalendarPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALENDAR);
        }
        if (writeCalendarPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CALENDAR);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_READ_WRITE_CALENDAR);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CODE_READ_WRITE_CALENDAR) {
            // Both permissions start as granted, so when only one was requested it is judged by
            // its own result and the other counts as already held.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);

            // An empty result, as when the request is interrupted, does nothing; the form stays
            // and the user can submit again.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    // Uses the request stored by the submit that asked for permission.
                    showProgressView(getString(R.string.loadingText));
                    saveScheduleVisit(scheduleVisitRequest, true);
                } else {
                    // After a denial, the explanation dialog appears only when
                    // shouldShowRequestPermissionRationale is true for either permission.
                    // Otherwise nothing happens and the visit is not saved.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                        showPermissionDialog(getString(R.string.calendarPermissionMsg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both dialog buttons share this listener, but only the positive
                                // one asks again; a grant then saves through this same method.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    checkAndRequestPermissions();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Both buttons get the same listener, which tells them apart by its which argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alertTitleText)
                .setMessage(message)
                .setPositiveButton(getString(R.string.okText), clickListener)
                .setNegativeButton(getString(R.string.cancelText), clickListener)
                .create()
                .show();
    }

}
