/*
 * A search form for agencies. It holds a free-text keyword, a membership, state and city chosen
 * through DropDownActivity, and a zip code. On start it loads the membership list and then the
 * state/city list in a chain, and it finishes the host activity if either load fails. A search
 * checks the inputs, records the query in a persisted recent-history list, maps the chosen names
 * to an id and a state code, and opens AgencyListActivity. The form values live in fields that
 * updateScreen copies into the views. Tapping a history row refills those fields and scrolls the
 * form back to the top.
 */
package com.dalroza.enterprise.client.cvc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.cvc.agency.AgencyListActivity;
import com.dalroza.enterprise.client.cvc.model.RecentHistoryData;
import com.dalroza.enterprise.client.cvc.mycheckin.MyCheckInActivity;
import com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.MembershipData;
import com.dalroza.enterprise.server.components.cvc.search.model.StateCityData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CVCFragment extends BaseFragment implements View.OnClickListener{


    /**
     * StorageService key for the history list, read in onCreate and rewritten after every accepted
     * search.
     */
    public static final String PREF_HISTORY_DATA_KEY = "HISTORY_DATA";

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to decide
     * which field the picked value fills.
     */
    public static final int REQUEST_CODE_MEMBERSHIP = 1;
    public static final int REQUEST_CODE_STATE = 2;
    public static final int REQUEST_CODE_CITY = 3;

    /**
     * Carries stateCityData to MyCheckInActivity; the five keys below are the extras read by
     * AgencyListActivity.
     */
    public static final String EXTRA_CITY_STATE_DATA_KEY = "EXTRA_CITY_STATE_DATA";
    public static final String EXTRA_SEARCH_KEYWORD_KEY = "SEARCH_KEYWORD";
    public static final String EXTRA_MEMBERSHIP_ID_KEY = "MEMBERSHIP_ID";
    public static final String EXTRA_STATE_CODE_KEY = "STATE_CODE";
    public static final String EXTRA_CITY_NAME_KEY = "CITY_NAME";
    public static final String EXTRA_ZIPCODE_KEY = "ZIPCODE";

    /**
     * The keyword and zip are copied from their EditTexts only at set moments (picker result,
     * search, history tap, clear). The three picker names are changed only in code. updateScreen
     * writes all five back to the views.
     */
    private String searchKeyword;
    private String memberShipName;
    private String stateName;
    private String cityName;
    private String zipCode;

    /**
     * Filled by the startup requests; once both are non-null, onStart does not fetch again.
     */
    private MembershipData membershipData;
    private StateCityData stateCityData;
    /**
     * Ordered from oldest to newest; new and repeated searches are moved to the end.
     */
    private List<RecentHistoryData> recentHistoryList;

    private EditText searchET;
    private TextView selectMemberShipText;
    private TextView selectStateText;
    private TextView selectCityText;
    private EditText zipCodeET;
    private TextView clearAllText;
    private Button reportVisitBtn;
    private Button searchBtn;
    private Button myCheckInBtn;
    private LinearLayout recentHistoryLayout;

    private ScrollView root;

    /**
     * Cap on history entries; when it is reached, the oldest entry at index 0 is dropped to make
     * room.
     */
    private int RECENT_HISTORY_SIZE = 10;

    /**
     * View ids of the highlighted and previously highlighted history rows; -1 means no row has
     * been tapped yet.
     */
    private int historyPreClickId = -1;
    private int historyClickId = -1;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picker selections and fetched lists survive recreation. Restored membershipData and
        // stateCityData also stop onStart from fetching again.
        if(savedInstanceState != null) {
            // Bundle keys match those written in onSaveInstanceState.
            memberShipName = savedInstanceState.getString("MEMBERSHIP");
            stateName = savedInstanceState.getString("STATE");
            cityName = savedInstanceState.getString("CITY");
            membershipData = (MembershipData)savedInstanceState.getSerializable("MEMBERSHIP_DATA");
            stateCityData = (StateCityData)savedInstanceState.getSerializable("STATE_CITY_DATA");
        }
        // Reloaded on every create. A null result is tolerated: the history view skips drawing,
        // and the search handler creates the list.
        recentHistoryList = StorageService.getInstance().getObject(PREF_HISTORY_DATA_KEY,
                new TypeToken<List<RecentHistoryData>>(){});
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the picker names and the fetched lists go into the bundle; the keyword and zip
        // fields are not written here.
        outState.putString("MEMBERSHIP", memberShipName);
        outState.putString("STATE", stateName);
        outState.putString("CITY", cityName);
        outState.putSerializable("MEMBERSHIP_DATA", membershipData);
        outState.putSerializable("STATE_CITY_DATA", stateCityData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cvc_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ScrollView that a history tap animates back to the top.
        root = view.findViewById(R.id.root);

        reportVisitBtn = view.findViewById(R.id.reportVisitBtn);
        reportVisitBtn.setOnClickListener(this);

        myCheckInBtn = view.findViewById(R.id.myCheckInBtn);
        myCheckInBtn.setOnClickListener(this);

        searchET = view.findViewById(R.id.searchET);
        selectMemberShipText = view.findViewById(R.id.selectMemberShipText);
        selectMemberShipText.setOnClickListener(this);

        selectStateText = view.findViewById(R.id.selectStateText);
        selectStateText.setOnClickListener(this);

        selectCityText = view.findViewById(R.id.selectCityText);
        selectCityText.setOnClickListener(this);

        zipCodeET = view.findViewById(R.id.zipCodeEdit);

        clearAllText = view.findViewById(R.id.clearAllText);
        clearAllText.setOnClickListener(this);

        searchBtn = view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        recentHistoryLayout = view.findViewById(R.id.recentHistoryLayout);
        // Shows restored picker selections in their labels.
        updateScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        //Display the History
        createOrUpdateRecentHistoryView();

        // A start that lacks either list loads both. The progress view stays up across both
        // chained requests and is dismissed by whichever callback ends the chain.
        if(membershipData == null || stateCityData == null) {
            showProgressView(getString(R.string.loadingText));
            getMemberShipData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Capture what the user typed before updateScreen runs below; otherwise the stale
        // searchKeyword and zipCode fields would overwrite the EditTexts.
        searchKeyword = searchET.getText().toString();
        zipCode = zipCodeET.getText().toString();

        if(requestCode == REQUEST_CODE_MEMBERSHIP) {
            // data is read only after RESULT_OK is confirmed, so a cancelled picker leaves the
            // previous selection in place.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")) {
                memberShipName = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
            // Runs even when nothing was picked, so the captured keyword and zip are written back
            // unchanged.
            updateScreen();
        } else if(requestCode == REQUEST_CODE_STATE) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")) {
                // Picking a new state does not clear cityName, so a city chosen earlier stays
                // selected.
                stateName = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
            updateScreen();
        } else if(requestCode == REQUEST_CODE_CITY) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")) {
                cityName = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
            updateScreen();
        }



    }

    /**
     * An empty or null value shows the placeholder string for a picker label and blank text for an
     * EditText. setSelection moves the cursor to the end of restored text.
     */
    private void updateScreen() {

        if(TextUtils.isEmpty(searchKeyword)) {
            searchET.setText("");
        } else {
            searchET.setText(searchKeyword);
            searchET.setSelection(searchKeyword.length());
        }

        if(TextUtils.isEmpty(memberShipName)) {
            selectMemberShipText.setText(getString(R.string.selectMembershipText));
        } else {
            selectMemberShipText.setText(memberShipName);
        }

        if(TextUtils.isEmpty(stateName)) {
            selectStateText.setText(getString(R.string.selectStateText));
        } else {
            selectStateText.setText(stateName);
        }

        if(TextUtils.isEmpty(cityName)) {
            selectCityText.setText(getString(R.string.selectCityText));
        } else {
            selectCityText.setText(cityName);
        }

        if(TextUtils.isEmpty(zipCode)) {
            zipCodeET.setText("");
        }else {
            zipCodeET.setText(zipCode);
            zipCodeET.setSelection(zipCode.length());
        }
    }


    /**
     * Rebuilds every row from scratch. It returns early when there is no history, or when called
     * before onViewCreated has found the layout.
     */
    private void createOrUpdateRecentHistoryView() {
        if(recentHistoryList == null || recentHistoryList.size() == 0) {
            return;
        }
        if(recentHistoryLayout == null) {
            return;
        }
        // Clearing first keeps rows from piling up on repeated onStart calls and after each
        // search.
        recentHistoryLayout.removeAllViews();
        // 16dp horizontal and 12dp vertical padding, converted to pixels for the current screen
        // density.
        int hPadding = Utils.convertDpToPx(getContext(),16.0F);
        int vPadding = Utils.convertDpToPx(getContext(),12.0F);

        // Iterating from the end puts the newest entry at the top. For a list [A, B, C], the rows
        // are C (id 4), B (id 3), A (id 2), each followed by a 1px divider.
        for(int i = recentHistoryList.size(); i > 0; i--) {

            TextView textView = new TextView(getContext());
            // These ids are what textClickListener stores and later looks up with findViewById to
            // undo the highlight.
            textView.setId(i+1);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(hPadding,vPadding, hPadding, vPadding);

            RecentHistoryData recentHistoryData =  recentHistoryList.get(i-1);
            textView.setText(convertObjectToString(recentHistoryData));
            textView.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
            textView.setOnClickListener(textClickListener);
            // The tag carries the entry itself, so a tap can refill the form without searching the
            // list.
            textView.setTag(recentHistoryData);

            View divider = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(Utils.getColor(getContext(), R.color.greySilver));

            recentHistoryLayout.addView(textView);
            recentHistoryLayout.addView(divider);
        }

    }

    /**
     * Joins the non-empty fields in the order keyword, membership, state, city, zip, separated by
     * " + ". For example, state "Ohio" and zip "43004" with the rest empty give "Ohio + 43004". A
     * null entry gives "".
     */
    private String convertObjectToString(RecentHistoryData recentHistoryData) {
        if(recentHistoryData == null) {
            return "";
        }

        String value = "";

        if(!TextUtils.isEmpty(recentHistoryData.getSearchString())) {
            value += recentHistoryData.getSearchString();
        }

        if(!TextUtils.isEmpty(recentHistoryData.getMemberShipName())) {
            if(!TextUtils.isEmpty(value)) {
                value += " + "+recentHistoryData.getMemberShipName();
            } else {
                value += recentHistoryData.getMemberShipName();
            }
        }

        if(!TextUtils.isEmpty(recentHistoryData.getStateName())) {
            if(!TextUtils.isEmpty(value)) {
                value += " + "+recentHistoryData.getStateName();
            } else {
                value += recentHistoryData.getStateName();
            }
        }

        if(!TextUtils.isEmpty(recentHistoryData.getCityName())) {
            if(!TextUtils.isEmpty(value)) {
                value += " + "+recentHistoryData.getCityName();
            } else {
                value += recentHistoryData.getCityName();
            }
        }

        if(!TextUtils.isEmpty(recentHistoryData.getZipCode())) {
            if(!TextUtils.isEmpty(value)) {
                value += " + "+recentHistoryData.getZipCode();
            } else {
                value += recentHistoryData.getZipCode();
            }
        }

        return value;
    }

    /**
     * Highlights the tapped row, restores the colours of the previously tapped row, and copies the
     * row's entry into the form. It then animates the scroll view to the top so the filled form is
     * visible.
     */
    View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            historyClickId = v.getId();
            v.setBackgroundColor(Utils.getColor(getContext(), R.color.brandingGreen3));
            ((TextView) v).setTextColor(Utils.getColor(getContext(), R.color.white));
            // If the same row is tapped twice in a row, this reset runs on it right after the
            // highlight, so it ends in the normal colours.
            if(historyPreClickId != -1) {

                TextView view = recentHistoryLayout.findViewById(historyPreClickId);
                view.setBackgroundColor(Utils.getColor(getContext(), android.R.color.transparent));
                view.setTextColor(Utils.getColor(getContext(), R.color.brandingGreen3));
            }
            //get the tag value and fill the form with it
            RecentHistoryData data = (RecentHistoryData)v.getTag();
            // Fields missing from the entry overwrite the current form values too, so the form
            // shows exactly the stored query, with placeholders for the gaps.
            searchKeyword = data.getSearchString();
            memberShipName = data.getMemberShipName();
            stateName = data.getStateName();
            cityName = data.getCityName();
            zipCode = data.getZipCode();
            updateScreen();

            // Animating scrollX and scrollY of root to 0 together over 300ms returns the form to
            // its top-left corner.
            ObjectAnimator animationX = ObjectAnimator.ofInt(root, "scrollX", 0);
            ObjectAnimator animationY = ObjectAnimator.ofInt(root, "scrollY", 0);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(300);
            animSetXY.playTogether(animationX, animationY);
            animSetXY.start();

            // Stored after the reset above, so the next tap un-highlights this row.
            historyPreClickId = historyClickId;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reportVisitBtn:
                startActivity(new Intent(getActivity(), MyVisitActivity.class));
                break;

            case R.id.myCheckInBtn:
                // stateCityData may still be null here if the startup requests have not finished.
                startActivity(new Intent(getActivity(), MyCheckInActivity.class)
                .putExtra(EXTRA_CITY_STATE_DATA_KEY, stateCityData));
                break;
            case R.id.selectMemberShipText:
                // The picker opens only after the memberships have loaded; before that the tap
                // does nothing. The sorted names go to DropDownActivity through its static
                // setDataList before it starts, and the choice returns under EXTRA_SELECTED_VALUE.
                if (membershipData != null) {
                    List<MembershipData.MemberShip> membershipList = membershipData.getMemberShipList();
                    List<String> dataList = new ArrayList<>();
                    for (MembershipData.MemberShip data : membershipList) {
                        dataList.add(data.getMemberName());
                    }
                    Collections.sort(dataList);
                    DropDownActivity.setDataList(dataList);
                    startActivityForResult(new Intent(getContext(), DropDownActivity.class), REQUEST_CODE_MEMBERSHIP);
                }
                break;
            case R.id.selectStateText:
                // Same flow as the membership picker, listing state names sorted alphabetically.
                if (stateCityData != null) {
                    List<StateCityData.StateCity> stateCityList = stateCityData.getStateCityList();
                    List<String> dataList = new ArrayList<>();
                    for (StateCityData.StateCity data : stateCityList) {
                        dataList.add(data.getState());
                    }
                    Collections.sort(dataList);
                    DropDownActivity.setDataList(dataList);
                    startActivityForResult(new Intent(getActivity(), DropDownActivity.class), REQUEST_CODE_STATE);
                }
                break;
            case R.id.selectCityText:
                if (stateCityData != null) {
                    List<StateCityData.StateCity> stateCityList = stateCityData.getStateCityList();
                    List<String> dataList = new ArrayList<>();

                    // With no state chosen, the cities of every state are merged into one list.
                    if (TextUtils.isEmpty(stateName)) {
                        for (StateCityData.StateCity data : stateCityList) {

                            dataList.addAll(data.getCity());
                        }
                    } else {
                        // indexOf compares entries to a probe built from the state name using
                        // equals. If nothing matches, the list stays empty and the picker still
                        // opens with no choices.
                        int index = stateCityList.indexOf(new StateCityData().new StateCity(stateName, "", null));
                        if (index != -1) {
                            StateCityData.StateCity city = stateCityList.get(index);
                            if (city != null)
                                dataList.addAll(city.getCity());
                        }
                    }

                    Collections.sort(dataList);
                    DropDownActivity.setDataList(dataList);
                    startActivityForResult(new Intent(getActivity(), DropDownActivity.class), REQUEST_CODE_CITY);
                }
                break;
            case R.id.searchBtn:
                // Capture the typed text, since onClick may run without an earlier picker result
                // having copied it.
                searchKeyword = searchET.getText().toString();
                zipCode = zipCodeET.getText().toString();

                // Rejects a search where every field is empty.
                if (TextUtils.isEmpty(searchKeyword) &&
                        TextUtils.isEmpty(memberShipName) &&
                        TextUtils.isEmpty(stateName) &&
                        TextUtils.isEmpty(cityName) &&
                        TextUtils.isEmpty(zipCode)) {
                    showAlertMessage(getString(R.string.cvcInputErrorMsg));
                    return;
                }

                // A keyword alone must reach minSearchLength. If that value were 3, "ab" by itself
                // is rejected, while "ab" with a state chosen passes.
                if ((searchKeyword.length() < getResources().getInteger(R.integer.minSearchLength)) &&
                        TextUtils.isEmpty(memberShipName) &&
                        TextUtils.isEmpty(stateName) &&
                        TextUtils.isEmpty(cityName) &&
                        TextUtils.isEmpty(zipCode)) {
                    showAlertMessage(getString(R.string.cvcInputErrorMsg));
                    return;
                }

                // A non-empty zip shorter than five characters is rejected: "4301" fails and
                // "43014" passes. Longer values are not checked here.
                if (!(TextUtils.isEmpty(zipCode)) && (zipCode.length() < 5)) {
                    showAlertMessage(getString(R.string.zipErrorMsg));
                    return;
                }

                // Only non-empty values are set, so the entry records just the parts of the query
                // that were used.
                RecentHistoryData recentHistoryData = new RecentHistoryData();
                if (!TextUtils.isEmpty(searchKeyword))
                    recentHistoryData.setSearchString(searchKeyword);
                if (!TextUtils.isEmpty(memberShipName))
                    recentHistoryData.setMemberShipName(memberShipName);
                if (!TextUtils.isEmpty(stateName))
                    recentHistoryData.setStateName(stateName);
                if (!TextUtils.isEmpty(cityName))
                    recentHistoryData.setCityName(cityName);
                if (!TextUtils.isEmpty(zipCode))
                    recentHistoryData.setZipCode(zipCode);

                if (recentHistoryList == null) {
                    recentHistoryList = new ArrayList<>();
                }

                // contains and remove(Object) use RecentHistoryData.equals. A repeated query is
                // moved to the end as the newest. With 10 entries and a new query, index 0 is
                // removed before appending, so the size stays 10.
                if (recentHistoryList.size() < RECENT_HISTORY_SIZE) {
                    if (recentHistoryList.contains(recentHistoryData)) {
                        recentHistoryList.remove(recentHistoryData);
                        recentHistoryList.add(recentHistoryData);
                    } else {
                        recentHistoryList.add(recentHistoryData);
                    }
                } else {
                    if (recentHistoryList.contains(recentHistoryData)) {
                        recentHistoryList.remove(recentHistoryData);
                        recentHistoryList.add(recentHistoryData);
                    } else {
                        recentHistoryList.remove(0);
                        recentHistoryList.add(recentHistoryData);
                    }
                }

                // Redraw and persist before leaving for the results screen, so the history is
                // current when the user returns.
                createOrUpdateRecentHistoryView();
                //persist the history
                StorageService.getInstance().putObject(PREF_HISTORY_DATA_KEY, recentHistoryList);

                // Turns the chosen membership name into its id through an equals match on a
                // name-only probe. With no match, or no membership chosen, membershipId stays
                // null.
                List<MembershipData.MemberShip> memberShip = membershipData.getMemberShipList();
                int membershipIndex = memberShip.indexOf(new MembershipData().new MemberShip(memberShipName));
                String membershipId = null;
                if (membershipIndex != -1) {
                    MembershipData.MemberShip membership = memberShip.get(membershipIndex);
                    membershipId = membership.getMemberShipId();
                }

                List<StateCityData.StateCity> stateCityList = stateCityData.getStateCityList();
                // Turns the state name into its state code the same way; a missing or unknown
                // state leaves stateCode null.
                int stateCityIndex = stateCityList.indexOf(new StateCityData().new StateCity(stateName));
                String stateCode = null;
                if (stateCityIndex != -1) {
                    StateCityData.StateCity stateCity = stateCityList.get(stateCityIndex);
                    stateCode = stateCity.getStateCode();
                }

                Intent intent = new Intent(getContext(), AgencyListActivity.class);
                // The keyword and zip are sent as read from the EditTexts and may be empty
                // strings. The id, state code and city may be null.
                intent.putExtra(EXTRA_SEARCH_KEYWORD_KEY, searchKeyword);
                intent.putExtra(EXTRA_MEMBERSHIP_ID_KEY, membershipId);
                intent.putExtra(EXTRA_STATE_CODE_KEY, stateCode);
                intent.putExtra(EXTRA_CITY_NAME_KEY, cityName);
                intent.putExtra(EXTRA_ZIPCODE_KEY, zipCode);
                startActivity(intent);
                break;
            case R.id.clearAllText:
                // The keyword is kept as typed, while the four other fields are cleared.
                // updateScreen then resets the three labels to placeholders and empties the zip
                // field.
                searchKeyword = searchET.getText().toString();
                memberShipName = null;
                stateName = null;
                cityName = null;
                zipCode = null;
                updateScreen();
                break;
            default:
                break;
        }
    }


    /**
     * Get memberShip data.
     */
    private void getMemberShipData() {
        // First request of the startup chain, made with the username from StorageService. On
        // success it stores the list and starts getStateAndCityData, leaving the progress view up.
        // On a failure status, a null response, or an error, it dismisses the progress view and
        // shows an alert. Both OK and cancel on that alert finish the host activity.
        Cvc api = ServiceLocator.get().need(Cvc.class);
        api.getMemberShipDataList(getContext(),
                StorageService.getInstance().getString("USERNAME"),
                new RPSResponse<MembershipData>() {
                    @Override
                    public void response(MembershipData response) {
                        // Success means the response status equals the statusSuccess string
                        // resource. A null response shows the alert with a null message.
                        if (response == null ||
                                !getString(R.string.statusSuccess).equals(response.getStatus())
                        ) {
                            dismissProgressView();
                            showAlertMessage(getString(R.string.alertTitleText),
                                    response != null ? response.getMessage() : null,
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
                        } else {
                            // Stored before the second request. If that request fails,
                            // stateCityData stays null, so a later onStart would fetch both lists
                            // again.
                            membershipData = response;
                            getStateAndCityData();
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String errMsg = Utils.getErrorMessage(getContext(), error);
                        showAlertMessage(getString(R.string.alertTitleText), errMsg,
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


    /**
     * Get State and City data.
     */
    private void getStateAndCityData() {
        // Second and last request of the chain. It uses the same username and the same
        // alert-then-finish handling as the membership request.
        Cvc api = ServiceLocator.get().need(Cvc.class);
        api.getStateAndCityList(getContext(),
                StorageService.getInstance().getString("USERNAME"),
                new RPSResponse<StateCityData>() {
                    @Override
                    public void response(StateCityData response) {
                        // Dismissed at once because this callback ends the chain, whether the
                        // result is success or failure.
                        dismissProgressView();
                        if (response == null ||
                                !getString(R.string.statusSuccess).equals(response.getStatus())
                        ) {
                            showAlertMessage(getString(R.string.alertTitleText),
                                    response != null ? response.getMessage() : null,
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
                        } else {
                            // With both lists now set, onStart skips fetching, and the pickers and
                            // the search mapping can use the data.
                            stateCityData = response;
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        // The error path also ends the chain, so it dismisses the progress view
                        // before alerting.
                        dismissProgressView();
                        String errMsg = Utils.getErrorMessage(getContext(), error);
                        showAlertMessage(getString(R.string.alertTitleText), errMsg,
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
