/*
 * Shows a three-page swipeable dashboard of bar-chart pages. When its view is created it removes
 * any chart-page fragments left in the activity's fragment manager, shows a progress view and asks
 * the DashBoard service, obtained from the service locator, for data. A reply with the success
 * status is stored in the static dashBoardData field, which the chart pages and the breakdown
 * screen read directly, and only then is the pager adapter attached. Any other reply, or an error,
 * shows an alert whose button or cancel finishes the activity. The visible page index is kept
 * across recreation through the saved-instance bundle.
 */
package com.dalroza.enterprise.client.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.client.viewpager.CircleIndicator;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.dashboard.api.DashBoard;
import com.dalroza.enterprise.server.components.dashboard.model.DashBoardData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

public class DashBoardFragment extends BaseFragment {
    /**
     * Bundle keys shared with DashBoardGraphFragment and ViewBreakDownActivity: this one holds a
     * DashBoardModules value, and EXTRA_INDEX_KEY holds the page position.
     */
    public static final String EXTRA_MODULE_NAME_KEY = "NAME";
    public static final String EXTRA_INDEX_KEY = "INDEX";
    /**
     * Static so the chart pages and the breakdown activity can read the last successful reply
     * without it being passed to them; it stays null until the first success, so it must be set
     * before any chart page builds its graph.
     */
    public static DashBoardData dashBoardData;

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    /**
     * -1 means no page was saved, and the pager then opens on the first page.
     */
    private int pageIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle saved before the pager
            // existed restores page 0 rather than -1.
            pageIndex = savedInstanceState.getInt("PAGE_INDEX");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager is only assigned in onViewCreated, so nothing is saved before the view exists.
        if(viewPager!=null) {
            outState.putInt("PAGE_INDEX", viewPager.getCurrentItem());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.indicator);

        // The adapter works on the activity's fragment manager, so chart pages from an earlier
        // pager are removed here so that they are not reattached in place of freshly built pages.
        for(Fragment fragment : getActivity().getSupportFragmentManager().getFragments()){
            if(fragment instanceof DashBoardGraphFragment){
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(fragment).commit();
            }
        }

        // Both callbacks of getDashBoardData dismiss this progress view.
        showProgressView(getString(R.string.loadingText));

        // Fetch DashBoard data from server
        getDashBoardData();
    }

    private void prepareFragmentWithGraphData() {
        FragmentPagerAdapter adapter =
                new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        // One page per module value, so three pages.
                        return DashBoardModules.values().length;
                    }

                    @Override
                    public Fragment getItem(int position) {
                        Fragment fragment = new DashBoardGraphFragment();
                        Bundle bundle = new Bundle();
                        // Position 0, 1 and 2 map to OVERVIEW, BINDING and BROKERAGE, and the
                        // stored index equals the position so each page can work out its
                        // neighbours for the arrow buttons.
                        switch (position) {
                            case 0:
                                bundle.putSerializable(DashBoardFragment.EXTRA_MODULE_NAME_KEY, DashBoardModules.OVERVIEW);
                                bundle.putInt(DashBoardFragment.EXTRA_INDEX_KEY, 0);
                                break;
                            case 1:
                                bundle.putSerializable(DashBoardFragment.EXTRA_MODULE_NAME_KEY, DashBoardModules.BINDING);
                                bundle.putInt(DashBoardFragment.EXTRA_INDEX_KEY, 1);
                                break;
                            case 2:
                                bundle.putSerializable(DashBoardFragment.EXTRA_MODULE_NAME_KEY, DashBoardModules.BROKERAGE);
                                bundle.putInt(DashBoardFragment.EXTRA_INDEX_KEY, 2);
                                break;
                        }
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                };
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);

        // After recreation the restored index is used, so a saved 2 reopens on the BROKERAGE page.
        if (pageIndex == -1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * viewPager is assigned in onViewCreated, so this must not be called before the view exists.
     */
    public void moveToPage(int index) {
        viewPager.setCurrentItem(index);
    }

    private void getDashBoardData() {
        DashBoard dashBoard = ServiceLocator.get().need(DashBoard.class);
        dashBoard.getDashBoardData(getContext(), new RPSResponse<DashBoardData>() {
            @Override
            public void response(DashBoardData response) {
                // Dismissed before the isAdded check, so the progress view is cleared even when
                // the reply is dropped.
                dismissProgressView();
                // A reply that comes after the screen was left has nowhere to be shown.
                if (!isAdded()) {
                    return;
                }

                // Success means the status equals the localized success string; a null reply falls
                // to the alert with a null message.
                if(response!=null && getString(R.string.statusSuccess).equals(response.getStatus())) {
                    dashBoardData = response;
                    prepareFragmentWithGraphData();
                } else {
                    showAlertMessage(getString(R.string.alertTitleText), response != null ? response.getMessage() : null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The dashboard cannot be shown without data, so closing the
                                    // alert leaves the screen.
                                    getActivity().finish();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the alert, for example with Back, also finishes
                                    // the activity.
                                    getActivity().finish();
                                }
                            });
                }

            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                if (!isAdded()) {
                    return;
                }

                // Utils turns the throwable into message text for the alert.
                String errorMsg = Utils.getErrorMessage(getContext(), t);

                showAlertMessage(getString(R.string.alertTitleText),errorMsg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        });
            }
        });
    }
}
