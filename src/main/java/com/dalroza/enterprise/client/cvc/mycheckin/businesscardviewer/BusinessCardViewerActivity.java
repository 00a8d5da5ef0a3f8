package com.dalroza.enterprise.client.cvc.mycheckin.businesscardviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jsibbold.zoomage.ZoomageView;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;

/**
 * Shows the image held in byteArray in a zoomable view. The caller sets byteArray before starting
 * this screen, and onDestroy clears it once the screen finishes (a recreation keeps it).
 */
public class BusinessCardViewerActivity extends BaseActivity {
    public static final String EXTRA_BUSINESS_CARD = "EXTRA_BUSINESS_CARD";
    private ZoomageView businessCardView;

    public static byte[] byteArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
       setContentView(R.layout.business_card_viewer);

        // If no bytes were set, the layout is shown without an image.
        if (byteArray != null) {
            businessCardView = (ZoomageView) findViewById(R.id.businessCardView);
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            businessCardView.setImageBitmap(bitmap);

        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            byteArray = null;
        }
    }
}
