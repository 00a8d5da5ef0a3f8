/*
 * Plots the locations passed in under "EXTRA_KEY_LOCATIONS" as map markers, one marker per
 * distinct coordinate pair, then fits the camera to all of them once the map has loaded. Tapping a
 * marker opens a PopupWindow listing the locations at that point. Choosing one of them opens
 * GPSEmployeeListActivity. The click listener stores the marker, the window and its measured size
 * in fields. updatePopup reads these fields on every camera move to keep the popup above the
 * marker, or to dismiss it when the marker leaves the visible region.
 */
package com.dalroza.enterprise.client.gps.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.gps.adapter.PopupAdapter;
import com.dalroza.enterprise.client.gps.employee.GPSEmployeeListActivity;
import com.dalroza.enterprise.server.components.gps.model.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class GPSLocationNearByActivity extends AppCompatActivity implements GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener{
    private static final String TAG = GPSLocationNearByActivity.class.getSimpleName();
    private GoogleMap map;
    private List<Location> list;
    /**
     * mMarker, mPopupWindow, mWidth and mHeight are written together by the marker click listener
     * and read by updatePopup. Only mPopupWindow is cleared on dismiss.
     */
    private Marker mMarker;

    private int mHeight;
    private int mWidth;

    private PopupWindow mPopupWindow;
    private TextView titleText;
    private ImageView leftArrow;


    /**
     * Maps each marker to every location whose parsed coordinates are exactly equal to the
     * marker's position, so one marker can stand for several locations.
     */
    private HashMap<Marker, List<Location>> markerLocations = new HashMap<>();

    /**
     * Back first closes an open popup and leaves the screen only when no popup is open.
     */
    @Override
    public void onBackPressed() {
        if (null != mPopupWindow) {
            dismissPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gpslocation_near_by);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.titleNearBySearchResult);

        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list = Parcels.unwrap(getIntent().getExtras().getParcelable("EXTRA_KEY_LOCATIONS"));

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                initMap(gMap);
            }
        });
    }

    private void initMap(GoogleMap gMap) {
        map = gMap;
        if(null != map) {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLng latLng;
            for (Location location : list) {
                latLng = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
                boolean found = false;
                // Scans every existing marker for an exact position match, so the work grows with
                // locations times markers. For example, two locations at (40.0, -75.0) share one
                // marker with a two-item list, while one at (40.0001, -75.0) gets its own marker.
                for(Map.Entry<Marker, List<Location>> entry: markerLocations.entrySet()) {
                    if (entry.getKey().getPosition().equals(latLng)) {
                        found = true;
                        entry.getValue().add(location);
                    }
                }
                if (!found) {
                    Marker marker = map.addMarker(new MarkerOptions().position(latLng));
                    // Only the first location at a position adds a point to the bounds, since
                    // repeated points would not change them.
                    builder.include(latLng);
                    markerLocations.put(marker, new ArrayList<Location>());
                    markerLocations.get(marker).add(location);
                }
            }

            // With an empty list no point was included, and build() throws IllegalStateException.
            final LatLngBounds bounds = builder.build();

            // newLatLngBounds with only a padding needs the map view to have its size, so the move
            // waits until the map has loaded. The padding is 100 pixels on each side.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                    map.moveCamera(cu);
                }
            });

            map.setOnMarkerClickListener(markerClickListener);
            map.setOnCameraMoveListener(this);
            map.setOnCameraMoveStartedListener(this);
        }

    }

    GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(final Marker marker) {

            // Closing any earlier popup first keeps at most one popup window open.
            dismissPopup();

            final View popup = getPopupView(markerLocations.get(marker));
            final PopupWindow window = new PopupWindow(popup, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // The popup is measured before it is shown, so updatePopup can centre it horizontally
            // on the marker and place it above the marker.
            popup.measure(width, height);
            mWidth = popup.getMeasuredWidth();
            mHeight = popup.getMeasuredHeight();
            mMarker = marker;
            mPopupWindow = window;
            updatePopup();
            // Returning true consumes the tap, so the map does not run its default marker
            // handling, such as its own info window and camera move.
            return true;
        }
    };

    private View getPopupView(List<Location> locations) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.popup, null);
        ListView listView = (ListView) popupView.findViewById(R.id.lvLocations);
        PopupAdapter adapter = new PopupAdapter(this, locations, new PopupAdapter.ClickListener() {
            @Override
            public void onClick(Location location) {
                Log.d(TAG, location.getLocationName());
                Intent intent = new Intent(GPSLocationNearByActivity.this, GPSEmployeeListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_KEY_LOCATION", Parcels.wrap(location));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        return popupView;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        updatePopup();
    }

    @Override
    public void onCameraMove() {
        updatePopup();
    }

    /**
     * Does nothing until a marker has been tapped, or after the popup has been dismissed, because
     * mPopupWindow is then null.
     */
    private void updatePopup() {
        if (mMarker == null || mPopupWindow == null) {
            return;
        }
        boolean onScreen = map.getProjection()
                .getVisibleRegion()
                .latLngBounds
                .contains(mMarker.getPosition());
        if (onScreen) {
            if (!mPopupWindow.isShowing()) {
                // A newly created window is shown at the origin once, and the update call below
                // then moves it to the marker.
                mPopupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
            }
            Point markerPosition = map.getProjection().toScreenLocation(mMarker.getPosition());
            // The window is centred on the marker's x and raised by its own height minus 100
            // pixels. For example, a marker at screen point (540, 800) with a 300×200 popup places
            // the window at (390, 700). The -1 arguments keep the current size.
            mPopupWindow.update(markerPosition.x - (mWidth / 2), markerPosition.y - mHeight + 100, -1, -1);
        } else {
            // Dismissing also nulls the window, so later camera moves leave the popup closed until
            // another marker is tapped.
            dismissPopup();
        }
    }

    @Override
    protected void onDestroy() {
        // An open popup's window goes with the screen.
        dismissPopup();
        super.onDestroy();
    }

    private void dismissPopup() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
