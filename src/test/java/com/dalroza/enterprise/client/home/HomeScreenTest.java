package com.dalroza.enterprise.client.home;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalroza.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void drawerListsTheModules() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ListView list = home.findViewById(R.id.drawerList);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Dashboard", list.getAdapter().getItem(0));
    }
}
