/*
 * Lists the locations found by a search, passed in as a parcel under "EXTRA_KEY_LOCATIONS", and
 * shows the query text passed under "EXTRA_KEY_SEARCH_QUERY". GPSListAdapter draws each row with
 * the text returned by the listener's render and reports taps through its onClick. A tapped
 * location that has employees is wrapped again and handed to GPSEmployeeListActivity. One without
 * employees shows an alert instead.
 */
package com.dalroza.enterprise.client.gps.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.gps.adapter.GPSListAdapter;
import com.dalroza.enterprise.client.gps.employee.GPSEmployeeListActivity;
import com.dalroza.enterprise.server.components.gps.model.Location;

import java.util.List;

import org.parceler.Parcels;

public class GPSLocationListActivity extends BaseActivity {
    /**
     * The key under which a tapped location is passed to the employee list, matching the key that
     * activity's sibling screens read.
     */
    public static final String EXTRA_KEY_LOCATION = "EXTRA_KEY_LOCATION";

    private TextView titleText;
    private ImageView leftArrow;
    private TextView tvQuery;
    private ListView lvLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_gpslocation_list);
        titleText = (TextView) findViewById(R.id.titleText);
        tvQuery = (TextView) findViewById(R.id.tvSearchQuery);
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvLocations = (ListView) findViewById(R.id.lvLocations);

        Bundle bundle = getIntent().getExtras();

        // The list and the query are read from the same extras bundle that started this screen.
        List<Location> locations = Parcels.unwrap(bundle.getParcelable("EXTRA_KEY_LOCATIONS"));
        String searchQuery = bundle.getString("EXTRA_KEY_SEARCH_QUERY");

        tvQuery.setText(searchQuery);
        titleText.setText(R.string.titleSearchResult);

        GPSListAdapter adapter = new GPSListAdapter(this, locations, listener);
        lvLocations.setAdapter(adapter);
    }

    /**
     * As a field initializer, this is assigned when the activity is constructed, before onCreate
     * runs, so the adapter created in onCreate always receives a non-null listener.
     */
    GPSListAdapter.ItemRenderer listener = new GPSListAdapter.ItemRenderer() {
        @Override
        public String render(Object data) {
            Location loc = (Location) data;
            return loc.getLocationName();
        }

        @Override
        public void onClick(Object item) {
            Location location = (Location) item;
            // Both a null list and an empty list of employees lead to the alert, so the employee
            // screen is opened only for a location with at least one employee.
            if (null == location.getEmployees() || location.getEmployees().size() == 0) {
                showAlertMessage(getString(R.string.alert), getString(R.string.alertNoDataFound));
            } else {
                Intent intent = new Intent(GPSLocationListActivity.this, GPSEmployeeListActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_KEY_LOCATION, Parcels.wrap(location));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
}
