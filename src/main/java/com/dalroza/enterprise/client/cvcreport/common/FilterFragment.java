/*
 * Drawer panel for choosing a report's start and end dates. The committed dates live in the static
 * fromCal and toCal, shared by every instance and readable by other classes. tmpFromDate and
 * tmpToDate hold picks that have not yet been applied. Tapping a date row opens a picker bounded
 * by the other pending date, and onDateSet stores the pick in the matching pending calendar. Done
 * checks and commits the picks and asks FilterActivity to refilter, while Close throws them away.
 * The host activity must be a FilterActivity.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.common.FontAwesome;
import com.dalroza.enterprise.client.util.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a Calendar and has two buttons
 * Done and Close
 */
public class FilterFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * The committed range starts 30 days before now, because the static block below runs after
     * these field initializers.
     */
    public static Calendar fromCal = Calendar.getInstance();
    public static Calendar toCal = Calendar.getInstance();

    /**
     * Pending picks: onDateSet writes here, and only Done copies them into fromCal and toCal.
     */
    public static Calendar tmpToDate = Calendar.getInstance();
    public static Calendar tmpFromDate = Calendar.getInstance();

    TextView tvFrmCalendar;
    TextView tvClose;
    TextView tvFrmDate;
    TextView tvToCalendar;
    TextView tvToDate;
    Button btnDone;

    RelativeLayout rlStartDate;
    RelativeLayout rlEndDate;
    View rootView;

    /**
     * Created with each new fragment from the committed dates at that moment. onResume
     * reinitializes them so they follow later changes.
     */
    DatePickerDialog fromDatePD = DatePickerDialog.newInstance(FilterFragment.this, fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));
    DatePickerDialog toDatePD = DatePickerDialog.newInstance(FilterFragment.this, toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH));

    static {
        //this will make range of dates to one moth only
        // from 30 days to current date
        fromCal.add(Calendar.DATE, -30);
        tmpFromDate.add(Calendar.DATE, -30);
    }

    /**
     * Replaces all four calendars with new objects covering the last 30 days. Fragments read the
     * static fields each time, so they see the new range, and their pickers pick it up on the next
     * onResume.
     */
    public static void resetCalendarDates() {
        fromCal = Calendar.getInstance();
        toCal = Calendar.getInstance();
        tmpToDate = Calendar.getInstance();
        tmpFromDate = Calendar.getInstance();
        //this will make range of dates to one moth only
        // from 30 days to current date
        fromCal.add(Calendar.DATE, -30);
        tmpFromDate.add(Calendar.DATE, -30);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        initViews(rootView);
        updateViews();
        return rootView;
    }

    /**
     * Assigns fonts to required icons
     */
    private void updateViews() {
        FontAwesome.makeAwesome(getActivity(), tvClose);
        FontAwesome.makeAwesome(getActivity(), tvFrmCalendar);
        FontAwesome.makeAwesome(getActivity(), tvFrmDate);
        FontAwesome.makeAwesome(getActivity(), tvToCalendar);
        FontAwesome.makeAwesome(getActivity(), tvToDate);
    }

    /**
     * Init function to get references for views by ids
     */
    private void initViews(View rootView) {
        tvClose = (TextView) rootView.findViewById(R.id.tvClose);
        tvFrmCalendar = (TextView) rootView.findViewById(R.id.tvFrmCalendar);
        tvFrmDate = (TextView) rootView.findViewById(R.id.tvFrmDate);
        tvToCalendar = (TextView) rootView.findViewById(R.id.tvToCalendar);
        tvToDate = (TextView) rootView.findViewById(R.id.tvToDate);
        btnDone = (Button) rootView.findViewById(R.id.btnDone);
        rlStartDate = (RelativeLayout) rootView.findViewById(R.id.rlStartDate);
        rlEndDate = (RelativeLayout) rootView.findViewById(R.id.rlEndDate);
        rlStartDate.setOnClickListener(this);
        rlEndDate.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        // The labels start from the committed range, not the pending picks.
        tvFrmDate.setText(calToString(fromCal));
        tvToDate.setText(calToString(toCal));
        fromDatePD.setAccentColor(Utils.getColor(getActivity(), R.color.brandingGreen2));
        toDatePD.setAccentColor(Utils.getColor(getActivity(), R.color.brandingGreen2));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                // Close puts the pending picks back to the committed range, so an abandoned
                // selection doesn't reappear the next time the drawer opens.
                copyCalendar(fromCal, tmpFromDate);
                copyCalendar(toCal, tmpToDate);
                setDateText(tvFrmDate, fromCal);
                setDateText(tvToDate, toCal);
                closeDrawer();
                break;
            case R.id.btnDone:
                // The range stays unchanged and the drawer open until the start is not after the
                // end. Only the days are compared: the picks keep each calendar's own time of day.
                if (Utils.formatDateTime(tmpFromDate.getTime(), "yyyyMMdd").compareTo(Utils.formatDateTime(tmpToDate.getTime(), "yyyyMMdd")) > 0) {
                    showAlertMessage("Start date cannot be after End date.");
                } else {
                    // Commit copies the day fields only, then closes the drawer and asks the host
                    // to refilter.
                    copyCalendar(tmpFromDate, fromCal);
                    copyCalendar(tmpToDate, toCal);
                    setDateText(tvFrmDate, fromCal);
                    setDateText(tvToDate, toCal);
                    closeDrawer();
                    submitFilter();
                }
                break;
            case R.id.rlStartDate:
                //the start date cannot be picked after the selected end date
                fromDatePD.setMaxDate(tmpToDate);
                fromDatePD.show(getActivity().getSupportFragmentManager(), "From");
                break;
            case R.id.rlEndDate:
                // The end date cannot be picked before the pending start.
                toDatePD.setMinDate(tmpFromDate);
                toDatePD.show(getFragmentManager(), "To");
                break;
        }
    }

    private void submitFilter() {
        ((FilterActivity) getActivity()).filterSubmit();
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Both dialogs report here, and the dialog's identity tells which pending date to set. The
        // label shows the pick before it is committed.
        if (view == fromDatePD) {
            // monthOfYear is in the same zero-based form as Calendar.MONTH, the form the dialogs
            // were initialized with.
            tmpFromDate.set(year, monthOfYear, dayOfMonth);
            setDateText(tvFrmDate, tmpFromDate);
        } else {
            tmpToDate.set(year, monthOfYear, dayOfMonth);
            setDateText(tvToDate, tmpToDate);
        }
    }

    /**
     * Converting Calendar value(s) to String
     */
    private String calToString(Calendar cal) {
        // Produces day-month-year with the short month name in the device locale and no zero
        // padding, so the fifth of a month starts with "5-", not "05-".
        return cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + "-" + cal.get(Calendar.YEAR);
    }

    private void setDateText(TextView textView, Calendar cal) {
        textView.setText(calToString(cal));
    }

    private void closeDrawer() {
        ((FilterActivity) getActivity()).closeDrawer();
    }


    private void copyCalendar(Calendar from, Calendar to) {
        // Copies year, month and day only; the target's hour and minute stay as they were.
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reinitializing from the committed range makes the pickers open on those dates after a
        // reset or a commit.
        fromDatePD.initialize(FilterFragment.this, fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DAY_OF_MONTH));
        toDatePD.initialize(FilterFragment.this, toCal.get(Calendar.YEAR), toCal.get(Calendar.MONTH), toCal.get(Calendar.DAY_OF_MONTH));
        // On each resume the labels show the committed dates, even if pending picks differ.
        setDateText(tvFrmDate, fromCal);
        setDateText(tvToDate, toCal);
    }
}
