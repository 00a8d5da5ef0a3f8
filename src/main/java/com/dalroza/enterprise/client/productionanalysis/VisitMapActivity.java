/*
 * Reads the CRM, sid, year, month and type from the launching intent, requests that month's
 * map-and-visits data, groups the returned agencies by exact coordinates and puts one marker per
 * group on a Google map. The map load and the request run side by side, so addMarkers is called
 * from both onMapReady and prepareMarkers and places markers only once both the map and the data
 * exist. markerData holds the grouped rows, and markerPopups maps each placed marker to its rows.
 * Tapping a marker opens a PopupWindow above it, which closes on back, on another tap or when the
 * camera moves. An empty or failed reply shows an alert that closes the screen.
 */
package com.dalroza.enterprise.client.productionanalysis;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.productionanalysis.model.PopupData;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.productionanalysis.api.ProductionAnalysis;
import com.dalroza.enterprise.server.components.productionanalysis.model.MapAndChartData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the agencies the selected CRM visited in the selected month as map markers. Agencies at
 * identical coordinates share one marker; tapping a marker opens a popup with each agency's
 * visits and new revenue.
 */
public class VisitMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener {

    /**
     * Stay null when the intent has no extras, and are sent to the request as they are.
     */
    private String selectedCRM, selectedCRMSid, selectedYear, selectedMonth, selectedType;
    /**
     * Null until onMapReady, which addMarkers checks before placing anything.
     */
    private GoogleMap googleMap;
    /**
     * Non-null only while a popup is shown; onBackPressed relies on this.
     */
    private PopupWindow popupWindow;

    /**
     * One entry per marker: its position and the popup rows of the agencies there. Filled from
     * the response, and put on the map once both the data and the map are there.
     */
    private final Map<LatLng, List<PopupData>> markerData = new LinkedHashMap<>();
    /**
     * Being non-empty marks the markers as placed, so a second addMarkers call does not add them
     * again; each key is the Marker that addMarker returned, which the click listener looks up.
     */
    private final HashMap<Marker, List<PopupData>> markerPopups = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.visit_map_layout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedCRM = bundle.getString(ProductionAnalysisFragment.SELECTED_CRM);
            selectedCRMSid = bundle.getString(ProductionAnalysisFragment.SELECTED_CRM_SID);
            selectedYear = bundle.getString(ProductionAnalysisFragment.SELECTED_YEAR);
            selectedMonth = bundle.getString(ProductionAnalysisFragment.SELECTED_MONTH);
            selectedType = bundle.getString(ProductionAnalysisFragment.SELECTED_TYPE);
        }

        ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.visitMapText));
        ImageView backBtn = findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later, either before or after the response.
        mapFragment.getMapAsync(this);

        // Stays up until either response or error dismisses it.
        showProgressView(getString(R.string.loadingText));
        getMapAndVisits();
    }

    @Override
    public void onBackPressed() {
        // With a popup open, back closes only the popup, and a second back leaves the screen.
        if (popupWindow != null) {
            dismissPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        // If the data came first, the markers are placed here; otherwise this returns and
        // prepareMarkers places them.
        addMarkers();
    }

    /**
     * Groups the month's agencies by position; agencies at exactly the same point share a marker.
     */
    private void prepareMarkers(List<MapAndChartData.VisitMap> visitMapList) {
        for (MapAndChartData.VisitMap visitMap : visitMapList) {
            // LatLng compares its exact values, so agencies share a marker only when both
            // coordinates match; for example, three agencies of which two share a point give two
            // entries, the first holding two rows, kept in first-seen order by the LinkedHashMap.
            LatLng latLng = new LatLng(visitMap.getLatitude(), visitMap.getLongitude());
            PopupData popupData = new PopupData();
            popupData.setAgencyName(visitMap.getAgencyName());
            popupData.setVisits(visitMap.getVisits());
            popupData.setRevenue(visitMap.getNewRevenue());
            if (!markerData.containsKey(latLng)) {
                markerData.put(latLng, new ArrayList<PopupData>());
            }
            markerData.get(latLng).add(popupData);
        }
        addMarkers();
    }

    private void addMarkers() {
        // Places markers only when the map is ready, there is data and none have been placed yet.
        if (googleMap == null || markerData.isEmpty() || !markerPopups.isEmpty()) {
            return;
        }
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Map.Entry<LatLng, List<PopupData>> entry : markerData.entrySet()) {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(entry.getKey()));
            markerPopups.put(marker, entry.getValue());
            builder.include(entry.getKey());
        }
        // The guard above ensures at least one point is included, which build needs.
        final LatLngBounds bounds = builder.build();
        // newLatLngBounds with padding needs the map's laid-out size, so the camera moves once
        // the map has loaded.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The 100 is padding, in pixels, around the markers' bounds.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Keeps at most one popup open.
                dismissPopup();
                View popup = getPopupView(markerPopups.get(marker));
                // The popup keeps its layout's width.
                int width = popup.getLayoutParams().width;
                // Measuring at the exact layout width with unbounded height gives the height used
                // to lift the popup above the marker.
                popup.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                // With width 300, a marker at screen point (500, 800) and a measured height of
                // 200, the popup is shown at x 350, y 600.
                Point point = googleMap.getProjection().toScreenLocation(marker.getPosition());
                popupWindow = new PopupWindow(popup, width, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Centred above the marker.
                popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY,
                        point.x - width / 2, point.y - popup.getMeasuredHeight());
                // Returning true consumes the tap; returning false would let the map's default
                // handling move the camera, and onCameraMoveStarted would close the new popup.
                return true;
            }
        });
        // Set here, once markers exist, so camera moves close any popup.
        googleMap.setOnCameraMoveStartedListener(this);
    }

    /**
     * One row per agency: its name, its visits and its new revenue as "$ %.2f".
     */
    private View getPopupView(List<PopupData> popupDataList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating against the content view without attaching gives the root its layout params,
        // so the width read in the click listener comes from the layout.
        View popupView = inflater.inflate(R.layout.visit_popup, findViewById(android.R.id.content), false);
        LinearLayout rows = popupView.findViewById(R.id.popupRows);
        for (PopupData popupData : popupDataList) {
            // Rows follow the list's order; a revenue of 1234.5 shows as "$ 1234.50".
            View row = inflater.inflate(R.layout.statistics_row, rows, false);
            ((TextView) row.findViewById(R.id.agencyNameText)).setText(popupData.getAgencyName());
            ((TextView) row.findViewById(R.id.visitsText)).setText(popupData.getVisits());
            ((TextView) row.findViewById(R.id.newRevenueText)).setText("$ " + String.format("%.2f", popupData.getRevenue()));
            rows.addView(row);
        }
        return popupView;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // The popup is placed at the marker's screen point, so it closes when the map moves.
        dismissPopup();
    }

    /**
     * Does nothing when no popup is open; clearing the field lets onBackPressed fall through to
     * leaving the screen.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The same map-and-visits request as the chart screen; only the agencies visited in the
     * selected month are used here.
     */
    private void getMapAndVisits() {
        // The month goes to the server as its full name, converted by Utils.getFullMonthName.
        ServiceLocator.get()
                .need(ProductionAnalysis.class)
                .getMapAndVisits(VisitMapActivity.this,
                        selectedCRM,
                        selectedYear, Utils.getFullMonthName(selectedMonth),
                        selectedCRMSid,
                        selectedType,
                        new RPSResponse<MapAndChartData>() {

                            @Override
                            public void response(MapAndChartData response) {
                                dismissProgressView();
                                // Markers are built only for a success status with a non-empty
                                // visit list.
                                if (response != null && getString(R.string.statusSuccess).equals(response.getStatus())
                                        && response.getOutput().getVisitMapList() != null
                                        && !response.getOutput().getVisitMapList().isEmpty()) {
                                    prepareMarkers(response.getOutput().getVisitMapList());
                                } else {
                                    // No visits in the month: there is nothing to place, so the
                                    // alert closes the screen.
                                    String message = response == null || getString(R.string.statusSuccess).equals(response.getStatus())
                                            ? getString(R.string.noDataAvailable) : response.getMessage();
                                    // A null reply or a success with no visits shows
                                    // noDataAvailable; any other status shows the server's
                                    // message.
                                    showClosingAlert(message);
                                }
                            }

                            @Override
                            public void error(Throwable throwable) {
                                dismissProgressView();
                                // A failed request closes the screen in the same way, with the
                                // text from Utils.getErrorMessage.
                                showClosingAlert(Utils.getErrorMessage(VisitMapActivity.this, throwable));
                            }
                        });
    }

    /**
     * An alert whose OK, or cancel, closes the screen.
     */
    private void showClosingAlert(String message) {
        // Both OK and cancelling the dialog finish the activity, so the user never stays on an
        // empty map.
        showAlertMessage(getString(R.string.alertTitleText), message, new DialogInterface.OnClickListener() {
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
