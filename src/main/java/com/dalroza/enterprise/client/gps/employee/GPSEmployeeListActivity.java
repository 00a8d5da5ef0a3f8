/*
 * Lists the employees of one location, received as a Parceler-wrapped EXTRA_KEY_LOCATION extra,
 * through GPSListAdapter and the renderer defined below. Tapping an employee opens
 * GPSEmployeeDetailsActivity with that employee wrapped under EXTRA_KEY_EMPLOYEE. Tapping the
 * details link asks the GPS service, found through ServiceLocator, for the location's details; a
 * progress view shows while waiting, a success status opens GPSLocationDetailsActivity and
 * anything else shows an alert. The back arrow goes back.
 */
package com.dalroza.enterprise.client.gps.employee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.gps.adapter.GPSListAdapter;
import com.dalroza.enterprise.client.gps.location.GPSLocationDetailsActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.gps.api.GPS;
import com.dalroza.enterprise.server.components.gps.model.Employee;
import com.dalroza.enterprise.server.components.gps.model.GPSLocationDetailsResponse;
import com.dalroza.enterprise.server.components.gps.model.Location;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import org.parceler.Parcels;

import java.util.ArrayList;

public class GPSEmployeeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The chosen employee is wrapped under this key, and GPSEmployeeDetailsActivity reads the same
     * string.
     */
    public static final String EXTRA_KEY_EMPLOYEE = "EXTRA_KEY_EMPLOYEE";

    private ImageView leftArrow;
    private TextView titleText;
    private TextView tvDetails;
    private ListView lvLocations;
    /**
     * Set from the intent in onCreate; onClick later reads its id for the details request.
     */
    private Location loc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gpsemployee_list);

        leftArrow = (ImageView)findViewById(R.id.leftArrow);
        titleText = (TextView)findViewById(R.id.titleText);
        tvDetails = (TextView)findViewById(R.id.tvDetails);
        lvLocations = (ListView)findViewById(R.id.lvLocations);

        Bundle bundle = getIntent().getExtras();
        Parcelable wrapped = bundle.getParcelable("EXTRA_KEY_LOCATION");
        loc =  Parcels.unwrap(wrapped);

        titleText.setText(loc.getLocationName());

        // Both views route to this activity's onClick, which tells them apart by view id.
        leftArrow.setOnClickListener(this);
        tvDetails.setOnClickListener(this);

        // The location's own employee list backs the adapter, and the renderer below casts each
        // item to Employee. A location without a list shows none.
        GPSListAdapter adapter = new GPSListAdapter(this, loc.getEmployees() != null ? loc.getEmployees() : new ArrayList<Employee>(), renderer);
        // renderer is an instance field initialized when the activity object is built, so it is
        // already set when onCreate passes it here.
        lvLocations.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftArrow:
                super.onBackPressed();
                break;
            case R.id.tvDetails:
                // Both response and error dismiss this view, so each outcome of the request clears
                // it.
                showProgressView(getString(R.string.loadingText));
                ServiceLocator.get().need(GPS.class).getLocationDetails(this, Utils.getHeader(this), loc.getLocationID(), new RPSResponse<GPSLocationDetailsResponse>() {

                    @Override
                    public void response(GPSLocationDetailsResponse response) {
                        dismissProgressView();
                        // The status is compared, ignoring case, with the success string resource;
                        // any other value counts as failure.
                        if(response.getStatus().equalsIgnoreCase(getString(R.string.statusSuccess))) {
                            Intent intent = new Intent(GPSEmployeeListActivity.this, GPSLocationDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            // The fetched details from the response, not the location held here,
                            // go to the next screen under the same key this activity read.
                            bundle.putParcelable("EXTRA_KEY_LOCATION", Parcels.wrap(response.getOutput()));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // A non-success status goes through error with the status as the
                            // message, so both failure paths end in the same alert.
                            error(new Throwable(response.getStatus()));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        showAlertMessage(Utils.getErrorMessage(GPSEmployeeListActivity.this, error));
                    }
                });
                break;
        }
    }

    /**
     * ItemRender, renders the Employee list row
     */
    GPSListAdapter.ItemRenderer renderer = new GPSListAdapter.ItemRenderer() {
        @Override
        public String render(Object item) {
            // The cast holds because the adapter above is built only on the location's employee
            // list.
            Employee emp = (Employee) item;
            return emp.getFirstName() + " " + emp.getLastName();
        }

        @Override
        public void onClick(Object item) {
            Employee employee = (Employee) item;
            Intent intent = new Intent(GPSEmployeeListActivity.this, GPSEmployeeDetailsActivity.class);
            Bundle bundle = new Bundle();
            // Wrapped with Parceler because the bundle carries the employee as a Parcelable.
            bundle.putParcelable(EXTRA_KEY_EMPLOYEE, Parcels.wrap(employee));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
