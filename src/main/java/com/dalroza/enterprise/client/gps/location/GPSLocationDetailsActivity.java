/*
 * Shows one location received as a parcel under "EXTRA_KEY_LOCATION": a map marker at its
 * coordinates, its name, a composed address line and its product names as tags. onCreate unwraps
 * the location, fills the views and copies the products into a field. onResume then draws them
 * through drawTags, so tags are built only after onCreate has run. The map is set up later, when
 * the asynchronous map callback fires. Tapping the address icon opens MapActivity with the name,
 * address and coordinates as extras, and Done closes the screen.
 */
package com.dalroza.enterprise.client.gps.location;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.MapActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.components.gps.model.GPSLocationDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class GPSLocationDetailsActivity extends BaseActivity {
    private GoogleMap map;

    private ImageView ivAddress;
    private RelativeLayout rlSpecs;
    private TagView tgSpecialities;
    private TextView tvDone;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvAddress;

    /**
     * Starts empty and is filled only once, in onCreate, so the repeated drawTags calls from
     * onResume rebuild the same tags rather than adding to the list.
     */
    private List<GPSLocationDetailsResponse.Output.Product> products = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_gpslocation_details);
        initView();

        // The location is unwrapped once and captured by the map callback and both click
        // listeners, so all of them show the same object.
        final GPSLocationDetailsResponse.Output loc = Parcels.unwrap(getIntent().getExtras().getParcelable("EXTRA_KEY_LOCATION"));

        final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                map = gMap;
                // The null check means a map that isn't available leaves the screen without a
                // marker instead of failing.
                if (null != map) {
                    // Latitude and longitude arrive as strings and are parsed here. A value that
                    // isn't a number makes parseDouble throw NumberFormatException inside the
                    // callback. The camera is centred on the marker at zoom 15.
                    final LatLng latLng = new LatLng(Double.parseDouble(loc.getLatitude()), Double.parseDouble(loc.getLongitude()));
                    map.addMarker(new MarkerOptions().position(latLng));
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                            15));
                }
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText(loc.getLocationName());
        tvName.setText(loc.getLocationName());
        tvAddress.setText(getLocationAddress(loc));

        // A null product list leaves products empty, so drawTags adds no tags.
        if (null != loc.getProducts()) {
            products.addAll(loc.getProducts());
        }

        ivAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GPSLocationDetailsActivity.this, MapActivity.class);
                intent.putExtra("AGENCY_NAME", loc.getLocationName());
                intent.putExtra("AGENCY_ADDRESS", getLocationAddress(loc));
                // The coordinates are parsed again on each tap and sent as doubles, while the name
                // and address are sent as strings.
                intent.putExtra("LATITUDE", Double.parseDouble(loc.getLatitude()));
                intent.putExtra("LONGITUDE", Double.parseDouble(loc.getLongitude()));
                startActivity(intent);
            }
        });
    }

    /**
     * Runs from onResume, so it relies on onCreate having filled products first; the tags of an
     * earlier resume are removed. An empty list adds no tags, but the container is still
     * invalidated.
     */
    private void drawTags() {
        tgSpecialities.removeAll();
        if (!products.isEmpty()) {
            List<com.cunoraz.tagview.Tag> tags = new ArrayList<>();

            // One drawable and one text colour are resolved once and shared by every tag, rather
            // than being created per product.
            ColorDrawable colorDrawable = new ColorDrawable(Utils.getColor(this, R.color.tagBg));
            int textColor = Utils.getColor(this, R.color.tagTextColor);

            for (final GPSLocationDetailsResponse.Output.Product product : products) {
                com.cunoraz.tagview.Tag tag = new com.cunoraz.tagview.Tag(product.getProductName());
                tag.background = colorDrawable;
                tag.isDeletable = false;
                tag.tagTextColor = textColor;
                tag.tagTextSize = 10f;
                tags.add(tag);
            }

            tgSpecialities.addTags(tags);
        }

        // Invalidating the parent layout asks it to redraw after the tags change, including when
        // all tags were removed.
        rlSpecs.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawTags();
    }

    /**
     * Joins the non-null parts in order. Primary address, second address and city are each
     * followed by ", ", the state gets no separator, and the zip is prefixed with " - ". For
     * example, primary "1 Main St", second line null, city "Springfield", state "IL" and zip
     * "62701" give "1 Main St, Springfield, IL - 62701". Because each separator depends only on
     * its own part, the result changes shape when later parts are absent.
     */
    private String getLocationAddress(GPSLocationDetailsResponse.Output location) {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != location.getPrimaryAddress()) {
            stringBuilder.append(location.getPrimaryAddress());
            stringBuilder.append(", ");
        }

        if (null != location.getPrimaryAddress2()) {
            stringBuilder.append(location.getPrimaryAddress2());
            stringBuilder.append(", ");
        }

        if (null != location.getCity()) {
            stringBuilder.append(location.getCity());
            stringBuilder.append(", ");
        }

        if (null != location.getState()) {
            stringBuilder.append(location.getState());
        }

        if (null != location.getZip()) {
            stringBuilder.append(" - ");
            stringBuilder.append(location.getZip());
        }

        return stringBuilder.toString();
    }

    /*    ---------------------------- INIT VIEW -------------------------------- */


    private void initView() {

        // Must run after setContentView, and before any field below is used in onCreate.
        rlSpecs = (RelativeLayout) findViewById(R.id.rlSpecs);
        tvDone = (TextView) findViewById(R.id.tvDone);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tgSpecialities = (TagView) findViewById(R.id.tgSpecialities);
        ivAddress = (ImageView) findViewById(R.id.ivAddress);
    }


}
