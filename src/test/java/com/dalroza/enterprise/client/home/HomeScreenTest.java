/*
 * Robolectric check of the home activity's module drawer. It starts the stub server, builds the
 * activity and checks the drawer adapter's count and first entry. It then lets the first module's
 * view pager get its adapter, clicks an entry, and expects the content frame and the title to
 * switch to CVC reports.
 */
package com.dalroza.enterprise.client.home;

import static com.dalroza.enterprise.TestSupport.server;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvcreport.CVCReportsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void drawerListsTheModulesAndShowsThePickedOne() {
        server();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ListView list = home.findViewById(R.id.drawerList);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Dashboard", list.getAdapter().getItem(0));
        // The first module, the dashboard, loads; its reply is not left to reach a later test.
        waitFor(() -> ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null);
        // The null view, position 2 and id 2 pick the third drawer entry, which the two assertions
        // below expect to be CVC reports.
        list.performItemClick(null, 2, 2);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof CVCReportsFragment);
        assertEquals("CVC Reports", home.getTitle().toString());
    }
}
