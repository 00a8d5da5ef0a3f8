/*
 * Downloads a PDF through the MarketingLibrary service and shows it full screen in a PDFView. The
 * URL and file name come from the KEY_URL and KEY_FILE_NAME extras. The service callback receives
 * a local file path, which is loaded into the viewer. A null path or an error shows an alert whose
 * OK and cancel both close the screen, so the user is never left on an empty viewer.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.github.barteksc.pdfviewer.PDFView;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.marketinglibrary.api.MarketingLibrary;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.io.File;

public class PDFViewerActivity extends BaseActivity {

    private static final String TAG = PDFViewerActivity.class.getSimpleName();
    private PDFView pvContent;
    private ImageButton ibClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_pdfviewer);
        pvContent = findViewById(R.id.pvContent);
        ibClose = findViewById(R.id.ibClose);

        // The progress view is shown before the request starts, and both callbacks dismiss it
        // first.
        showProgressView(getString(R.string.pdfDownloading));
        String url = getIntent().getStringExtra("KEY_URL");
        String fileName = getIntent().getStringExtra("KEY_FILE_NAME");
        MarketingLibrary marketingLibrary = ServiceLocator.get().need(MarketingLibrary.class);
        marketingLibrary.downloadPdf(this, Utils.getHeader(PDFViewerActivity.this), url, fileName, new RPSResponse<String>() {
            @Override
            public void response(String filePath) {
                dismissProgressView();
                // The callback passes the path of the downloaded file, which the viewer reads from
                // disk.
                if (filePath != null) {
                    pvContent.fromFile(new File(filePath)).load();
                } else {
                    showAlertMessage(getString(R.string.alertTitleText), getString(R.string.pdfDownloadFailed), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    // Logged only for the null-path case; the error callback below does not log.
                    Log.d(TAG, "Failed");
                }
            }

            @Override
            public void error(Throwable exception) {
                dismissProgressView();
                // Here the failure text is the title, and the message Utils derives from the
                // exception is the body.
                showAlertMessage(getString(R.string.pdfDownloadFailed), Utils.getErrorMessage(PDFViewerActivity.this, exception), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            }
        });

        // The close button finishes at any time, including while the download is still running.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
