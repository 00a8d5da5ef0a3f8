/*
 * Hosts one module fragment at a time in R.id.contentFrame, and the drawer list switches between
 * them. One index serves the drawer rows, the R.array.navItems titles and the switch in
 * createModule, so the three must keep the same order. Each switch clears the back-press
 * listeners, so a module has to register after it is shown. Back then closes the drawer first,
 * asks the listeners in order, and only then leaves the activity.
 */
package com.dalroza.enterprise.client.drawer;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.cvc.CVCFragment;
import com.dalroza.enterprise.client.cvcreport.CVCReportsFragment;
import com.dalroza.enterprise.client.dashboard.DashBoardFragment;
import com.dalroza.enterprise.client.gps.search.GPSSearchFragment;
import com.dalroza.enterprise.client.marketinglibrary.MarketingLibraryFragment;
import com.dalroza.enterprise.client.producercheckin.ProducerCheckInFragment;
import com.dalroza.enterprise.client.productionanalysis.ProductionAnalysisFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the modules in a drawer and shows the chosen module's fragment. NAV_ITEM_INDEX picks the
 * module to open with; PRODUCER_ID is handed to it in its arguments.
 */
public class NavigationDrawer extends BaseActivity {

    public static final String NAV_ITEM_INDEX = "NAV_ITEM_INDEX";
    public static final String PRODUCER_ID = "PRODUCER_ID";

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Filled by the shown module through addBackPressListener and cleared on every module switch.
     */
    private final List<BackPressListener> backPressListeners = new ArrayList<>();

    public interface BackPressListener {
        /**
         * @return true when the press was handled and the screen stays.
         */
        boolean onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer_layout);
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerList = findViewById(R.id.drawerList);
        final String[] items = getResources().getStringArray(R.array.navItems);
        // The activated row layout lets setItemChecked in showModule mark the current module.
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, items));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick from the drawer carries no producer id.
                showModule(position, null);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.openDrawerText, R.string.closeDrawerText);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Matches the drawer icon to the drawer's current open or closed state.
        drawerToggle.syncState();
        // On recreation the FragmentManager restores the module already shown, so only a fresh
        // start opens one. Without NAV_ITEM_INDEX it opens index 0, the dashboard.
        if (savedInstanceState == null) {
            showModule(getIntent().getIntExtra(NAV_ITEM_INDEX, 0), getIntent().getStringExtra(PRODUCER_ID));
        }
    }

    /**
     * Replaces the shown module by the one at the given index of R.array.navItems.
     */
    public void showModule(int index, String producerId) {
        Fragment fragment = createModule(index);
        // An index outside 0 to 6 changes nothing and leaves the current module and title in
        // place.
        if (fragment == null) {
            return;
        }
        // Every module gets a bundle, empty when there is no producer id, so getArguments is not
        // null for it.
        Bundle arguments = new Bundle();
        if (producerId != null) {
            arguments.putString(PRODUCER_ID, producerId);
        }
        fragment.setArguments(arguments);
        // Cleared first, so listeners of the replaced module never handle a later back press.
        backPressListeners.clear();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Modules that page with the activity's FragmentManager leave their pages behind.
        for (Fragment old : fragmentManager.getFragments()) {
            // commitNow applies each removal at once, so the replace below starts with no
            // fragments left.
            fragmentManager.beginTransaction().remove(old).commitNow();
        }
        fragmentManager.beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        // Example: showModule(2, null) shows CVCReportsFragment, checks the third drawer row and
        // sets the third navItems title.
        drawerList.setItemChecked(index, true);
        setTitle(getResources().getStringArray(R.array.navItems)[index]);
    }

    private Fragment createModule(int index) {
        switch (index) {
            case 0:
                return new DashBoardFragment();
            case 1:
                return new CVCFragment();
            case 2:
                return new CVCReportsFragment();
            case 3:
                return new MarketingLibraryFragment();
            case 4:
                return new GPSSearchFragment();
            case 5:
                return new ProducerCheckInFragment();
            case 6:
                return new ProductionAnalysisFragment();
            default:
                return null;
        }
    }

    /**
     * Shows the given page of the dashboard, when the dashboard is the module shown.
     */
    public void moveToPage(int index) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // With any other module shown, the call does nothing.
        if (fragment instanceof DashBoardFragment) {
            ((DashBoardFragment) fragment).moveToPage(index);
        }
    }

    public void addBackPressListener(BackPressListener listener) {
        backPressListeners.add(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button to open or close the drawer, and other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Asked in registration order. The first listener that returns true stops the rest and
        // keeps the screen.
        for (BackPressListener listener : backPressListeners) {
            if (listener.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
