/*
 * Shows one agency's location on a Google map, using coordinates passed in the launching intent
 * or, when those are absent, a lookup of the passed address. onCreate reads the extras, and
 * onStart shows a progress view and asks the map fragment for its map. onMapReady then geocodes on
 * a worker thread with the device Geocoder and moves the camera on the main thread. If the device
 * lookup yields no coordinates, the address goes to the app's GeoCoder service, whose reply either
 * updates the map through updateMap or shows an alert that closes the activity. latitude and
 * longitude are shared between the worker thread and the main thread.
 */
package com.dalroza.enterprise.client.common;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.geocoder.api.GeoCoder;
import com.dalroza.enterprise.server.components.geocoder.model.GeoCoderData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.io.IOException;
import java.util.List;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    private String agencyNameStr;
    private String addressStr;
    // 360 marks a coordinate as not yet known
    private double latitude = 360, longitude = 360;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.map_layout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            agencyNameStr = extras.getString("AGENCY_NAME");
            addressStr = extras.getString("AGENCY_ADDRESS");
            // A missing coordinate extra falls back to 360, so the lookup path runs; with no
            // extras at all, the fields keep their initial 360.
            latitude = extras.getDouble("LATITUDE", 360);
            longitude = extras.getDouble("LONGITUDE", 360);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgressView(getString(R.string.loadingText));
        Handler handler = new Handler();
        // Posting defers the fragment lookup to a later message on the main thread, after onStart
        // has returned. The fragment with id map must be in map_layout for the cast result to be
        // usable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFrag.getMapAsync(MapActivity.this);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        // The device geocoder blocks on the network, so it runs on a worker thread and the map is
        // updated back on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs only when both coordinates are unknown. If just one was passed,
                // it is skipped, and the check below sends the address to the service.
                if (latitude == 360 && longitude == 360) {
                    Address address;
                    try {
                        // A null address from the helper throws on hasLatitude and lands in the
                        // catch, as does any other failure, which resets both values to 360 so the
                        // service lookup runs.
                        address = getLocationFromAddress(addressStr);
                        if (address.hasLatitude())
                            latitude = address.getLatitude();
                        if (address.hasLongitude())
                            longitude = address.getLongitude();
                    } catch (Exception e) {
                        longitude = 360;
                        latitude = 360;
                    }
                }
                // The map and views may only be touched on the main thread, so the result is
                // handed over with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressView();
                        // Zoom 15 centres closely on the point, and the marker is added only when
                        // there is an agency name to title it.
                        if (latitude != 360 && longitude != 360) {
                            LatLng latLng = new LatLng(latitude, longitude);
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                            googleMap.animateCamera(cameraUpdate);
                            if (!TextUtils.isEmpty(agencyNameStr))
                                googleMap.addMarker(new MarkerOptions().position(latLng).title(agencyNameStr));
                        } else {
                            // The progress view was just dismissed, so it is shown again while the
                            // service call is pending.
                            showProgressView(getString(R.string.loadingText));
                            getLocationUsingApi(addressStr);
                        }
                    }
                });
            }
        }).start();
    }

    private void updateMap(GeoCoderData geoCoderData) {
        try {
            // Only the first result is used. An empty result list or a missing geometry throws,
            // and the catch leaves the map unchanged with no alert.
            GeoCoderData.Location location = geoCoderData.getResultList().get(0).getGeometry().getLocation();
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                googleMap.animateCamera(cameraUpdate);
                if (!TextUtils.isEmpty(agencyNameStr))
                    googleMap.addMarker(new MarkerOptions().position(latLng).title(agencyNameStr));

            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the device Geocoder for up to five matches and returns the first, or null when there
     * are none or the lookup fails with IOException. It blocks, so it runs off the main thread.
     */
    public Address getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<Address> addresses=null;

        try {
            // May throw an IOException
            addresses = coder.getFromLocationName(strAddress, 5);
            if (addresses == null || addresses.size() == 0) {
                return null;
            }
         } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return addresses.get(0);
    }

    private void getLocationUsingApi(String address) {
        ServiceLocator.get().need(GeoCoder.class).getLocationFromAddress(
                this, address, new RPSResponse<GeoCoderData>() {
                    @Override
                    public void response(GeoCoderData geoCoderData) {
                        dismissProgressView();
                        // Success is decided by comparing the service's status string with the
                        // okText resource; a null reply or any other status shows the alert.
                        if (geoCoderData != null && geoCoderData.getStatus().equals(getString(R.string.okText))) {
                            updateMap(geoCoderData);
                        } else {
                            // Either confirming or cancelling the alert finishes the activity,
                            // since there is no location to show.
                            showAlertMessage(getString(R.string.alertTitleText),
                                    getString(R.string.locationFetchErrorMsg),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    },
                                    new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            finish();
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        // The service reports failures here; the message comes from Utils, and the
                        // dialog closes the activity the same way.
                        String message = Utils.getErrorMessage(MapActivity.this, throwable);
                        showAlertMessage(getString(R.string.alertTitleText),
                                message,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                    }
                });
    }


}
