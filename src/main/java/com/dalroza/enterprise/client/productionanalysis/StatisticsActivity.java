/*
 * Loads production analysis statistics for the CRM, year, month and type passed in the intent
 * extras, then shows them as four pages of StatisticsFragment. A progress view covers the
 * asynchronous service request. On success the response is stored first and only then is the pager
 * adapter installed, because each page pulls the data back through getStatisticsData when its view
 * is built. Pages call moveToPage from their arrow buttons. A failed status or a request error
 * shows an alert, and either dismissing or cancelling it closes the activity.
 */
package com.dalroza.enterprise.client.productionanalysis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.productionanalysis.api.ProductionAnalysis;
import com.dalroza.enterprise.server.components.productionanalysis.model.StatisticsData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

/**
 * Activity to display Production Analysis Statistics
 */
public class StatisticsActivity extends BaseActivity {

    /**
     * Key under which each page's position, 0 to 3, is passed to StatisticsFragment in its
     * arguments bundle.
     */
    public static final String FRAGMENT_INDEX = "FRAGMENT_INDEX";
    /**
     * Stay null when the intent carries no extras; they go unchanged into the request, except the
     * month, which is converted by Utils.getFullMonthName first.
     */
    private String selectedCRM, selectedMonth, selectedType, selectedCRMSid, selectedYear;
    private ViewPager viewPager;
    private TextView titleTV;
    private ImageView backBtn;
    /**
     * Assigned only when a response passes the success check; until then it is null.
     */
    private StatisticsData statisticsData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own title text and back arrow, so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.statistics_layout);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            selectedCRM = extras.getString(ProductionAnalysisFragment.SELECTED_CRM);
            selectedCRMSid = extras.getString(ProductionAnalysisFragment.SELECTED_CRM_SID);
            selectedYear = extras.getString(ProductionAnalysisFragment.SELECTED_YEAR);
            selectedMonth = extras.getString(ProductionAnalysisFragment.SELECTED_MONTH);
            selectedType = extras.getString(ProductionAnalysisFragment.SELECTED_TYPE);
        }
        // Must run before the request, since the response handler uses viewPager.
        init();

        // Shown before the request and dismissed at the start of both the success and error
        // callbacks.
        showProgressView(getString(R.string.loadingText));
        getTableStats();
    }

    private void init() {
        titleTV = findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.statisticsText));
        viewPager = findViewById(R.id.viewPager);
        backBtn = findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fragments call this from their view setup, which happens only after the adapter is set in
     * prepareFragmentWithData, so they receive the stored data rather than null.
     */
    public StatisticsData getStatisticsData() {
        return this.statisticsData;
    }

    /**
     * Called only after statisticsData is assigned, so each page finds data when it builds its
     * list.
     */
    private void prepareFragmentWithData() {
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each position gets a fresh fragment that knows only its index and reads the
                // shared data from this activity.
                Fragment fragment = new StatisticsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(FRAGMENT_INDEX, position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // Four pages, matching the four cases in StatisticsFragment.setAdapter and its
                // upper arrow bound of 3.
                return 4;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // Opens on the first table, whose left arrow is shown disabled.
        viewPager.setCurrentItem(0);
    }

    /**
     * Callers keep page within 0 to 3 by checking their own index before calling.
     */
    public void moveToPage(final int page) {
        viewPager.setCurrentItem(page);
    }

    private void getTableStats() {
        ServiceLocator.get().need(ProductionAnalysis.class).getTableStats(this, selectedCRM, selectedYear, Utils.getFullMonthName(selectedMonth),
                selectedCRMSid, selectedType, new RPSResponse<StatisticsData>() {
                    @Override
                    public void response(StatisticsData response) {
                        dismissProgressView();
                        // Success needs a non-null response whose status equals the success string
                        // resource; a null response or any other status falls to the alert.
                        if (response != null && getString(R.string.statusSuccess).equals(response.getStatus())) {
                            statisticsData = response;
                            prepareFragmentWithData();
                        } else {
                            // Passes a null message when the response itself is null.
                            showAlertMessage(getString(R.string.alertTitleText), response != null ? response.getMessage() : null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Both confirming and cancelling close the activity,
                                            // so no empty pager is left on screen.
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
                    public void error(Throwable error) {
                        dismissProgressView();
                        // Turns the throwable into user-facing text for the alert.
                        String message = Utils.getErrorMessage(StatisticsActivity.this, error);
                        showAlertMessage(getString(R.string.alertTitleText), message,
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
}
