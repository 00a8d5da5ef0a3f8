/*
 * Hosts one report screen beside a right-side drawer that holds the date filter. onCreate reads
 * the report type and title from the launching intent, adds the matching fragment to the
 * container, and shows the mail button only for the report detail table. The filter button, the
 * menu item and the back key open or close the drawer. FilterFragment calls filterSubmit after a
 * new date range is committed, and the mail button calls mailReport. Both reach the fragment only
 * through the ClickListener interface, so a fragment that doesn't implement it ignores them.
 */
package com.dalroza.enterprise.client.cvcreport.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.common.FontAwesome;
import com.dalroza.enterprise.client.cvcreport.allreports.CVCReportSummaryFragment;
import com.dalroza.enterprise.client.cvcreport.callreport.CallReportFragment;
import com.dalroza.enterprise.client.cvcreport.submission.SubmissionFragment;

public class FilterActivity extends BaseActivity {

    TextView tvFilter;
    BaseFragment fragment = null;
    ImageView leftArrow;
    TextView ivMail;
    TextView titleText;

    /**
     * Key for the CVCReportType, read from the intent and written again into the summary
     * fragment's arguments.
     */
    public static String EXTRA_FRAGMENT_ID = "EXTRA_FRAGMENT_ID";
    public static final String EXTRA_FRAGMENT_TITLE = "EXTRA_FRAGMENT_TITLE";
    private CVCReportType cvcReportType;
    private DrawerLayout drawer;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the action bar hidden, the layout's own title, back arrow, mail and filter views
        // stand in for it.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_filter);
        // Views must be bound before the title and mail button are touched below.
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(EXTRA_FRAGMENT_TITLE);
            // The extra must be a CVCReportType. Without it cvcReportType stays null, and the
            // switch in setMainContent throws NullPointerException.
            cvcReportType = (CVCReportType) bundle.getSerializable(EXTRA_FRAGMENT_ID);
        }
        titleText.setText(title);
        setMainContent();
        // Only the report detail table offers mailing, and the mail view is turned into a font
        // icon only when it is shown.
        if (fragment != null && fragment instanceof ReportTableFragment) {
            ivMail.setVisibility(View.VISIBLE);
            FontAwesome.makeAwesome(this, ivMail);
        }
    }

    private void setMainContent() {
        // The first five cases fall through to TOP_THIRTY, so all six share
        // CVCReportSummaryFragment, which learns which report it is from the EXTRA_FRAGMENT_ID
        // argument.
        switch (cvcReportType) {
            case CRM_VISITS:
            case CVC_CODED_VISITS:
            case RPS_TOTAL_VISITS:
            case VISITS_BY_NATIONAL_CLIENTS:
            case CALL_REPORTS_BY_CRM:

            case TOP_THIRTY:
                fragment = new CVCReportSummaryFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_FRAGMENT_ID, cvcReportType);
                fragment.setArguments(bundle);
                break;
            case SUBMISSION_TO_BOUND:
                fragment = new SubmissionFragment();
                break;
            case CALL_REPORTS:
                fragment = new CallReportFragment();
                break;
            case REPORT_DETAIL:
                fragment = new ReportTableFragment();
                // The detail table gets every intent extra as its arguments, title and type
                // included, and mailReport hands these same arguments back to it.
                fragment.setArguments(getIntent().getExtras());
                break;
            default:
                // Returns before any transaction, leaving the container empty. Every current
                // constant has a case, so this branch is not reached.
                return;
        }
        // replace swaps whatever the container held for the chosen fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void initViews() {
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        ivMail = (TextView) findViewById(R.id.ivMail);
        titleText = (TextView) findViewById(R.id.titleText);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        FontAwesome.makeAwesome(this, tvFilter);
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon toggles the right-hand drawer in the same way the menu item
                // does.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailReport();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.filter) {
            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
        // The filter item is not reported as consumed, and the super call runs for every item.
        return super.onOptionsItemSelected(item);
    }

    public void closeDrawer() {
        // Close drawer
        drawer.closeDrawers();
    }

    public void openDrawer() {
        drawer.openDrawer(Gravity.RIGHT);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED shuts the drawer and blocks swipe opening; the unlocked mode
     * restores normal opening.
     */
    public void enableDrawer(boolean value) {
        drawer.setDrawerLockMode(value ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Implemented by report fragments that react to a committed date range and to the mail button.
     */
    public interface ClickListener {
        void onFilterSubmit();

        void onMailReport(Bundle args);
    }

    /**
     * Called by FilterFragment after Done passes its date check, so the fragment can reload for
     * the new range.
     */
    public void filterSubmit() {
        if (fragment != null && fragment instanceof ClickListener)
            ((ClickListener) fragment).onFilterSubmit();
    }

    private void mailReport() {
        if (fragment instanceof ClickListener)
            ((ClickListener) fragment).onMailReport(fragment.getArguments());
    }
}
