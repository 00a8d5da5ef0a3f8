/*
 * Shows the user's logged visits for a date range and lets them change the range, refresh the
 * list, or report, edit or delete a visit. onCreate either uses a MyVisitData passed in the
 * intent, taking the range from the earliest visit start and latest visit end, or fetches visits
 * from the MyVisit service for today minus and plus fifteen days. The date range is held as Dates,
 * yyyy-MM-dd strings and year/month/day ints, shared by the pickers, the refresh button and the
 * reload after a delete. Each row button records its position, so onActivityResult can replace
 * that row with the returned visit. A delete passes through a calendar permission check, a
 * confirmation dialog, the ScheduleVisit delete call, removal of the calendar event and a reload.
 */
package com.dalroza.enterprise.client.cvc.myvisit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.DividerItemDecoration;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.api.MyVisit;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.api.ScheduleVisit;
import com.dalroza.enterprise.server.components.cvc.schedulevisit.model.ScheduleVisitResponse;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVisitActivity extends BaseActivity implements OnClickListener {
    /**
     * onCreate reads a MyVisitData under this key. The edit button sends a single Visit under it
     * to the schedule screen, and both result cases read the returned Visit back from it.
     */
    public static final String EXTRA_VISIT_OBJ_KEY = "VISIT_OBJ";
    /**
     * These codes tell onActivityResult which row action finished. Both actions end the same way:
     * the row at the adapter's last clicked position is replaced.
     */
    public static final int REQUEST_CODE_REPORT_VISIT = 60;
    public static final int REQUEST_CODE_UPDATE_VISIT = 61;

    /**
     * Null means there is nothing to list, and updateAdapter then shows the empty view. A
     * successful fetch replaces it; a failed fetch sets it back to null.
     */
    private MyVisitData myVisitData;
    /**
     * Restored from StorageService under "LOGIN_RESPONSE". Its sid goes with every visit fetch:
     * the first one, refresh, and the reload after a delete.
     */
    private LoginResponse loginResponse;

    /**
     * The range is kept three ways: Dates for the dd-MMM-yy labels, yyyy-MM-dd strings for the
     * API, and ints for compareDates and the pickers. All three must be updated together.
     */
    private Date startDate, endDate;
    private String startDateStr, endDateStr;
    /**
     * A value of -1 means the field is not set yet, and selectDateDialog then opens on today's
     * date. Months are zero-based, as in Calendar.MONTH and the picker's monthOfYear.
     */
    private int startYear = -1,
            startMonth = -1,
            startDay = -1;
    private int endYear = -1,
            endMonth = -1,
            endDay = -1;

    // views
    private TextView titleTV, startDateTV, endDateTV;
    private ImageView backBtn, refreshBtn;
    private RecyclerView recyclerView;
    private MyVisitAdapter adapter;
    /**
     * Kept in a field rather than passed along, so that onRequestPermissionsResult can open the
     * confirmation for this visit once the user grants calendar access.
     */
    private MyVisitData.Visit visitTobeDeleted;

    /**
     * Order matters here: init must bind the views before either branch writes the range labels.
     * loginResponse must also be loaded before the branch, because the fetch path needs its sid.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove action bar
        this.getSupportActionBar().hide();

        setContentView(R.layout.my_visit_layout);

        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            myVisitData = (MyVisitData) extras.getSerializable(EXTRA_VISIT_OBJ_KEY);
        }

        loginResponse = StorageService.getInstance().getObject("LOGIN_RESPONSE",
                new TypeToken<LoginResponse>() {
                });

        // A stored login is a precondition: getSid is called here unconditionally. Later fetches
        // read the sid from loginResponse again rather than from this local.
        String sid = loginResponse.getSid();

        // Two entry paths. With no visits in the intent, the default range is fetched from the
        // server. With visits supplied, the range comes from those visits and no request is made.
        if (myVisitData == null) {
            // Call api with the latest date range of +15 days and - 15 days
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance is lenient by default, so an out-of-range day rolls into the
            // previous month. For example, on the 10th, day -5 lands five days before the last day
            // of the previous month, which is the 25th of a 30-day month.
            int day = calendar.get(Calendar.DATE);
            int newDay = day - 15;
            calendar.set(Calendar.DATE, newDay);
            startDate = calendar.getTime();
            startDateStr = Utils.formatDateTime(startDate, "yyyy-MM-dd");
            // The ints are read after the set call, so they carry the rolled-back month, and the
            // year too if the range crosses January.
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DATE);

            Calendar calendarEnd = Calendar.getInstance();
            int day2 = calendarEnd.get(Calendar.DATE);
            // Rolling works forward in the same way. On the 20th of a 31-day month, day 35 becomes
            // the 4th of the next month, and from December the year advances as well.
            int newDay2 = day2 + 15;
            calendarEnd.set(Calendar.DATE, newDay2);
            endDate = calendarEnd.getTime();
            endDateStr = Utils.formatDateTime(endDate, "yyyy-MM-dd");
            endYear = calendarEnd.get(Calendar.YEAR);
            endMonth = calendarEnd.get(Calendar.MONTH);
            endDay = calendarEnd.get(Calendar.DATE);

            // set the current date ranges
            startDateTV.setText(Utils.formatDateTime(startDate, "dd-MMM-yy"));
            endDateTV.setText(Utils.formatDateTime(endDate, "dd-MMM-yy"));

            // show loading dialog
            showProgressView(getString(R.string.loadingText));

            // call the API to get visits
            getLogVisit(true, startDateStr, endDateStr, sid);

        } else {
            // get the range of start and end date from the above result
            getMinAndMaxDates();
            // set the current date ranges
            startDateTV.setText(Utils.formatDateTime(startDate, "dd-MMM-yy"));
            endDateTV.setText(Utils.formatDateTime(endDate, "dd-MMM-yy"));

            // update the UI
            updateAdapter();
        }
    }

    private void init() {
        titleTV = findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.myVisitText));

        backBtn = findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(this);

        startDateTV = findViewById(R.id.startDateText);
        startDateTV.setOnClickListener(this);

        endDateTV = findViewById(R.id.endDateText);
        endDateTV.setOnClickListener(this);

        refreshBtn = findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

        // setup recycler view from xml resource
        recyclerView = findViewById(R.id.recyclerView);

        // use a linear layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
    }

    /**
     * A fresh adapter is built on every call, which also resets its lastClickPosition to -1. The
     * empty view appears only for null data; a non-null result with an empty list hides it and
     * shows zero rows.
     */
    private void updateAdapter() {
        // set empty view
        RelativeLayout emptyView = findViewById(R.id.noData);
        // check the data
        if (myVisitData == null) {
            recyclerView.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // set the adapter
            adapter = new MyVisitAdapter(myVisitData.getVisitList());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Scans the supplied visits and keeps the earliest start and the latest end, parsing each from
     * "yyyy-MM-dd HH:mm:ss". For example, visits running from the 2nd to the 4th and from the 1st
     * to the 3rd give a range from the 1st to the 4th. It then fills the string and int forms from
     * those two Dates.
     */
    private void getMinAndMaxDates() {
        if (myVisitData == null) {
            return;
        }
        // This flag records whether the range has been seeded yet. Null entries are skipped, so
        // the first non-null visit seeds both ends; comparing that visit against itself then
        // changes nothing.
        boolean start = false;
        for (MyVisitData.Visit visit : myVisitData.getVisitList()) {
            if (visit != null) {
                // the first visit seeds the range
                if (!start) {
                    startDate = Utils.getDateFromString(visit.getVisitStartDateTime(), "yyyy-MM-dd HH:mm:ss");
                    endDate = Utils.getDateFromString(visit.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
                    start = true;
                }

                Date newStartDate = Utils.getDateFromString(visit.getVisitStartDateTime(), "yyyy-MM-dd HH:mm:ss");
                Date newEndDate = Utils.getDateFromString(visit.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
                // Strict before and after comparisons, so a visit that ties the current bound
                // leaves it unchanged.
                if (newStartDate.before(startDate)) {
                    startDate = newStartDate;
                }

                if (newEndDate.after(endDate)) {
                    endDate = newEndDate;
                }
            }
        }

        // [START calculate the min start date and max end date]
        //----------------------------------------------------------------------------------
        // get the min date time
        Calendar calendar = Calendar.getInstance();
        // The ints are taken from the same Dates, so the pickers and compareDates see the range
        // shown in the labels. The yyyy-MM-dd strings drop the time of day.
        calendar.setTime(startDate);
        startDateStr = Utils.formatDateTime(startDate, "yyyy-MM-dd");
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DATE);

        // get the max date time
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(endDate);
        endDateStr = Utils.formatDateTime(endDate, "yyyy-MM-dd");
        endYear = calendarEnd.get(Calendar.YEAR);
        endMonth = calendarEnd.get(Calendar.MONTH);
        endDay = calendarEnd.get(Calendar.DATE);

        // [END calculate the min start date and max end date]
    }

    /**
     * Both cases act only on RESULT_OK with a visit extra. They replace the row at the adapter's
     * last clicked position and rebuild the adapter. A cancelled result or any other request code
     * leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_REPORT_VISIT:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra(EXTRA_VISIT_OBJ_KEY)) {
                        MyVisitData.Visit visit = (MyVisitData.Visit) data.getSerializableExtra(EXTRA_VISIT_OBJ_KEY);
                        // A position of -1 means no row button was clicked on this adapter, so no
                        // row is replaced, but updateAdapter still rebuilds the list.
                        int position = adapter.getLastClickPosition();
                        if (position != -1) {
                            myVisitData.getVisitList().set(position, visit);
                        }
                        // update the adapter
                        updateAdapter();
                    }
                }
                break;

            case REQUEST_CODE_UPDATE_VISIT:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra(EXTRA_VISIT_OBJ_KEY)) {
                        MyVisitData.Visit visit = (MyVisitData.Visit) data.getSerializableExtra(EXTRA_VISIT_OBJ_KEY);
                        int updatePosition = adapter.getLastClickPosition();
                        if (updatePosition != -1) {
                            myVisitData.getVisitList().set(updatePosition, visit);
                        }

                        // update the adapter
                        updateAdapter();
                    }
                }
                break;
        }
    }

    /**
     * Picks the action by comparing the clicked view with the stored view fields. Picking a date
     * only changes the range; nothing is fetched until refresh is pressed.
     */
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();

        } else if (v == startDateTV) {
            // open date time picker for start date
            selectDateDialog("start");

        } else if (v == endDateTV) {
            // open date time picker for end date
            selectDateDialog("end");

        } else if (v == refreshBtn) {
            // The range is checked before any request goes out. An inverted range gets an alert
            // and no fetch, and the visits already shown stay on screen.
            if (!compareDates()) {
                showAlertMessage(getString(R.string.alertErrorTitle),
                        getString(R.string.dateErrorMsg));
                return;
            }
            showProgressView(getString(R.string.loadingText));
            // call to get the visits
            getLogVisit(true, startDateStr, endDateStr, loginResponse.getSid());
        }
    }

    // check for dates
    // returns false if the start date is after the end date, else true
    private boolean compareDates() {
        // check for year wise difference
        if (startYear > endYear) {
            // The comparison runs year, then month, then day, using the zero-based ints set by the
            // pickers or by the range derivation.
            return false;
        }

        // check for month wise difference
        if (startMonth > endMonth) {
            // only relevant within the same year
            if (startYear == endYear) {
                // A later start month is an error only within a single year. For example, start
                // month 11 of one year against end month 0 of the next year falls through and is
                // accepted.
                return false;
            }
        }
        // check for day wise difference
        if (startYear == endYear && startMonth == endMonth) {
            // Days count only when year and month match. Equal dates pass, so a range covering a
            // single day is valid.
            if (startDay > endDay) {
                return false;
            }
        }
        return true;
    }

    /**
     * The tag must be "start" or "end". It chooses which fields seed the picker, which fields a
     * pick writes, and which bound limits the picker. Any other tag opens the picker at 0/0/0 and
     * discards the pick.
     */
    private void selectDateDialog(final String tag) {
        // open the calendar with default date, if empty, open with today's date
        int initYear = 0,
                initMonth = 0,
                initDay = 0;

        // Today's date is used only for fields that are still -1.
        Calendar calendar = Calendar.getInstance();

        if (tag.equals("start")) {
            initYear = startYear == -1 ? calendar.get(Calendar.YEAR) : startYear;
            initMonth = startMonth == -1 ? calendar.get(Calendar.MONTH) : startMonth;
            initDay = startDay == -1 ? calendar.get(Calendar.DATE) : startDay;

        } else if (tag.equals("end")) {
            initYear = endYear == -1 ? calendar.get(Calendar.YEAR) : endYear;
            initMonth = endMonth == -1 ? calendar.get(Calendar.MONTH) : endMonth;
            initDay = endDay == -1 ? calendar.get(Calendar.DATE) : endDay;
        }

        // retrieve the initial selected time
        DatePickerDialog calendarDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The Calendar keeps the current time of day. Only the date reaches the yyyy-MM-dd
                // string and the label.
                calendar.set(year, monthOfYear, dayOfMonth);

                if (tag.equals("start")) {
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                    startDate = calendar.getTime();

                    // set text to the edit text
                    startDateStr = Utils.formatDateTime(startDate, "yyyy-MM-dd");
                    startDateTV.setText(Utils.formatDateTime(startDate, "dd-MMM-yy"));

                } else if (tag.equals("end")) {
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                    endDate = calendar.getTime();

                    // set text to the edit text
                    endDateStr = Utils.formatDateTime(endDate, "yyyy-MM-dd");
                    endDateTV.setText(Utils.formatDateTime(endDate, "dd-MMM-yy"));
                }
            }
        }, initYear, initMonth, initDay);

        // set max and min dates depending upon start and end date
        if (tag.equals("start")) {
            // The start picker is capped at the current end date, and the end picker cannot go
            // before the start date, which keeps picked values on the right side of the other
            // bound.
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(endYear, endMonth, endDay);
            calendarDialog.setMaxDate(maxDate);

        } else if (tag.equals("end")) {
            Calendar minDate = Calendar.getInstance();
            minDate.set(startYear, startMonth, startDay);
            calendarDialog.setMinDate(minDate);
        }

        calendarDialog.setAccentColor(Utils.getColor(this, R.color.colorPrimaryDark));
        calendarDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        // Shown as a fragment through the support fragment manager, under the tag
        // "DatePickerDialog".
        calendarDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    // get the logged visits for the date range
    private void getLogVisit(final boolean dialog, String startDate, String endDate, String sid) {
        // The request carries the header from Utils.getHeader, the yyyy-MM-dd range and the sid.
        // The callback dismisses the progress view that each caller shows before calling.
        MyVisit visitService = ServiceLocator.get().need(MyVisit.class);
        visitService.getLogVisit(this, Utils.getHeader(this), startDate, endDate, sid, new RPSResponse<MyVisitData>() {

            @Override
            public void response(MyVisitData data) {
                // dismiss loading dialog
                dismissProgressView();
                // Success means the status equals the statusSuccess string resource. Anything else
                // clears the data, so updateAdapter shows the empty view.
                if (data != null && getString(R.string.statusSuccess).equals(data.getStatus())) {
                    myVisitData = data;
                } else {
                    // show empty message
                    myVisitData = null;
                    // The dialog flag only controls the alert. The reload after a delete passes
                    // false, so a failed reload just shows the empty list with no message.
                    if (dialog) {
                        showAlertMessage(getString(R.string.alertErrorTitle), data.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                // update the UI
                updateAdapter();
            }

            @Override
            public void error(Throwable throwable) {
                // dismiss loading dialog
                dismissProgressView();
                // show error message
                String errorMsg = Utils.getErrorMessage(MyVisitActivity.this, throwable);
                // A transport error ends the screen whether the alert is confirmed or cancelled.
                showAlertMessage(getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener() {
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


    // delete scheduling visit
    private void deleteVisit(String scheduleID, String remark) {
        // scheduleID is the visit id. It must be numeric text, because a successful delete parses
        // it with Long.parseLong to find the calendar event.
        ScheduleVisit scheduleVisit = ServiceLocator.get().need(ScheduleVisit.class);
        scheduleVisit.deleteScheduleVisit(this, scheduleID, remark, new RPSResponse<ScheduleVisitResponse>() {
            @Override
            public void response(ScheduleVisitResponse result) {
                // dismiss loading dialog
                dismissProgressView();
                if (result != null && getString(R.string.statusSuccess).equals(result.getStatus())) {
                    // delete from calendar
                    deleteScheduledVisitCalendarEvent(Long.parseLong(scheduleID));

                    // show alert after deleting
                    showAlertMessage(getString(R.string.alertSuccessTitle),
                            getString(R.string.deleteVisitSuccessMsg), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Both dismissal paths reload with the current range strings
                                    // and dialog set to false. The progress view shown here is
                                    // dismissed by getLogVisit's callback.
                                    showProgressView(getString(R.string.loadingText));

                                    // refresh visit list
                                    getLogVisit(false, startDateStr, endDateStr, loginResponse.getSid());
                                    dialogInterface.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    showProgressView(getString(R.string.loadingText));

                                    // refresh visit list
                                    getLogVisit(false, startDateStr, endDateStr, loginResponse.getSid());
                                    dialogInterface.dismiss();
                                }

                            });

                } else {
                    // On a non-success status, the server's message is shown and the list is not
                    // reloaded.
                    showAlertMessage(result.getMessage());
                }
            }

            @Override
            public void error(Throwable throwable) {
                // dismiss loading dialog
                dismissProgressView();
                // show error message
                String errorMessage = Utils.getErrorMessage(MyVisitActivity.this, throwable);
                showAlertMessage(errorMessage);
            }
        });
    }

    /**
     * This deletes the event under CalendarContract.Events whose UID is this visit ID, as the
     * schedule screen wrote it. It needs WRITE_CALENDAR, which the delete button secures first on
     * API 23 and above.
     */
    private void deleteScheduledVisitCalendarEvent(long calendarEventID) {
        // The id is passed as a selection argument rather than built into the where clause. The
        // deleted-row count is ignored, so finding no matching event makes no difference here.
        Uri deleteUri = CalendarContract.Events.CONTENT_URI;
        getContentResolver().delete(deleteUri, CalendarContract.Events.UID_2445 + " = ?",
                new String[] {String.valueOf(calendarEventID)});
    }

    // check for permissions
    private boolean checkAndRequestPermissions() {
        // Returns true only if both calendar permissions are already held. Otherwise it asks for
        // the missing ones and returns false, and the answer arrives in
        // onRequestPermissionsResult, which must use the same code, 44.
        final int CALENDAR_PERMISSION_REQUEST_CODE = 44;
        int readCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
        int writeCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        // Only the missing permissions are requested. For example, with read granted and write
        // not, the system prompt asks for write alone.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readCalendarPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALENDAR);
        }
        if (writeCalendarPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CALENDAR);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), CALENDAR_PERMISSION_REQUEST_CODE);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        final int CALENDAR_PERMISSION_REQUEST_CODE = 44;
        if (requestCode == CALENDAR_PERMISSION_REQUEST_CODE) {
            // The map starts with both permissions marked granted, so one that was not part of
            // this request counts as held. For example, if only WRITE_CALENDAR was requested and
            // denied, READ stays granted and WRITE becomes denied, which leads to the else branch.
            Map<String, Integer> perm = new HashMap<>();
            perm.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
            perm.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);

            // An empty grantResults array means the request was interrupted, and nothing further
            // happens.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perm.put(permissions[i], grantResults[i]);
                }

                if (perm.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                        && perm.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    // call delete
                    if (visitTobeDeleted != null) {
                        // Once access is granted, the delete carries on with the visit remembered
                        // from the row click.
                        showDeleteVisitDialog(visitTobeDeleted.getVisitId());
                    }

                } else {
                    // The rationale dialog is shown only when the system says a rationale is due
                    // for either permission. Otherwise the delete goes no further and nothing is
                    // shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                        // alert dialog
                        showPermissionDialog(getString(R.string.calendarPermissionMsg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // OK requests the permissions again, and the answer comes back
                                // through this same method. Cancel only closes the dialog.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkAndRequestPermissions();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // show permission dialog
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons, and it tells them apart by the which argument.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alertTitleText)
                .setMessage(message)
                .setPositiveButton(getString(R.string.okText), listener)
                .setNegativeButton(getString(R.string.cancelText), listener)
                .create()
                .show();
    }

    /**
     * Asks for confirmation in a full-width dialog pinned to the bottom of the screen, built from
     * alert_layout with its title hidden. OK starts the delete with the remark "Cancel".
     */
    protected void showDeleteVisitDialog(final String visitID) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();

        // requestFeature has to run before setContentView, which is why the window is configured
        // first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A touch outside does not close the dialog, but Back still cancels it without deleting.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.alert_layout);

        TextView alertTitle = dialog.findViewById(R.id.titleText);
        alertTitle.setVisibility(View.GONE);
        TextView msgText = dialog.findViewById(R.id.msgText);
        msgText.setText(R.string.deleteVisitConfirmMsg);
        // The 16 dp value goes to the top and bottom padding, and the 8 dp value to the left and
        // right.
        int padding = Utils.convertDpToPx(this, 16f);
        int margin = Utils.convertDpToPx(this, 8F);
        msgText.setPadding(margin, padding, margin, padding);

        TextView yesBtn = dialog.findViewById(R.id.yesBtn);
        yesBtn.setText(R.string.okText);
        yesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress view shown here is dismissed by deleteVisit's callback. The
                // confirmation closes at once, without waiting for the request.
                showProgressView(getString(R.string.loadingText));
                deleteVisit(visitID, "Cancel");
                dialog.dismiss();
            }
        });
        TextView cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // adapter class
    class MyVisitAdapter extends RecyclerView.Adapter<MyVisitAdapter.MyVisitHolder> {
        /**
         * This holds the list returned by getVisitList, so the position-based replacement in
         * onActivityResult targets these same rows.
         */
        List<MyVisitData.Visit> visitList;
        /**
         * Stays -1 until a row button is clicked. onActivityResult reads it to find the row to
         * replace.
         */
        int lastClickPosition = -1;

        public MyVisitAdapter(List<MyVisitData.Visit> visitList) {
            this.visitList = visitList;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as zero rows.
            if (visitList == null || visitList.size() == 0) {
                return 0;
            }
            return visitList.size();
        }

        @Override
        public void onBindViewHolder(final MyVisitHolder holder, final int position) {
            final MyVisitData.Visit visit = visitList.get(position);
            if (visit != null) {
                holder.agencyNameTV.setText(visit.getAgencyName());
                // Server times arrive as "yyyy-MM-dd HH:mm:ss" and are shown in dd-MMM-yy form
                // with hours and minutes.
                Date start = Utils.getDateFromString(visit.getVisitStartDateTime(), "yyyy-MM-dd HH:mm:ss");
                String startDate = Utils.formatDateTime(start, "dd-MMM-yy HH:mm");
                Date end = Utils.getDateFromString(visit.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
                String endDate = Utils.formatDateTime(end, "dd-MMM-yy HH:mm,");
                holder.startDateTV.setText(getString(R.string.startDateColonText) + " " + startDate);
                holder.endDateTV.setText(getString(R.string.endDateColonText) + " " + endDate);
                holder.tripTypeTV.setText(getString(R.string.tripTypeColonText) + " " + visit.getTripType());
                holder.estimatedCostTV.setText(getString(R.string.estimatedColonText) + " " + visit.getEstimatedCost());

                MyVisitData.Result result = visit.getResult();
                if (result != null) {
                    // A visit counts as reported if it has a rating other than empty, "0" or "-1",
                    // or a non-empty description. For example, rating "3" shows the reported icon,
                    // while rating "0" with no description shows the unreported one.
                    if ((!TextUtils.isEmpty(result.getResultRating()) && !result.getResultRating().equalsIgnoreCase("0") && !result.getResultRating().equalsIgnoreCase("-1"))
                            || !TextUtils.isEmpty(result.getResultDescription())) {
                        holder.reportVisit.setImageResource(R.drawable.reported_visit);
                    } else {
                        holder.reportVisit.setImageResource(R.drawable.unreported_visit);
                    }
                }
            }
        }

        @Override
        public MyVisitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.myvisit_row, parent, false);
            return new MyVisitHolder(itemView);
        }

        /**
         * The click listeners are set once per holder. Each one reads getAdapterPosition when
         * clicked, so it acts on the row currently bound to the holder, and stores that position
         * before acting.
         */
        class MyVisitHolder extends RecyclerView.ViewHolder {
            protected TextView agencyNameTV;
            protected TextView startDateTV;
            protected TextView endDateTV;
            protected TextView tripTypeTV;
            protected TextView estimatedCostTV;
            protected ImageView reportVisit;
            protected ImageView editVisit;
            protected ImageView deleteVisit;

            public MyVisitHolder(View itemView) {
                super(itemView);
                agencyNameTV = itemView.findViewById(R.id.agencyNameText);
                startDateTV = itemView.findViewById(R.id.startDateText);
                endDateTV = itemView.findViewById(R.id.endDateText);
                tripTypeTV = itemView.findViewById(R.id.tripTypeText);
                estimatedCostTV = itemView.findViewById(R.id.estimatedCostText);
                reportVisit = itemView.findViewById(R.id.reportVisit);
                editVisit = itemView.findViewById(R.id.editVisit);
                deleteVisit = itemView.findViewById(R.id.deleteVisit);

                reportVisit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastClickPosition = getAdapterPosition();
                        MyVisitData.Visit visit = visitList.get(lastClickPosition);
                        String originatedFromAJG = visit.getIsAJG();
                        String status = visit.getStatus();
                        // When getIsAJG is "true" and the status is "Pending approval" (both
                        // compared ignoring case), the visit cannot be reported and an alert
                        // appears instead.
                        if (!TextUtils.isEmpty(originatedFromAJG) && originatedFromAJG.equalsIgnoreCase("true")
                                && (!TextUtils.isEmpty(status)) && status.equalsIgnoreCase("Pending approval")) {
                            // show alert message
                            showAlertMessage(getString(R.string.pendingVisitMsg));
                        } else {
                            // open report visit
                            Intent intent = new Intent(MyVisitActivity.this, EditVisitActivity.class);
                            // The report screen receives the visit under "CLICK_OBJ", but its
                            // result is read back under EXTRA_VISIT_OBJ_KEY.
                            intent.putExtra("CLICK_OBJ", visit);
                            startActivityForResult(intent, REQUEST_CODE_REPORT_VISIT);
                        }
                    }
                });

                editVisit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastClickPosition = getAdapterPosition();
                        MyVisitData.Visit visit = visitList.get(lastClickPosition);
                        // open edit scheduled visit
                        Intent intent = new Intent(MyVisitActivity.this, ScheduleVisitActivity.class);
                        // The schedule screen gets the agency name, the fixed agency type "MGA",
                        // the producer id under MASTER_BROKER_ID, and the visit itself.
                        intent.putExtra("AGENCY_NAME", visit.getAgencyName());
                        intent.putExtra("AGENCY_TYPE", "MGA");
                        intent.putExtra("MASTER_BROKER_ID", visit.getProducerId());
                        intent.putExtra(EXTRA_VISIT_OBJ_KEY, visit);
                        startActivityForResult(intent, REQUEST_CODE_UPDATE_VISIT);
                    }
                });

                deleteVisit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastClickPosition = getAdapterPosition();
                        visitTobeDeleted = visitList.get(lastClickPosition);
                        // Below API 23, permissions are granted at install time, so the
                        // confirmation opens directly. From API 23 on, it opens only if both
                        // calendar permissions are already held; otherwise the flow resumes in
                        // onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            showDeleteVisitDialog(visitTobeDeleted.getVisitId());
                        } else {
                            if (checkAndRequestPermissions()) {
                                showDeleteVisitDialog(visitTobeDeleted.getVisitId());
                            }
                        }
                    }
                });
            }
        }

        /**
         * Returns -1 until a row button is clicked on this adapter instance. Because updateAdapter
         * builds a new adapter, a rebuilt list starts again at -1.
         */
        public int getLastClickPosition() {
            return lastClickPosition;
        }
    }
}
