/*
 * Shows a master broker's score card as pages of graph fragments in a ViewPager, with toggle
 * buttons to switch between binding/brokerage premium, revenue and standard lines premium.
 * onCreate reads the broker id, wires the views in init and starts the premium request. Each
 * request goes through ServiceLocator to the ScoreCard or ScoreCardSL service, and its callback
 * stores a successful response in a field and calls prepareFragmentWithGraphData, which installs a
 * new pager adapter. The public getters expose the stored responses, and the static option field
 * records whether premium or revenue was last chosen. Any failed request shows an alert, and
 * dismissing or cancelling that alert finishes the activity.
 */
package com.dalroza.enterprise.client.cvc.scorecard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.scorecard.api.ScoreCard;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardPremiumData;
import com.dalroza.enterprise.server.components.cvc.scorecard.model.ScoreCardRevenueData;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.api.ScoreCardSL;
import com.dalroza.enterprise.server.components.cvc.scorecardstandardlines.model.ScoreCardSLPremiumData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

/**
 * Displays product's graphical score card activity
 */
public class ScoreCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and can be read without an activity reference.
     * init and the premium, revenue and binding/brokerage clicks set it; the standard lines click
     * leaves it unchanged.
     */
    public static ScoreCardOption option;

    /**
     * The selected state of the toggle buttons is the guard in onClick: a toggle does its work
     * only while its button is not yet selected. premiumBtn belongs to both the binding/brokerage
     * and the standard lines modes, and only its background changes between them.
     */
    private TextView titleTV, premiumBtn, revenueBtn, bindingbrokerageBtn, standardLinesBtn;
    private ImageView backBtn, leftImage, rightImage;
    /**
     * Comes from the "MASTER_BROKER_ID" intent extra and stays null when the intent has no extras.
     * Every service call receives it unchanged.
     */
    private String masterBrokerIdStr;
    /**
     * Holds the last successful premium response; a failed response never overwrites it. The
     * revenue and standard lines fields below follow the same rule.
     */
    private ScoreCardPremiumData scoreCardPremiumData;
    private ScoreCardRevenueData scoreCardRevenueData;
    private ScoreCardSLPremiumData scoreCardSLPremiumData;
    private ViewPager viewPager;
    /**
     * Scratch copy of the pager position, written by the arrow clicks and by the scroll-state
     * listener.
     */
    private int currentPage;
    /**
     * Bundle key under which each fragment receives its page position.
     */
    public static final String SCORE_CARD_PAGE_INDEX = "SCORE_CARD_PAGE_INDEX";
    /**
     * Written by the scroll-state listener and applied each time a new adapter is set. This keeps
     * the user on the same page index when the data set changes.
     */
    public int viewPagerCurrentPagePosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout supplies its own title text and back arrow, so the action bar is not needed.
        getSupportActionBar().hide();
        setContentView(R.layout.score_card_layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            masterBrokerIdStr = extras.getString("MASTER_BROKER_ID");
        }

        // init must run before any request, because the response callbacks use viewPager and the
        // arrow images that it looks up.
        init();

        // getPremiumScoreCard does not show a progress view itself, but its callbacks dismiss one,
        // so it is shown here.
        this.showProgressView(getString(R.string.loadingText));
        getPremiumScoreCard();
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.scoreCardText));
        backBtn = (ImageView) findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(this);
        leftImage = findViewById(R.id.leftImg);
        leftImage.setOnClickListener(this);
        rightImage = findViewById(R.id.rightImg);
        rightImage.setOnClickListener(this);

        option = ScoreCardOption.PREMIUM;

        premiumBtn = findViewById(R.id.premiumBtn);
        // Both premiumBtn and bindingbrokerageBtn start selected. A first tap on either one
        // therefore does nothing until the other choice in its group has been picked.
        premiumBtn.setSelected(true);
        premiumBtn.setOnClickListener(this);
        bindingbrokerageBtn = findViewById(R.id.bindingbrokerageBtn);
        bindingbrokerageBtn.setSelected(true);
        bindingbrokerageBtn.setOnClickListener(this);
        standardLinesBtn = findViewById(R.id.standardLinesBtn);
        standardLinesBtn.setOnClickListener(this);
        revenueBtn = findViewById(R.id.revenueBtn);
        revenueBtn.setOnClickListener(this);

        // The adapter is attached only after data arrives, in prepareFragmentWithGraphData.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    /**
     * view action click event handler
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bindingbrokerageBtn:
                // This returns from standard lines mode: it deselects standard lines, shows
                // revenue again and reselects premium. It then reloads the premium data.
                if (!bindingbrokerageBtn.isSelected()) {
                    //update premium standard lines button
                    standardLinesBtn.setSelected(false);
                    standardLinesBtn.setTextColor(Utils.getColor(this, R.color.brandingGreen3));

                    //update binding brokerage button
                    bindingbrokerageBtn.setSelected(true);
                    bindingbrokerageBtn.setTextColor(Utils.getColor(this, R.color.white));

                    //show revenue button
                    revenueBtn.setSelected(false);
                    revenueBtn.setVisibility(View.VISIBLE);

                    //update  premium binding and brokerage button
                    premiumBtn.setSelected(true);
                    // Restores the selector background that standard lines mode replaced with the
                    // plain green3_round_rect.
                    premiumBtn.setBackground(Utils.getDrawable(this, R.drawable.premium_btn_selector));
                    premiumBtn.setTextColor(Utils.getColor(this, R.color.white));
                    revenueBtn.setTextColor(Utils.getColor(this, R.color.brandingGreen3));

                    option = ScoreCardOption.PREMIUM;
                    //load scorecard fragment with premium data
                    getPremiumScoreCard();
                }
                break;
            case R.id.leftArrow:
                finish();
                break;
            case R.id.leftImg:
                // Steps back one page unless the pager is already on page 0.
                currentPage = viewPager.getCurrentItem();
                if (currentPage > 0)
                    viewPager.setCurrentItem(currentPage - 1);

                break;
            case R.id.premiumBtn:
                if (!premiumBtn.isSelected()) {
                    //update premium button
                    premiumBtn.setSelected(true);
                    premiumBtn.setTextColor(Utils.getColor(this, R.color.white));
                    //update revenue button
                    revenueBtn.setSelected(false);
                    revenueBtn.setTextColor(Utils.getColor(this, R.color.brandingGreen3));

                    option = ScoreCardOption.PREMIUM;
                    //load scorecard fragment with premium data
                    this.showProgressView(getString(R.string.loadingText));
                    getPremiumScoreCard();
                }
                break;
            case R.id.revenueBtn:
                if (!revenueBtn.isSelected()) {
                    //update premium button
                    premiumBtn.setSelected(false);
                    premiumBtn.setTextColor(Utils.getColor(this, R.color.brandingGreen3));
                    //update revenue button
                    revenueBtn.setSelected(true);
                    revenueBtn.setTextColor(Utils.getColor(this, R.color.white));

                    option = ScoreCardOption.REVENUE;
                    //load scorecard fragment with revenue data
                    this.showProgressView(getString(R.string.loadingText));
                    getRevenueScoreCard();
                }
                break;
            case R.id.rightImg:
                currentPage = viewPager.getCurrentItem();
                // 3 is the last index of the four-page set. In the two-page standard lines set,
                // ViewPager clamps the request to the last page, so from page 1 the tap has no
                // effect.
                if (currentPage < 3)
                    viewPager.setCurrentItem(currentPage + 1);
                break;
            case R.id.standardLinesBtn:
                // Standard lines mode has only premium data. It hides revenue and keeps premiumBtn
                // selected with a plain background, then loads through the ScoreCardSL service.
                if (!standardLinesBtn.isSelected()) {
                    //update binding brokerage button
                    bindingbrokerageBtn.setSelected(false);
                    bindingbrokerageBtn.setTextColor(Utils.getColor(this, R.color.brandingGreen3));

                    //update standard lines button
                    standardLinesBtn.setSelected(true);
                    standardLinesBtn.setTextColor(Utils.getColor(this, R.color.white));

                    //hide revenue button
                    revenueBtn.setVisibility(View.GONE);

                    //update premium standard lines button
                    premiumBtn.setSelected(true);
                    premiumBtn.setBackground(Utils.getDrawable(this, R.drawable.green3_round_rect));
                    premiumBtn.setTextColor(Utils.getColor(this, R.color.white));

                    //load scorecard fragment with standard lines premium data
                    getStandardLinesPremiumScoreCard();
                }
                break;
        }
    }

    private void getPremiumScoreCard() {
        // The request is asynchronous, and the response or error callback runs later. Premium and
        // revenue use the same ScoreCard service and differ only in the method called and the
        // field filled.
        ServiceLocator.get().need(ScoreCard.class).getPremiumScoreCard(this, masterBrokerIdStr, new RPSResponse<ScoreCardPremiumData>() {
            @Override
            public void response(ScoreCardPremiumData scoreCardPremiumData) {
                dismissProgressView();
                // Data is kept only when the response is non-null and its status equals the
                // statusSuccess string resource. Otherwise the message carried by the response is
                // shown.
                if (scoreCardPremiumData != null && getString(R.string.statusSuccess).equals(scoreCardPremiumData.getStatus())) {
                    ScoreCardActivity.this.scoreCardPremiumData = scoreCardPremiumData;
                    // Premium and revenue both build the four-page "binding/brokerage" set.
                    // Nothing in the arguments tells them apart; only the static option does.
                    prepareFragmentWithGraphData("binding/brokerage");
                } else {
                    // Both the OK button and cancelling the alert finish the activity, so a failed
                    // load leaves the screen instead of keeping stale pages.
                    showAlertMessage(getString(R.string.alertTitleText), scoreCardPremiumData.getMessage(), new DialogInterface.OnClickListener() {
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
            public void error(Throwable throwable) {
                dismissProgressView();
                // Utils turns the throwable into a user-facing message for the same finishing
                // alert.
                String errorMsg = Utils.getErrorMessage(ScoreCardActivity.this, throwable);

                showAlertMessage(ScoreCardActivity.this.getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener() {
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

    /**
     * Mirrors getPremiumScoreCard but calls getRevenueScoreCard and fills scoreCardRevenueData.
     * Its caller, the revenue click, shows the progress view first.
     */
    private void getRevenueScoreCard() {
        ServiceLocator.get().need(ScoreCard.class).getRevenueScoreCard(this, masterBrokerIdStr, new RPSResponse<ScoreCardRevenueData>() {
            @Override
            public void response(ScoreCardRevenueData scoreCardRevenueData) {
                dismissProgressView();
                if (scoreCardRevenueData != null && getString(R.string.statusSuccess).equals(scoreCardRevenueData.getStatus())) {
                    ScoreCardActivity.this.scoreCardRevenueData = scoreCardRevenueData;
                    prepareFragmentWithGraphData("binding/brokerage");
                } else {
                    showAlertMessage(getString(R.string.alertTitleText), scoreCardRevenueData.getMessage(), new DialogInterface.OnClickListener() {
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
            public void error(Throwable throwable) {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(ScoreCardActivity.this, throwable);

                showAlertMessage(ScoreCardActivity.this.getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener() {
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

    private void getStandardLinesPremiumScoreCard() {
        // Unlike the premium and revenue loaders, this loader shows its own progress view, so its
        // caller does not.
        showProgressView(getString(R.string.loadingText));
        ServiceLocator.get().need(ScoreCardSL.class).getPremiumScoreCard(this, masterBrokerIdStr, new RPSResponse<ScoreCardSLPremiumData>() {
            @Override
            public void response(ScoreCardSLPremiumData scoreCardSLPremiumData) {
                dismissProgressView();
                if (scoreCardSLPremiumData != null && getString(R.string.statusSuccess).equals(scoreCardSLPremiumData.getStatus())) {
                    ScoreCardActivity.this.scoreCardSLPremiumData = scoreCardSLPremiumData;
                    // The "SL" type produces a two-page adapter.
                    prepareFragmentWithGraphData("SL");
                } else {
                    showAlertMessage(getString(R.string.alertTitleText), scoreCardSLPremiumData.getMessage(), new DialogInterface.OnClickListener() {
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
            public void error(Throwable throwable) {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(ScoreCardActivity.this, throwable);

                showAlertMessage(ScoreCardActivity.this.getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener() {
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

    /**
     * Returns null until the first successful premium response has been received. The other two
     * getters behave the same way for their data.
     */
    public ScoreCardPremiumData getScoreCardPremiumData() {
        return scoreCardPremiumData;
    }

    public ScoreCardRevenueData getScoreCardRevenueData() {
        return scoreCardRevenueData;
    }

    public ScoreCardSLPremiumData getScoreCardSLPremiumData() {
        return scoreCardSLPremiumData;
    }

    /**
     * Builds a new adapter after each successful load and replaces the previous one. clickFrom
     * picks the page count and is passed to every page as its "type" argument.
     */
    private void prepareFragmentWithGraphData(final String clickFrom) {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // For example, "SL" gives pages 0 and 1, and "binding/brokerage" gives pages 0 to
                // 3.
                if (clickFrom.equals("SL"))
                    return 2;
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // Each page is a new ScoreCardFragment whose arguments hold only its position and
                // type. The data itself stays in this activity's fields.
                Fragment page = new ScoreCardFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(SCORE_CARD_PAGE_INDEX, position);
                bundle.putString("type", clickFrom);
                page.setArguments(bundle);
                return page;
            }
        };


        viewPager.setAdapter(adapter);
        // Reopens the page index the user last settled on. With the two-page set an index of 2 or
        // 3 is clamped to page 1.
        viewPager.setCurrentItem(viewPagerCurrentPagePosition);
        // Arrow state of the page the pager opens on: the restored position, or the last page of
        // a shorter set. The four-page set gets the same state again below.
        leftImage.setVisibility(viewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
        rightImage.setVisibility(viewPager.getCurrentItem() == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // For the four-page set the arrow visibility is set again from the stored index: the left
        // arrow is hidden on page 0 and the right arrow on page 3.
        if (!clickFrom.equals("SL")) {
            switch (viewPagerCurrentPagePosition) {
                case 0: {
                    leftImage.setVisibility(View.INVISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    leftImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    leftImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    leftImage.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }

        // Arrow visibility is kept in step with the pager from inside this listener.
        // onPageSelected and onPageScrolled are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {

            }

            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            // Runs on every drag, settle and idle transition. Each time it re-reads the current
            // item, so both swipes and arrow taps end with the correct arrow state.
            public void onPageScrollStateChanged(int state) {
                currentPage = viewPager.getCurrentItem();
                // Stored here so the next adapter, built after switching data, opens on this same
                // page.
                viewPagerCurrentPagePosition = currentPage;
                // Two-page set: on page 0 the left arrow is hidden, and on page 1 the right arrow
                // is hidden.
                if (clickFrom.equals("SL")) {
                    switch (currentPage) {
                        case 0: {
                            leftImage.setVisibility(View.INVISIBLE);
                            rightImage.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 1: {
                            leftImage.setVisibility(View.VISIBLE);
                            rightImage.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }

                } else {
                    // Four-page set: the left arrow is hidden on page 0, the right arrow on page
                    // 3, and both show on pages 1 and 2.
                    switch (currentPage) {
                        case 0: {
                            leftImage.setVisibility(View.INVISIBLE);
                            rightImage.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 1: {
                            leftImage.setVisibility(View.VISIBLE);
                            rightImage.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            leftImage.setVisibility(View.VISIBLE);
                            rightImage.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 3: {
                            leftImage.setVisibility(View.VISIBLE);
                            rightImage.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                }
            }
        });
    }
}
