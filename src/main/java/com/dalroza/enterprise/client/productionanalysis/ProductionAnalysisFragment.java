/*
 * Drives a production analysis filter screen. The user picks a producer type tab, a producer from
 * a list loaded from the server, a year tab and a month, then opens either a chart screen or a
 * statistics screen with those choices as intent extras. The TextViews' own selected flags hold
 * the type, year and month choices: getSelectedType and getSelectedMonth read them back, and
 * selectMonth and resetSelectedMonth write them. The producer lists arrive once from
 * getUnderWriter when the view is created and are kept in underWriterData. The chosen producer
 * comes back from DropDownActivity through onActivityResult and is stored in selectedCRMObj. Both
 * launches are refused with an alert until a producer, a year and a month are all set.
 */
package com.dalroza.enterprise.client.productionanalysis;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.productionanalysis.api.ProductionAnalysis;
import com.dalroza.enterprise.server.components.productionanalysis.model.UnderWriterData;
import com.dalroza.enterprise.server.components.productionanalysis.model.UnderWriterData.UnderWriter;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the single click listener for every tab, month and action view; onClick dispatches by
 * comparing the clicked view's identity against each field.
 */
public class ProductionAnalysisFragment extends BaseFragment implements OnClickListener {

    /**
     * Request code for the producer picker; onActivityResult only reacts to results carrying this
     * code, so any other activity launched for a result from here needs a different value.
     */
    public static final int REQUEST_CODE_CRM = 60;
    /**
     * Intent extra keys shared with the chart and statistics screens; SELECTED_CRM carries the
     * producer's name and SELECTED_CRM_SID its sid.
     */
    public static String SELECTED_CRM = "SELECTED_CRM";
    public static String SELECTED_CRM_SID = "SELECTED_CRM_SID";
    public static String SELECTED_YEAR = "SELECTED_YEAR";
    /**
     * PRE_YEAR and PRE_MONTH carry the start of the twelve-month range, and only the chart launch
     * sends them.
     */
    public static String PRE_YEAR = "PRE_YEAR";
    public static String SELECTED_MONTH = "SELECTED_MONTH";
    public static String PRE_MONTH = "PRE_MONTH";
    /**
     * Carries the short code from getSelectedType.
     */
    public static String SELECTED_TYPE = "SELECTED_TYPE";
    /**
     * Four producer-type tabs that exclude each other: onViewCreated selects client relation, and
     * each tab branch in onClick selects its own tab and deselects the other three.
     */
    private TextView clientRelationTV, bindingTV, brokerageTV, standardLinesTV;
    /**
     * Year tabs; onViewCreated selects neither, so the user must tap one before either launch
     * passes its year check.
     */
    private TextView preYearTV, currentYearTV;
    /**
     * Month labels whose selected flags are the only record of the chosen month.
     */
    private TextView janTV, febTV, marTV, aprTV, mayTV, junTV, julTV, augTV, sepTV, octTV, novTV, decTV;
    private TextView viewMapsTV, viewStatsTV;
    private TextView selectCRMTV;
    /**
     * Today's year and zero-based month (January is 0) from Calendar, taken once when the view is
     * created; month + 1 gives the 1-12 number used by the future-month checks.
     */
    private int year, month;
    /**
     * Server response holding one producer list per type; it stays null until getUnderWriter gets
     * a successful response.
     */
    private UnderWriterData underWriterData;
    /**
     * Producer chosen in the picker; null before any choice, after a cancel, or after switching
     * type tab.
     */
    private UnderWriter selectedCRMObj;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment host adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.production_analysis_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clientRelationTV = view.findViewById(R.id.clientRelationText);
        // Client relation is the starting type, so the picker has a list to choose from before any
        // tab is tapped.
        clientRelationTV.setSelected(true);
        clientRelationTV.setOnClickListener(this);
        bindingTV = view.findViewById(R.id.bindingText);
        bindingTV.setOnClickListener(this);
        brokerageTV = view.findViewById(R.id.brokerageText);
        brokerageTV.setOnClickListener(this);
        standardLinesTV = view.findViewById(R.id.standardLinesText);
        standardLinesTV.setOnClickListener(this);
        selectCRMTV = view.findViewById(R.id.selectCRMText);
        selectCRMTV.setOnClickListener(this);
        preYearTV = view.findViewById(R.id.preYearText);
        preYearTV.setOnClickListener(this);
        currentYearTV = view.findViewById(R.id.currentYearText);
        currentYearTV.setOnClickListener(this);
        // The year labels show the previous and the current calendar year, the same values the
        // launches later send as SELECTED_YEAR.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        preYearTV.setText("" + (year - 1));
        currentYearTV.setText("" + year);
        janTV = view.findViewById(R.id.janText);
        janTV.setOnClickListener(this);
        febTV = view.findViewById(R.id.febText);
        febTV.setOnClickListener(this);
        marTV = view.findViewById(R.id.marText);
        marTV.setOnClickListener(this);
        aprTV = view.findViewById(R.id.aprText);
        aprTV.setOnClickListener(this);
        mayTV = view.findViewById(R.id.mayText);
        mayTV.setOnClickListener(this);
        junTV = view.findViewById(R.id.junText);
        junTV.setOnClickListener(this);
        julTV = view.findViewById(R.id.julText);
        julTV.setOnClickListener(this);
        augTV = view.findViewById(R.id.augText);
        augTV.setOnClickListener(this);
        sepTV = view.findViewById(R.id.sepText);
        sepTV.setOnClickListener(this);
        octTV = view.findViewById(R.id.octText);
        octTV.setOnClickListener(this);
        novTV = view.findViewById(R.id.novText);
        novTV.setOnClickListener(this);
        decTV = view.findViewById(R.id.decText);
        decTV.setOnClickListener(this);
        viewMapsTV = view.findViewById(R.id.viewMapsText);
        viewMapsTV.setOnClickListener(this);
        viewStatsTV = view.findViewById(R.id.viewStatsText);
        viewStatsTV.setOnClickListener(this);

        // The progress view stays up until getUnderWriter's response or error callback dismisses
        // it.
        showProgressView(getString(R.string.loadingText));
        getUnderWriter();
    }

    /**
     * Refreshes the picker label: it shows the producer's name when a producer is chosen and its
     * name is non-empty, and otherwise the placeholder prompt.
     */
    private void updateScreen() {
        if (selectedCRMObj == null) {
            selectCRMTV.setText(getString(R.string.SelectCRMProducerText));
        } else if (TextUtils.isEmpty(selectedCRMObj.getName())) {
            selectCRMTV.setText(getString(R.string.SelectCRMProducerText));
        } else {
            selectCRMTV.setText(selectedCRMObj.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(ProductionAnalysisFragment.class.getSimpleName(), "Request code: " + requestCode);
        if (requestCode == REQUEST_CODE_CRM) {
            // A RESULT_OK without the extra, or any result code other than OK or CANCELED, leaves
            // the current producer as it is; the label is refreshed either way.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("EXTRA_SELECTED_ITEM")) {
                // The picker returns the chosen UnderWriter as a Serializable extra, matching the
                // objects handed to DropDownActivity.setObjectList.
                selectedCRMObj = (UnderWriter) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                selectedCRMObj = null;
            }
            updateScreen();
        }
    }

    @Override
    public void onClick(View v) {
        // Each type tab branch acts only when its tab is not already selected, so tapping the
        // current tab again keeps the chosen producer.
        if (v == clientRelationTV) {
            if (!clientRelationTV.isSelected()) {
                // Statistics is offered for client relation, binding and brokerage, and hidden
                // only for standard lines.
                viewStatsTV.setVisibility(View.VISIBLE);
                clientRelationTV.setSelected(true);
                bindingTV.setSelected(false);
                brokerageTV.setSelected(false);
                standardLinesTV.setSelected(false);
                clientRelationTV.setTextColor(Utils.getColor(getContext(), R.color.white));
                bindingTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                brokerageTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                standardLinesTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                // The producer is cleared because each tab picks from its own list, so a producer
                // taken from one list isn't carried into another type.
                selectedCRMObj = null;
                updateScreen();
            }
        } else if (v == bindingTV) {
            if (!bindingTV.isSelected()) {
                viewStatsTV.setVisibility(View.VISIBLE);
                clientRelationTV.setSelected(false);
                bindingTV.setSelected(true);
                brokerageTV.setSelected(false);
                standardLinesTV.setSelected(false);
                clientRelationTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                bindingTV.setTextColor(Utils.getColor(getContext(), R.color.white));
                brokerageTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                standardLinesTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                selectedCRMObj = null;
                updateScreen();
            }
        } else if (v == brokerageTV) {
            if (!brokerageTV.isSelected()) {
                viewStatsTV.setVisibility(View.VISIBLE);
                clientRelationTV.setSelected(false);
                bindingTV.setSelected(false);
                standardLinesTV.setSelected(false);
                brokerageTV.setSelected(true);
                clientRelationTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                bindingTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                standardLinesTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                brokerageTV.setTextColor(Utils.getColor(getContext(), R.color.white));
                selectedCRMObj = null;
                updateScreen();
            }
        } else if (v == standardLinesTV) {
            if (!standardLinesTV.isSelected()) {
                // Standard lines hides the statistics action; the other three tabs make it visible
                // again.
                viewStatsTV.setVisibility(View.GONE);
                clientRelationTV.setSelected(false);
                bindingTV.setSelected(false);
                brokerageTV.setSelected(false);
                standardLinesTV.setSelected(true);
                clientRelationTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                bindingTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                brokerageTV.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
                standardLinesTV.setTextColor(Utils.getColor(getContext(), R.color.white));
                selectedCRMObj = null;
                updateScreen();
            }
        } else if (v == selectCRMTV) {
            // underWriterData is null while loading or after a failed fetch, so the picker can't
            // open without lists.
            if (underWriterData == null) {
                showAlertMessage(getString(R.string.alertErrorTitle), getString(R.string.noProducerMsg));
            } else {
                List<UnderWriter> items = null;
                // The list follows the selected type tab; because onViewCreated selects a tab and
                // the tab branches keep one selected, one of these branches sets items.
                if (clientRelationTV.isSelected()) {
                    items = underWriterData.getOutput().getClientRelationList();
                } else if (bindingTV.isSelected()) {
                    items = underWriterData.getOutput().getBindingList();
                } else if (brokerageTV.isSelected()) {
                    items = underWriterData.getOutput().getBrokerageList();
                } else if (standardLinesTV.isSelected()) {
                    items = underWriterData.getOutput().getStandardLinesList();
                }
                // Sorts the list the getter returns in place by name, so the picker shows
                // producers alphabetically; String.compareTo is case-sensitive, so upper-case
                // initials sort before lower-case ones.
                Collections.sort(items, new Comparator<UnderWriter>() {
                    @Override
                    public int compare(UnderWriter o1, UnderWriter o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                // The list and a name renderer go to the picker through a static setter rather
                // than the intent, so this call must come before the activity starts.
                DropDownActivity.setObjectList(items, new DropDownActivity.ItemRenderListener() {
                    @Override
                    public String onItemRender(Object item) {
                        return ((UnderWriter) item).getName();
                    }
                });
                // The choice comes back in onActivityResult under REQUEST_CODE_CRM.
                startActivityForResult(new Intent(getContext(), DropDownActivity.class), REQUEST_CODE_CRM);
            }
        } else if (v == preYearTV) {
            // Selecting the previous year leaves any chosen month in place, since no month of last
            // year lies in the future.
            if (!preYearTV.isSelected()) {
                preYearTV.setSelected(true);
                currentYearTV.setSelected(false);
                preYearTV.setTextColor(Utils.getColor(getContext(), R.color.white));
                currentYearTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
            }
        } else if (v == currentYearTV) {
            if (!currentYearTV.isSelected()) {
                preYearTV.setSelected(false);
                currentYearTV.setSelected(true);
                preYearTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
                currentYearTV.setTextColor(Utils.getColor(getContext(), R.color.white));
                // Switching to the current year drops a month that lies ahead of today: with month
                // 2 (March) and May (5) selected, 3 < 5 holds, so the months are cleared and an
                // alert is shown.
                if (currentYearTV.isSelected() && (month + 1) < getSelectedMonth()) {
                    resetSelectedMonth();
                    showAlertMessage(getString(R.string.futureMonthMsg));
                    return;
                }
            }
        } else if (v == janTV) {
            // Each month branch refuses a month beyond today's only while the current year is
            // chosen: with month 5 (June), tapping July gives 6 < 7, which clears any month and
            // alerts. With no year or the previous year chosen, any month is accepted.
            if (currentYearTV.isSelected() && (month + 1) < 1) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            // selectMonth replaces any earlier month, so only one month is selected at a time.
            selectMonth(1);
        } else if (v == febTV) {
            if (currentYearTV.isSelected() && (month + 1) < 2) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(2);
        } else if (v == marTV) {
            if (currentYearTV.isSelected() && (month + 1) < 3) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(3);
        } else if (v == aprTV) {
            if (currentYearTV.isSelected() && (month + 1) < 4) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(4);
        } else if (v == mayTV) {
            if (currentYearTV.isSelected() && (month + 1) < 5) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(5);
        } else if (v == junTV) {
            if (currentYearTV.isSelected() && (month + 1) < 6) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(6);
        } else if (v == julTV) {
            if (currentYearTV.isSelected() && (month + 1) < 7) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(7);
        } else if (v == augTV) {
            if (currentYearTV.isSelected() && (month + 1) < 8) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(8);
        } else if (v == sepTV) {
            if (currentYearTV.isSelected() && (month + 1) < 9) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(9);
        } else if (v == octTV) {
            if (currentYearTV.isSelected() && (month + 1) < 10) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(10);
        } else if (v == novTV) {
            if (currentYearTV.isSelected() && (month + 1) < 11) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(11);
        } else if (v == decTV) {
            if (currentYearTV.isSelected() && (month + 1) < 12) {
                resetSelectedMonth();
                showAlertMessage(getString(R.string.futureMonthMsg));
                return;
            }
            selectMonth(12);
        } else if (v == viewMapsTV) {
            // Checks run in the order producer, year, month, and only the first missing choice is
            // reported.
            if (selectedCRMObj == null) {
                showAlertMessage(getString(R.string.selectCRMMsg));
            } else if (!preYearTV.isSelected() && !currentYearTV.isSelected()) {
                showAlertMessage(getString(R.string.selectYearMsg));
            } else if (getSelectedMonth() == -1) {
                showAlertMessage(getString(R.string.selectMonthMsg));
            } else {
                String selectedYear = null;
                String preYear = null;
                // The previous-year tab sends one year back, the current-year tab this year. The
                // range's start year is the year before that, or the same year for December, whose
                // range runs from January.
                int startBack = getSelectedMonth() == 12 ? 0 : 1;
                if (preYearTV.isSelected()) {
                    selectedYear = "" + (year - 1);
                    preYear = "" + (year - 1 - startBack);
                } else {
                    selectedYear = "" + year;
                    preYear = "" + (year - startBack);
                }
                // getSelectedMonth is 1-based here, from 1 to 12, because the -1 case was handled
                // above.
                String selectedMonth = Utils.getMonthNameFromIndex(getSelectedMonth());
                // preMonth is the month after the selected one, and December wraps to January.
                // With year Y, March and the current-year tab send Y, Y-1 and April, a range from
                // April of Y-1 to March of Y. December and the previous-year tab send Y-1, Y-1 and
                // January, the whole of Y-1.
                String preMonth = Utils.getMonthNameFromIndex(getSelectedMonth() == 12 ? 1 : (getSelectedMonth() + 1));
                Intent intent = new Intent(getContext(), ProductionAnalysisChartActivity.class);
                intent.putExtra(SELECTED_CRM, selectedCRMObj.getName());
                intent.putExtra(SELECTED_CRM_SID, selectedCRMObj.getSid());
                intent.putExtra(SELECTED_YEAR, selectedYear);
                intent.putExtra(PRE_YEAR, preYear);
                intent.putExtra(SELECTED_MONTH, selectedMonth);
                intent.putExtra(PRE_MONTH, preMonth);
                // The type code tells the chart screen which producer list the sid came from.
                intent.putExtra(SELECTED_TYPE, getSelectedType());
                startActivity(intent);
            }
        } else if (v == viewStatsTV) {
            // Same validation as the chart launch, but only the selected year and month are sent,
            // with no range start.
            if (selectedCRMObj == null) {
                showAlertMessage(getString(R.string.selectCRMMsg));
            } else if (!preYearTV.isSelected() && !currentYearTV.isSelected()) {
                showAlertMessage(getString(R.string.selectYearMsg));
            } else if (getSelectedMonth() == -1) {
                showAlertMessage(getString(R.string.selectMonthMsg));
            } else {
                String selectedYear = null;
                // Year selection is exclusive and the check above ruled out neither, so the else
                // branch means the current year.
                if (preYearTV.isSelected()) {
                    selectedYear = "" + (year - 1);
                } else {
                    selectedYear = "" + year;
                }
                String selectedMonth = Utils.getMonthNameFromIndex(getSelectedMonth());
                Intent intent = new Intent(getContext(), StatisticsActivity.class);
                intent.putExtra(SELECTED_CRM, selectedCRMObj.getName());
                intent.putExtra(SELECTED_CRM_SID, selectedCRMObj.getSid());
                intent.putExtra(SELECTED_YEAR, selectedYear);
                intent.putExtra(SELECTED_MONTH, selectedMonth);
                intent.putExtra(SELECTED_TYPE, getSelectedType());
                startActivity(intent);
            }
        }
    }

    /**
     * Maps the selected type tab to the code sent as SELECTED_TYPE: client relation gives CR,
     * binding MGA, brokerage BG and standard lines SL; it returns null when no tab is selected.
     */
    private String getSelectedType() {
        if (clientRelationTV.isSelected()) {
            return "CR";
        } else if (bindingTV.isSelected()) {
            return "MGA";
        } else if (brokerageTV.isSelected()) {
            return "BG";
        } else if (standardLinesTV.isSelected()) {
            return "SL";
        }
        return null;
    }

    /**
     * The parameter hides the field month, so inside this method month is the 1-12 choice, not
     * today's month. It selects exactly that label, colouring it white, and deselects and blackens
     * the other eleven; a value outside 1-12 deselects all twelve.
     */
    private void selectMonth(int month) {
        janTV.setSelected(month == 1);
        janTV.setTextColor(month == 1 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        febTV.setSelected(month == 2);
        febTV.setTextColor(month == 2 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        marTV.setSelected(month == 3);
        marTV.setTextColor(month == 3 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        aprTV.setSelected(month == 4);
        aprTV.setTextColor(month == 4 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        mayTV.setSelected(month == 5);
        mayTV.setTextColor(month == 5 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        junTV.setSelected(month == 6);
        junTV.setTextColor(month == 6 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        julTV.setSelected(month == 7);
        julTV.setTextColor(month == 7 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        augTV.setSelected(month == 8);
        augTV.setTextColor(month == 8 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        sepTV.setSelected(month == 9);
        sepTV.setTextColor(month == 9 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        octTV.setSelected(month == 10);
        octTV.setTextColor(month == 10 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        novTV.setSelected(month == 11);
        novTV.setTextColor(month == 11 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
        decTV.setSelected(month == 12);
        decTV.setTextColor(month == 12 ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.brandingBlack));
    }

    /**
     * Reads the month back from the labels' selected flags, checking January first, and returns 1
     * to 12, or -1 when none is selected, which the launch checks treat as no month chosen.
     */
    private int getSelectedMonth() {
        if (janTV.isSelected()) {
            return 1;
        } else if (febTV.isSelected()) {
            return 2;
        } else if (marTV.isSelected()) {
            return 3;
        } else if (aprTV.isSelected()) {
            return 4;
        } else if (mayTV.isSelected()) {
            return 5;
        } else if (junTV.isSelected()) {
            return 6;
        } else if (julTV.isSelected()) {
            return 7;
        } else if (augTV.isSelected()) {
            return 8;
        } else if (sepTV.isSelected()) {
            return 9;
        } else if (octTV.isSelected()) {
            return 10;
        } else if (novTV.isSelected()) {
            return 11;
        } else if (decTV.isSelected()) {
            return 12;
        } else {
            return -1;
        }
    }

    /**
     * Clears every month label, so getSelectedMonth returns -1 until the user picks again, which
     * blocks both launches.
     */
    private void resetSelectedMonth() {
        janTV.setSelected(false);
        janTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        febTV.setSelected(false);
        febTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        marTV.setSelected(false);
        marTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        aprTV.setSelected(false);
        aprTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        mayTV.setSelected(false);
        mayTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        junTV.setSelected(false);
        junTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        julTV.setSelected(false);
        julTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        augTV.setSelected(false);
        augTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        sepTV.setSelected(false);
        sepTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        octTV.setSelected(false);
        octTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        novTV.setSelected(false);
        novTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
        decTV.setSelected(false);
        decTV.setTextColor(Utils.getColor(getContext(), R.color.brandingBlack));
    }

    /**
     * Loads the producer lists once through the service locator; the callbacks either store
     * underWriterData or close the host screen.
     */
    private void getUnderWriter() {
        ProductionAnalysis productionAnalysis = ServiceLocator.get().need(ProductionAnalysis.class);
        productionAnalysis.getUnderWriter(getContext(), new RPSResponse<UnderWriterData>() {
            @Override
            public void response(UnderWriterData data) {
                dismissProgressView();
                // A response counts as success only when its status equals the statusSuccess
                // string resource; a null response falls through to the failure alert with a null
                // message.
                if (data != null && getString(R.string.statusSuccess).equals(data.getStatus())) {
                    underWriterData = data;
                } else {
                    showAlertMessage(getString(R.string.alertTitleText), data != null ? data.getMessage() : null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Tapping the button or cancelling the alert finishes the host
                            // activity, so the screen never stays open without producer lists.
                            getActivity().finish();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                // Utils.getErrorMessage turns the throwable into the text shown, and the same
                // finish-on-close alert follows.
                String message = Utils.getErrorMessage(getContext(), throwable);
                showAlertMessage(getString(R.string.alertTitleText), message, new DialogInterface.OnClickListener() {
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
