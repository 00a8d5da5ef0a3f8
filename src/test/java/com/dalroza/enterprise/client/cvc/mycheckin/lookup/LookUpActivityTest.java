/*
 * Opens the agency lookup for a check-in whose producer, Harbor View Agency, matches no agency,
 * and waits for the no-data panel. A two-letter search is then refused with an alert, and the
 * screen stays open. A four-letter search lists Lakeside Insurance Group and hides the panel.
 */
package com.dalroza.enterprise.client.cvc.mycheckin.lookup;

import static com.dalroza.enterprise.TestSupport.signIn;
import static com.dalroza.enterprise.TestSupport.waitFor;
import static com.dalroza.enterprise.client.cvc.CvcScreens.alertMessage;
import static com.dalroza.enterprise.client.cvc.CvcScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookUpActivityTest {

    @Test
    public void unknownProducerFindsNoAgencyAndShortSearchIsRefused() {
        signIn();
        // Only the producer name is set on the check-in, and the screen's first search uses it.
        ProducerCheckIn checkIn = new ProducerCheckIn();
        checkIn.setProducer("Harbor View Agency");
        LookUpActivity lookUp = Robolectric.buildActivity(LookUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookUpActivity.class)
                        .putExtra(LookUpActivity.EXTRA_PRODUCER_DETAILS, checkIn)).setup().get();
        View noData = lookUp.findViewById(R.id.noData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);

        TextView search = lookUp.findViewById(R.id.searchEdit);
        search.setText("la");
        // searchProspect is called directly with the field, in the way its click handler would be.
        lookUp.searchProspect(search);
        assertEquals(lookUp.getString(R.string.cvcInputErrorMsg), alertMessage());
        // A refused search only alerts, and the lookup screen stays open.
        assertFalse(lookUp.isFinishing());

        search.setText("lake");
        lookUp.searchProspect(search);
        RecyclerView agencies = lookUp.findViewById(R.id.searchList);
        assertEquals("Lakeside Insurance Group", ((TextView) row(agencies, 0).findViewById(R.id.producerName)).getText().toString());
        // Once a search finds an agency, the no-data panel is hidden again.
        assertEquals(View.GONE, noData.getVisibility());
    }
}
