/*
 * Runs the search screen for GPS locations. The user either picks a state, a location and a
 * product from DropDownActivity lists, or taps a saved recent search. The Search button builds a
 * RecentHistoryData from the picks, falling back to the recalled entry field by field. It stores
 * the history through StorageService, queries the GPS API and opens GPSLocationListActivity. The
 * nearby button gets the location permissions and one high-accuracy fix under a six-second
 * timeout, then queries by latitude and longitude and opens GPSLocationNearByActivity. The
 * dropdown data in output and the sel* fields are the shared state that links these paths.
 */
package com.dalroza.enterprise.client.gps.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.gson.reflect.TypeToken;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.gps.adapter.GPSListAdapter;
import com.dalroza.enterprise.client.gps.adapter.RecentHistoryAdapter;
import com.dalroza.enterprise.client.gps.location.GPSLocationListActivity;
import com.dalroza.enterprise.client.gps.location.GPSLocationNearByActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.gps.api.GPS;
import com.dalroza.enterprise.server.components.gps.model.GPSDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.GPSResponse;
import com.dalroza.enterprise.server.components.gps.model.Location;
import com.dalroza.enterprise.server.components.gps.model.Output;
import com.dalroza.enterprise.server.components.gps.model.Product;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the click listener for all six views wired in initViews, so one onClick dispatches by
 * view id.
 */
public class GPSSearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes for the three dropdowns; they must stay above zero because onClick only starts
     * DropDownActivity when reqCode > 0.
     */
    public static final int REQUEST_CODE_STATE = 1;
    public static final int REQUEST_CODE_LOCATION_NAMES = 2;
    public static final int REQUEST_CODE_SPECIALITIES = 3;
    /**
     * Storage key for the recent-search list; onViewCreated reads it and every valid search writes
     * it back.
     */
    public static final String GPS_SEARCH_HISTORY = "GPS_SEARCH_HISTORY";
    private static final String TAG = GPSSearchFragment.class.getSimpleName();
    public static final String EXTRA_KEY_LOCATIONS = "EXTRA_KEY_LOCATIONS";
    public static final String EXTRA_KEY_SEARCH_QUERY = "EXTRA_KEY_SEARCH_QUERY";
    /**
     * Upper bound on history entries; when it is exceeded, updateSearchHistory drops the oldest
     * entry at index 0.
     */
    public static final int GPS_SEARCH_HISTORY_SIZE = 10;
    /**
     * Matched in onRequestPermissionsResult to tell the location-permission reply apart.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 101;
    private TextView tvClear, tvState, tvLocName, tvSpecialities;
    private Button btnSearch, btnSearchNearBy;
    private ListView lvRecent;
    RecentHistoryAdapter rhAdapter;
    /**
     * Ordered oldest to newest; locationListResponse reads the last entry to build the result
     * title. The same instance is handed to rhAdapter, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<RecentHistoryData> searchHistory = new ArrayList<>();
    private Subscription subscription;
    /**
     * State, location and product tree from the server; it is empty until fetchDropDownList
     * succeeds, and populateForm clears the selection while it is still empty.
     */
    List<Output> output = new ArrayList<>();
    /**
     * Current picks; any may be null, and validateForm only needs one of these or selRHD.
     */
    private Output selState;
    private Location selLoc;
    private Product selSpec;
    /**
     * Recent search recalled from the list; search uses its fields for any level whose picked
     * object is null.
     */
    private RecentHistoryData selRHD;
    /**
     * Gives the label text for each dropdown row and for the chosen value shown in the form.
     */
    DropDownActivity.ItemRenderListener stateRenderer = new DropDownActivity.ItemRenderListener() {
        @Override
        public String onItemRender(Object item) {
            return ((Output) item).getStateName();
        }
    };
    DropDownActivity.ItemRenderListener locRenderer = new DropDownActivity.ItemRenderListener() {
        @Override
        public String onItemRender(Object item) {
            return ((Location) item).getLocationName();
        }
    };
    DropDownActivity.ItemRenderListener specialityRenderer = new DropDownActivity.ItemRenderListener() {
        @Override
        public String onItemRender(Object item) {
            return ((Product) item).getProductName();
        }
    };
    /**
     * Builds each history row's text and turns a tapped row back into form state.
     */
    GPSListAdapter.ItemRenderer searchHistoryRenderer = (new GPSListAdapter.ItemRenderer() {
        @Override
        public String render(Object item) {

            RecentHistoryData data = (RecentHistoryData) item;

            StringBuilder sb = new StringBuilder();
            if (data.getStateName() != null && !data.getStateName().trim().equals("")) {
                sb.append(data.getStateName()).append(" + ");
            }
            if (data.getLocationName() != null && !data.getLocationName().trim().equals("")) {
                sb.append(data.getLocationName()).append(" + ");
            }
            if (data.getSpecialityName() != null && !data.getSpecialityName().trim().equals("")) {
                sb.append(data.getSpecialityName()).append(" + ");
            }
            // Drops the trailing "+ " and trims; for example "Kerala + Kochi + " loses its last
            // two characters and becomes "Kerala + Kochi".
            return sb.toString().substring(0, sb.length() - 2).trim();
        }

        // Clears the picked objects first, so populateForm resolves everything again from the
        // tapped entry alone.
        @Override
        public void onClick(Object item) {
            selState = null;
            selLoc = null;
            selSpec = null;
            selRHD = (RecentHistoryData) item;
            populateForm(selRHD);
        }
    });

    /**
     * Looks up the entry's stored codes in output: the state by code, then the location only
     * inside the found state, then the product only inside the found location. Any level not found
     * stays null, and search then falls back to selRHD for it. The labels are always set from the
     * entry's saved names, whether the lookup matched or not.
     */
    private void populateForm(RecentHistoryData data) {
        if (!output.isEmpty()) {


            if (!data.getState().trim().equals("")) {

                // Each found flag gates the next level down, so a location id is never looked up
                // without a resolved state.
                boolean stFnd = false;
                for (Output o : output) {
                    if (o.getState().equals(data.getState())) {
                        selState = o;
                        stFnd = true;
                        break;
                    }
                }

                boolean locFnd = false;
                if (data.getLocationId()!=null && stFnd) {
                    for (Location l : selState.getLocations()) {
                        if (l.getLocationID() == data.getLocationId()) {
                            selLoc = l;
                            locFnd = true;
                            break;
                        }
                    }
                }

                if (data.getSpecialityId()!=null && locFnd) {
                    // The loop has no break, so if several products share the id, the last match
                    // wins.
                    for (Product p : selLoc.getProducts()) {

                        if (p.getProductId() == data.getSpecialityId()) {
                            selSpec = p;
                        }
                    }
                }
            }
        }else{
            // Without dropdown data nothing can be resolved, so the picks are cleared; the labels
            // below still show the entry's names.
            clearSelection();
        }

        // An empty saved name shows the default choice text instead of a blank label.
        tvState.setText(data.getStateName().equals("") ? getString(R.string.defaultChoice) : data.getStateName());
        tvLocName.setText(data.getLocationName().equals("") ? getString(R.string.defaultChoice) : data.getLocationName());
        tvSpecialities.setText(data.getSpecialityName().equals("") ? getString(R.string.defaultChoice) : data.getSpecialityName());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gpssearch, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because the adapter, the list sizing and the progress and
        // error paths all use them.
        initViews(view);
        fetchDropDownList();
        // getObject returns null when nothing has been stored yet, which the next check replaces
        // with an empty list.
        searchHistory = (List<RecentHistoryData>) StorageService.getInstance().getObject(GPS_SEARCH_HISTORY,
                new TypeToken<List<RecentHistoryData>>() {
                });
        if (searchHistory == null) {

            searchHistory = new ArrayList<>();
        }

        rhAdapter = new RecentHistoryAdapter(getContext(), searchHistory, searchHistoryRenderer);

        lvRecent.setAdapter(rhAdapter);
        // Gives the list its full content height so every history row shows without the list
        // scrolling by itself.
        setListViewHeightBasedOnItems(lvRecent);
    }

    /**
     * Measures each row at up to 500dp wide with unbounded height and sums the heights. It adds
     * (count - 1) dividers, the vertical padding and 10 extra pixels, and returns false only when
     * there is no adapter. For example, 3 rows of 60px, a 2px divider and 8px padding give 180 + 4
     * + 8 + 10 = 202px.
     */
    public boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Converts 500dp to pixels; at density 2.0 rows are measured against an AT_MOST
                // width of 1000px.
                float px = 500 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();


            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Get padding
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight + totalPadding + 10;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Loads the dropdown tree behind a progress view. A status other than the success string is
     * sent into error(), so every failure ends in one alert whose OK or cancel finishes the
     * activity, since the form cannot work without this data.
     */
    private void fetchDropDownList() {

        GPS gpsAPI = ServiceLocator.get().need(GPS.class);
        Context context = getContext();
        showProgressView(getContext().getString(R.string.loadingText));
        gpsAPI.getStateCityProdDropdown(context, Utils.getHeader(getContext()), new RPSResponse<GPSResponse>() {
            @Override
            public void response(GPSResponse response) {
                dismissProgressView();
                // The status is compared case-insensitively with the localized success string.
                if (response.getStatus().equalsIgnoreCase(getContext().getString(R.string.statusSuccess))) {

                    output = response.getOutput();

                } else {
                    // Wraps the non-success status as a Throwable so Utils.getErrorMessage builds
                    // the alert text the same way as for network errors.
                    error(new Throwable(response.getStatus()));
                }
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                };

                DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        getActivity().finish();

                    }
                };
                showAlertMessage(getString(R.string.alertTitleText), Utils.getErrorMessage(getContext(), t), l, cl);
            }
        });
    }

    private void initViews(View view) {
        tvClear = (TextView) view.findViewById(R.id.tvClear);
        tvState = (TextView) view.findViewById(R.id.tvState);
        tvLocName = (TextView) view.findViewById(R.id.tvLocName);
        tvSpecialities = (TextView) view.findViewById(R.id.tvSpecialities);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnSearchNearBy = (Button) view.findViewById(R.id.btnSearchNearBy);
        lvRecent = (ListView) view.findViewById(R.id.lvRecent);

        tvClear.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvLocName.setOnClickListener(this);
        tvSpecialities.setOnClickListener(this);
        btnSearchNearBy.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The intent is built for every click but only started for the three dropdown cases that
        // set reqCode.
        Intent intent = new Intent(getContext(), DropDownActivity.class);
        int reqCode = 0;
        switch (v.getId()) {
            case R.id.tvState:
                reqCode = REQUEST_CODE_STATE;
                // DropDownActivity gets its items and renderer through a static setter before
                // launch; the chosen item comes back in onActivityResult under the same request
                // code.
                DropDownActivity.setObjectList(output, stateRenderer);
                break;
            case R.id.tvLocName:
                reqCode = REQUEST_CODE_LOCATION_NAMES;
                // Locations are limited to the picked state, or cover all states when none is
                // picked.
                DropDownActivity.setObjectList(getLocationForDropDown(), locRenderer);
                break;
            case R.id.tvSpecialities:
                reqCode = REQUEST_CODE_SPECIALITIES;
                DropDownActivity.setObjectList(getProductForDropDown(), specialityRenderer);
                break;

            case R.id.tvClear:
                // Clearing also forgets the recalled entry, since clearSelection leaves selRHD
                // alone.
                selRHD = null;
                clearSelection();
                break;

            case R.id.btnSearch:
                // Each level takes the picked object first, then the recalled entry, else an empty
                // name and a null id or empty state code. For example, if populateForm matched a
                // state but not its location id, the state comes from output and the location from
                // selRHD.
                if (validateForm()) {

                    Integer sp = null;
                    String st = "";
                    Integer lid = null;

                    String stnm = "";
                    String lnm = "";
                    String spnm = "";

                    if (selState != null) {
                        st = selState.getState();
                        stnm = selState.getStateName();
                    } else if (selRHD != null) {
                        st = selRHD.getState();
                        stnm = selRHD.getStateName();
                    }
                    if (selLoc != null) {
                        lid = selLoc.getLocationID();
                        lnm = selLoc.getLocationName();
                    } else if (selRHD != null) {
                        lid = selRHD.getLocationId();
                        lnm = selRHD.getLocationName();
                    }
                    if (selSpec != null) {
                        sp = selSpec.getProductId();
                        spnm = selSpec.getProductName();
                    } else if (selRHD != null) {
                        sp = selRHD.getSpecialityId();
                        spnm = selRHD.getSpecialityName();
                    }
                    RecentHistoryData data = new RecentHistoryData(st, stnm, lid, lnm, sp, spnm);
                    // History is updated and saved before the request, because
                    // locationListResponse later takes the title from the last history entry.
                    updateSearchHistory(searchHistory, data);

                    StorageService.getInstance().putObject(GPS_SEARCH_HISTORY, searchHistory);
                    // Passes null coordinates and -1 as the distance for a selection-based search.
                    search(null, null, sp, lid, st, -1, this.locationListResponse);

                } else {
                    showAlertMessage(getString(R.string.invalidSelectionMsg));
                }
                break;
            case R.id.btnSearchNearBy:
                // Both fine and coarse location must already be granted; otherwise the request's
                // result resumes in onRequestPermissionsResult.
                if (checkPermission()) {
                    fetchCurrentLocation();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CODE_LOCATION_PERMISSION);
                }
                break;
        }

        if (reqCode > 0) {
            startActivityForResult(intent, reqCode);
        }
    }

    /**
     * Removing an entry equal to data (per RecentHistoryData.equals) before adding it moves a
     * repeated search to the end instead of keeping two copies. Only one entry is added per call,
     * so dropping index 0 once keeps the list at most GPS_SEARCH_HISTORY_SIZE long. The adapter is
     * notified and the list resized so the view matches.
     */
    private void updateSearchHistory(List<RecentHistoryData> history, RecentHistoryData data) {
        boolean status = history.remove(data);

        Log.d(TAG, status + "Removed " + data.toString());
        status = history.add(data);
        Log.d(TAG, status + "Added " + data.toString());


        if (history.size() > GPS_SEARCH_HISTORY_SIZE) {
            history.remove(0);

        }
        Log.d(TAG, "History Size:"+history.size());
        rhAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnItems(lvRecent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results arrive in the order requested in onClick, so index 0 is fine and index 1 is
        // coarse location. An empty result or any denial does nothing.
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    fetchCurrentLocation();

                }
                break;
        }
    }

    /**
     * Asks for a single high-accuracy update that expires after 6000 ms. The timeout runnable is
     * posted for the same 6000 ms, so it fires if no fix arrives. The subscription is kept so
     * getGPSDetails and onDestroy can stop it.
     */
    private void fetchCurrentLocation() {
        LocationRequest locReq = LocationRequest.create()
                .setNumUpdates(1)
                .setInterval(100)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setExpirationDuration(6000L);

        ReactiveLocationProvider rlp = new ReactiveLocationProvider(getContext());
        mHandler.postDelayed(mExpiredRunnable, 6000L);
        showProgressView(getString(R.string.loadingText));
        subscription = rlp.getUpdatedLocation(locReq)
                .subscribe(new Action1<android.location.Location>() {
                    @Override
                    public void call(android.location.Location location) {
                        getGPSDetails(location);

                    }
                });
    }

    private boolean checkPermission() {
        boolean status = (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        status = status && (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        return status;
    }

    /**
     * Sends the fix coordinates with no product or location, an empty state code and 50 in the
     * argument that search fills with distance. It then stops the location updates and cancels the
     * pending timeout, so the enable-location alert is not shown after a fix.
     */
    private void getGPSDetails(android.location.Location location) {

        Context cxt = getContext();

        GPS gpsApi = ServiceLocator.get().need(GPS.class);
        gpsApi.getGPSDetails(cxt, Utils.getHeader(cxt), location.getLatitude(), location.getLongitude(), null, null, "", 50, locationMapResponse);
        subscription.unsubscribe();
        mHandler.removeCallbacks(mExpiredRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before a fix arrives stops the location updates and the pending timeout too.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        mHandler.removeCallbacks(mExpiredRunnable);
    }

    /**
     * Handles a selection search by passing the first response element's locations to the list
     * screen, wrapped with Parceler. The title joins the last history entry's non-blank names with
     * " / ".
     */
    RPSResponse<List<GPSDetailsResponse>> locationListResponse = new RPSResponse<List<GPSDetailsResponse>>() {
        @Override
        public void response(List<GPSDetailsResponse> response) {
            dismissProgressView();
            Intent intent = new Intent(getContext(), GPSLocationListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_KEY_LOCATIONS, Parcels.wrap(response.get(0).getOutput().getLocations()));

            StringBuilder sb = new StringBuilder();
            RecentHistoryData lastSearch = searchHistory.get(searchHistory.size() - 1);
            if (!lastSearch.getStateName().trim().isEmpty()) {
                sb.append(lastSearch.getStateName()).append(" / ");
            }
            if (!lastSearch.getLocationName().trim().isEmpty()) {
                sb.append(lastSearch.getLocationName()).append(" / ");
            }
            if (!lastSearch.getSpecialityName().trim().isEmpty()) {
                sb.append(lastSearch.getSpecialityName()).append(" / ");
            }
            // The cut uses the untrimmed length: "Kerala / Kochi / " is 17 characters, trimmed to
            // "Kerala / Kochi /", and substring(0, 14) leaves "Kerala / Kochi".
            String query = sb.toString().trim().substring(0, sb.length() - 3);

            bundle.putString(EXTRA_KEY_SEARCH_QUERY, query);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void error(Throwable t) {
            dismissProgressView();
            showAlertMessage(Utils.getErrorMessage(getContext(), t));
            Log.d(TAG, t.getMessage());
        }
    };
    /**
     * Handles a nearby search; it opens the nearby screen only when the first element has an
     * output with a location list, and shows a no-data alert otherwise.
     */
    RPSResponse<List<GPSDetailsResponse>> locationMapResponse = new RPSResponse<List<GPSDetailsResponse>>() {
        @Override
        public void response(List<GPSDetailsResponse> response) {
            dismissProgressView();
            if (response.get(0).getOutput() != null && response.get(0).getOutput().getLocations() != null) {
                List<Location> locations = response.get(0).getOutput().getLocations();
                Intent intent = new Intent(getContext(), GPSLocationNearByActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_KEY_LOCATIONS, Parcels.wrap(locations));
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                showAlertMessage(getString(R.string.noDataFoundText));
            }

        }

        @Override
        public void error(Throwable t) {
            dismissProgressView();
            showAlertMessage(Utils.getErrorMessage(getContext(), t));
        }
    };
    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment, so the
     * timeout runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs when no location fix arrives in time. Pressing OK only closes the alert and keeps the
     * screen, while cancelling the alert finishes the activity.
     */
    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {


            dismissProgressView();

            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();

                }
            };


            showAlertMessage(getString(R.string.alertTitleText), getString(R.string.enableLocationServiceMsg), l, cl);
        }
    };

    private boolean validateForm() {

        // A search needs at least one picked level or a recalled entry.
        return (selState != null || selLoc != null || selSpec != null || selRHD != null);
    }

    /**
     * Returns the picked state's own list, or a new list of every state's locations in output
     * order.
     */
    private List<Location> getLocationForDropDown() {
        if (selState != null) {
            return selState.getLocations();
        } else {
            List<Location> allLocation = new ArrayList<>();
            for (Output state : output) {
                allLocation.addAll(state.getLocations());
            }
            return allLocation;
        }
    }

    /**
     * Without a picked location, the products come from every location in the current location
     * scope, so a picked state still narrows them.
     */
    private List<Product> getProductForDropDown() {
        if (selLoc != null) {
            return selLoc.getProducts();
        } else {
            List<Product> allProd = new ArrayList<>();
            for (Location loc : getLocationForDropDown()) {
                allProd.addAll(loc.getProducts());
            }
            return allProd;
        }
    }

    /**
     * Resets the labels and the three picks but keeps selRHD; callers that leave the recalled
     * entry clear it themselves.
     */
    private void clearSelection() {
        tvState.setText(R.string.defaultChoice);
        tvLocName.setText(R.string.defaultChoice);
        tvSpecialities.setText(R.string.defaultChoice);
        selState = null;
        selLoc = null;
        selSpec = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dropdown changes nothing; the picked item comes back as a Serializable under
        // "EXTRA_SELECTED_ITEM".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_STATE:

                    tvState.setText(R.string.defaultChoice);

                    if (data.hasExtra("EXTRA_SELECTED_ITEM")) {
                        // A new state clears the location and product too, because they may not
                        // belong to it.
                        clearSelection();
                        selRHD = null;
                        selState = (Output) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        tvState.setText(stateRenderer.onItemRender(selState));

                    }
                    tvLocName.setText(R.string.defaultChoice);
                    break;
                case REQUEST_CODE_LOCATION_NAMES:
                    tvLocName.setText(R.string.defaultChoice);
                    if (data.hasExtra("EXTRA_SELECTED_ITEM")) {
                        selRHD = null;
                        selLoc = (Location) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        tvLocName.setText(locRenderer.onItemRender(selLoc));
                    }
                    // Picking a location keeps any picked state but always resets the product,
                    // which depends on the location.
                    if (selState == null) {
                        tvState.setText(getString(R.string.defaultChoice));
                    }
                    tvSpecialities.setText(R.string.defaultChoice);
                    selSpec = null;
                    break;
                case REQUEST_CODE_SPECIALITIES:
                    tvSpecialities.setText(R.string.defaultChoice);
                    if (data.hasExtra("EXTRA_SELECTED_ITEM")) {
                        selRHD = null;
                        selSpec = (Product) data.getSerializableExtra("EXTRA_SELECTED_ITEM");
                        tvSpecialities.setText(specialityRenderer.onItemRender(selSpec));
                    }
                    // Picking a product keeps the state and location picks and only refreshes
                    // their labels to the default when they are unset.
                    if (selState == null) {
                        tvState.setText(getString(R.string.defaultChoice));
                    }
                    if (selLoc == null) {
                        tvLocName.setText(R.string.defaultChoice);
                    }

                    break;
            }
        }
    }

    /**
     * Shows the progress view that the given callback dismisses, then forwards every parameter to
     * getGPSDetails. The last parameter hides the field of the same name, so the caller picks the
     * handler.
     */
    private void search(Double lat, Double lon, Integer pid, Integer loc, String st, Integer distance, RPSResponse<List<GPSDetailsResponse>> locationListResponse) {
        Log.d(TAG, String.format("productId %d locationId %d state %s", pid, loc, st));


        GPS gpsAPI = ServiceLocator.get().need(GPS.class);
        showProgressView(getContext().getString(R.string.loadingText));
        gpsAPI.getGPSDetails(getContext(), Utils.getHeader(getContext()),lat,lon, pid,loc, st,distance, locationListResponse);
    }


}
