/*
 * Shows one employee's profile, unwrapped with Parceler from the EXTRA_KEY_EMPLOYEE extra.
 * onCreate binds views, fills name, business title, email and contact type, and copies the
 * employee's related locations and products into local lists. onResume then rebuilds the two tag
 * views from those lists, so tags are drawn after the lists are filled and again each time the
 * screen comes back to the foreground. The back arrow finishes the activity.
 */
package com.dalroza.enterprise.client.gps.employee;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.components.gps.model.Employee;
import com.dalroza.enterprise.server.components.gps.model.Location;
import com.dalroza.enterprise.server.components.gps.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class GPSEmployeeDetailsActivity extends BaseActivity {

    private static final String TAG = GPSEmployeeDetailsActivity.class.getSimpleName();

    private ImageView leftArrow;
    private TextView titleText, tvName, tvBusinessTitle, tvEmail, tvContactType;
    private TagView tgLocations, tgSpecialities;
    private RelativeLayout rlLocs, rlSpecs;

    /**
     * Filled once in onCreate and read by drawTags; starting empty lets drawTags skip a group
     * whose list the employee does not have.
     */
    private List<Location> locations = new ArrayList<>();
    private List<Product> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own title bar, with titleText and a back arrow, in place of the
        // action bar.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gpsemployee_details);
        // Must run before the fields are filled below, since it is what assigns the view
        // references.
        initView();

        Bundle bundle = getIntent().getExtras();
        // The same key string GPSEmployeeListActivity uses when it wraps the tapped employee.
        Parcelable wrapped = bundle.getParcelable("EXTRA_KEY_EMPLOYEE");
        Employee employee =  Parcels.unwrap(wrapped);

        // Shown in both the header and the name field; a null name part is printed as "null" by
        // string concatenation.
        String fullName = employee.getFirstName() + " " + employee.getLastName();

        titleText.setText(fullName);
        tvName.setText(fullName);

        tvBusinessTitle.setText(employee.getBusinessTitle());
        tvEmail.setText(employee.getEmailAddress().toLowerCase());
        tvContactType.setText(employee.getContactType());

        // A null related list leaves the local list empty, so drawTags adds no tags for that
        // group.
        if(employee.getRelatedProducts() != null)
            products.addAll(employee.getRelatedProducts());

        if(employee.getRelatedLocation() != null)
            locations.addAll(employee.getRelatedLocation());
    }

    /**
     * Builds one non-deletable tag per location and per product, in place of the tags an earlier
     * call drew. All tags share one background drawable and text color. An empty list adds no
     * tags to its view.
     */
    private void drawTags() {
        tgLocations.removeAll();
        tgSpecialities.removeAll();
        ColorDrawable background = new ColorDrawable(Utils.getColor(this, R.color.tagBg));
        int tagTextColor = Utils.getColor(this, R.color.tagTextColor);

        if(!locations.isEmpty()) {
            List<Tag> tags = new ArrayList<Tag>();
            for (Location loc: locations) {
                Tag tag = new Tag(loc.getLocationName());
                tag.background = background;
                tag.isDeletable = false;
                tag.tagTextColor = tagTextColor;
                tag.tagTextSize = 10;
                tags.add(tag);
            }
            tgLocations.addTags(tags);
        }

        if(!products.isEmpty()) {
            List<Tag> tags = new ArrayList<Tag>();
            for (Product prod : products) {
                Tag tag = new Tag(prod.getProductName());
                tag.background = background;
                tag.isDeletable = false;
                tag.tagTextColor = tagTextColor;
                tag.tagTextSize = 10;
                tags.add(tag);
            }
            tgSpecialities.addTags(tags);
        }

        // Asks both containers to redraw after their tag views were cleared and refilled.
        rlLocs.invalidate();
        rlSpecs.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first show this runs after onCreate, so the lists are already filled when tags are
        // built.
        drawTags();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBusinessTitle = (TextView) findViewById(R.id.tvBusinessTitle);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tgLocations = (TagView) findViewById(R.id.tgLocations);
        tgSpecialities = (TagView) findViewById(R.id.tgSpecialities);
        tvContactType = (TextView) findViewById(R.id.tvContactType);
        leftArrow = (ImageView)findViewById(R.id.leftArrow);
        rlLocs = (RelativeLayout) findViewById(R.id.rlLocs);
        rlSpecs = (RelativeLayout) findViewById(R.id.rlSpecs);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this screen so the activity below it on the back stack shows again.
                finish();
            }
        });
    }
}
