/*
 * Shows a pager of ViewBreakDownPagerFragment pages for the module passed in the intent: one page
 * for OVERVIEW and one per region for BINDING and BROKERAGE. The region counts come from
 * DashBoardFragment's static dashBoardData. Each page gets the module, its position and the page
 * total, and the left arrow closes the screen.
 */
package com.dalroza.enterprise.client.dashboard;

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

public class ViewBreakDownActivity extends BaseActivity {
    /**
     * Keys in each page's arguments: the total number of pages and the page's own position.
     */
    public static final String REGION_COUNT_KEY = "REGION_COUNT";
    public static final String BREAK_DOWN_INDEX_KEY = "BREAK_DOWN_INDEX";
    private ImageView backBtn;
    private TextView titleTV;
    private ViewPager viewPager;
    private DashBoardModules dashBoardModules;
    /**
     * Stored by getCount and read by getItem, which relies on the pager asking for the count
     * before it builds any page.
     */
    private int brokeageRegionCount;
    private int bindingRegionCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own title and back arrow, so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.view_breakdown_pager_layout);

        Bundle args = getIntent().getExtras();
        // The module is required, because init and both adapter methods switch on it.
        if (args != null) {
            dashBoardModules = (DashBoardModules) args.getSerializable(DashBoardFragment.EXTRA_MODULE_NAME_KEY);
        }

        init();
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.titleText);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        prepareFragmentWithGraphData();

        backBtn = (ImageView) findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The title comes from the module, for example "Binding".
        titleTV.setText(dashBoardModules.getModuleName());
    }

    private void prepareFragmentWithGraphData() {

        FragmentPagerAdapter adapter =
                new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public int getCount() {
                        switch (dashBoardModules) {
                            case OVERVIEW:
                                // OVERVIEW always has a single page, whatever its region list
                                // holds.
                                return 1;
                            case BINDING:
                                // The count is read again from the stored reply on each call, so 4
                                // binding regions give pages 0 to 3.
                                bindingRegionCount = DashBoardFragment.dashBoardData.getOutput().getBindingData().getRegionsList().size();
                                return bindingRegionCount;
                            case BROKERAGE:
                                brokeageRegionCount = DashBoardFragment.dashBoardData.getOutput().getBrokerData().getRegionsList().size();
                                return brokeageRegionCount;
                        }
                        // Needed because Java does not treat a switch on an enum as exhaustive.
                        return 0;
                    }

                    @Override
                    public Fragment getItem(int position) {
                        Fragment fragment = new ViewBreakDownPagerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(DashBoardFragment.EXTRA_MODULE_NAME_KEY, dashBoardModules);
                        // The page's position is passed so the page knows which entry it shows.
                        bundle.putInt(BREAK_DOWN_INDEX_KEY, position);
                        switch (dashBoardModules) {
                            case OVERVIEW:
                                bundle.putInt(REGION_COUNT_KEY, 1);
                                break;
                            case BINDING:
                                bundle.putInt(REGION_COUNT_KEY, bindingRegionCount);
                                break;
                            case BROKERAGE:
                                bundle.putInt(REGION_COUNT_KEY, brokeageRegionCount);
                                break;
                        }
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                };
        viewPager.setAdapter(adapter);

        // The screen always opens on the first page, and no saved page is restored.
        viewPager.setCurrentItem(0);

    }

    /**
     * ViewPager clamps the index to the page range, so 5 with 3 pages shows page 2.
     */
    public void moveToPage(int index) {
        viewPager.setCurrentItem(index);
    }
}
