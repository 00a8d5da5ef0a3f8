/*
 * Builds the agency list from a keyword and state search that matches nothing, after signing in.
 * It then waits for the no-data panel and checks that the list was never given an adapter.
 */
package com.dalroza.enterprise.client.cvc.agency;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.cvc.CVCFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgencyListActivityTest {

    @Test
    public void searchWithoutMatchesShowsTheNoDataPanel() {
        // Sign-in has to come before the build, because setup() runs the activity's creation and
        // any loading it starts at that point.
        signIn();
        AgencyListActivity list = Robolectric.buildActivity(AgencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgencyListActivity.class)
                        .putExtra(CVCFragment.EXTRA_SEARCH_KEYWORD_KEY, "lake")
                        .putExtra(CVCFragment.EXTRA_STATE_CODE_KEY, "TX")).setup().get();
        View noData = list.findViewById(R.id.noData);
        // The search answer arrives after setup() returns, so the test polls until the panel turns
        // visible instead of checking it at once.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // A search with no matches leaves the list with no adapter at all, not an empty one, so
        // null is the expected value.
        assertEquals(null, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter());
    }
}
