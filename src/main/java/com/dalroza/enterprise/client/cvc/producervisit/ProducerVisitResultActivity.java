/*
 * Shows the agency name as the title and the visit's result description, both read from the
 * launching intent's extras. When the extras are missing, the title is left empty and the
 * description shows N/A. The back arrow only finishes the activity.
 */
package com.dalroza.enterprise.client.cvc.producervisit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;

public class ProducerVisitResultActivity extends BaseActivity {

    private TextView titleTV, descTV;
    private ImageView backBtn;
    private String agencyName, resultDesc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.producer_visit_result_layout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            agencyName = bundle.getString("AGENCY_NAME");
            resultDesc = bundle.getString("RESULT_DESC");
        }
        init();
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.titleText);
        titleTV.setText(agencyName);
        descTV = (TextView) findViewById(R.id.descText);
        // A null or empty description both show N/A, since TextUtils.isEmpty treats them the same.
        descTV.setText(TextUtils.isEmpty(resultDesc) ? "N/A" : resultDesc);
        backBtn = (ImageView) findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
