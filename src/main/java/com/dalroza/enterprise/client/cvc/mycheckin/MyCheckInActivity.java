/*
 * Lists the signed-in user's producer check-ins and lets the user act on each one. onCreate loads
 * the list for the stored USERNAME through the IMyCheckIns service. Each load that gets a response
 * builds a new MyCheckInAdapter, whose three row callbacks record the tapped check-in in
 * selectedProducer and then open the lookup screen, open the add-prospect screen, or download the
 * business card image. Results from the first two screens arrive in onActivityResult, which only
 * sets flags and edits selectedProducer. onResume then either posts the changed check-in through
 * IProducerCheckIn and reloads, or simply reloads the list.
 */
package com.dalroza.enterprise.client.cvc.mycheckin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.DividerItemDecoration;
import com.dalroza.enterprise.client.cvc.mycheckin.addprospect.AddProspect;
import com.dalroza.enterprise.client.cvc.mycheckin.businesscardviewer.BusinessCardViewerActivity;
import com.dalroza.enterprise.client.cvc.mycheckin.lookup.LookUpActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.OnDateSelectListener;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvc.mycheckin.api.IMyCheckIns;
import com.dalroza.enterprise.server.components.producercheckin.api.IProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckInResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCheckInActivity extends BaseActivity {

    private RecyclerView producerCheckInRecyclerView;
    private MyCheckInAdapter adapter;
    /**
     * Latest list returned by the server; null until the first load succeeds, and a null response
     * makes updateAdapter show the empty view.
     */
    private List<ProducerCheckIn> producerCheckInList;
    /**
     * Set by onActivityResult when a child screen returns a visit id and consumed by onResume, so
     * the server update runs once this activity is back in front instead of inside the result
     * callback.
     */
    private boolean updateProspectStatus = false;
    /**
     * Taken from the EXTRA_PRODUCER_UPDATED result flag; onResume reloads the list and clears it,
     * but only when no prospect status update is pending.
     */
    private boolean updateCheckInList = false;
    private RelativeLayout noData;
    /**
     * Check-in from the most recently tapped row; onActivityResult writes the returned visit id
     * into this same object, so every row callback sets it before starting a child screen.
     */
    private ProducerCheckIn selectedProducer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.my_check_in);
        initViews();
        // Whichever getMyCheckIns callback fires dismisses this progress view.
        showProgressView(getString(R.string.loadingText));
        getMyCheckIns(StorageService.getInstance().getString("USERNAME"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Android calls onActivityResult before onResume when returning from a started activity,
        // so flags set there are already visible here. If both flags are set, only the status
        // update runs and updateCheckInList stays true until a later resume; a successful status
        // update reloads the list anyway.
        if (updateProspectStatus) {
            updateProspectStatus = false;
            if (selectedProducer != null) {
                updateProspectStatus(selectedProducer);
            }
        } else if (updateCheckInList) {
            showProgressView(getString(R.string.loadingText));
            getMyCheckIns(StorageService.getInstance().getString("USERNAME"));
            updateCheckInList = false;
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.myCheckIn));
        ImageView leftArrow = (ImageView) findViewById(R.id.leftArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noData = (RelativeLayout) findViewById(R.id.noData);

        producerCheckInRecyclerView = (RecyclerView) findViewById(R.id.checkInList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        producerCheckInRecyclerView.setLayoutManager(layoutManager);
        producerCheckInRecyclerView.addItemDecoration(new DividerItemDecoration(this));
    }

    private void openDatePicker(Calendar dateToUse, Calendar minDate, Calendar maxDate, final OnDateSelectListener onDateSelectListener) {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        onDateSelectListener.onDateSelected(calendar);
                    }
                },
                dateToUse.get(Calendar.YEAR),
                dateToUse.get(Calendar.MONTH),
                dateToUse.get(Calendar.DATE)

        );
        datePickerDialog.setAccentColor(Utils.getColor(this, R.color.colorPrimaryDark));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        if (minDate != null) {
            Calendar min = Calendar.getInstance();
            min.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE));
            datePickerDialog.setMinDate(min);
        }
        if (maxDate != null) {
            Calendar max = Calendar.getInstance();
            max.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));
            datePickerDialog.setMaxDate(max);
        }
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Fetches the check-ins for the given user id and hands the result to updateAdapter. The
     * failure and error callbacks only show the empty view and leave any adapter set earlier in
     * place.
     */
    private void getMyCheckIns(String userId) {
        ServiceLocator.get().need(IMyCheckIns.class).
                getMyCheckIns(this, Utils.getHeader(this),
                        userId, new ResponseCallback<List<ProducerCheckIn>>() {
                            @Override
                            public void response(List<ProducerCheckIn> response) {
                                // The empty view is hidden first; updateAdapter shows it again
                                // when the response list is null.
                                noData.setVisibility(View.GONE);
                                dismissProgressView();
                                producerCheckInList = response;
                                updateAdapter();
                            }

                            @Override
                            public void failure(String errorMsg) {
                                dismissProgressView();
                                noData.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void error(Throwable e) {
                                dismissProgressView();
                                noData.setVisibility(View.VISIBLE);
                            }
                        });
    }

    /**
     * Builds a new adapter on every load instead of updating the old one; each of the three
     * callbacks stores the tapped check-in in selectedProducer before acting on it.
     */
    private void updateAdapter() {
        RelativeLayout noData = (RelativeLayout) findViewById(R.id.noData);
        if (producerCheckInList == null) {
            // Display no data available
            producerCheckInRecyclerView.setAdapter(null);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        noData.setVisibility(View.GONE);

        adapter = new MyCheckInAdapter(producerCheckInList, new MyCheckInAdapter.OnLookUpClicked() {
            @Override
            public void onLookupClicked(int position, ProducerCheckIn producerDetails) {
                selectedProducer = producerDetails;
                // Both child screens are started with request code 1, so onActivityResult handles
                // their results the same way; the city and state data this activity was started
                // with is forwarded as received.
                startActivityForResult(new Intent(MyCheckInActivity.this, LookUpActivity.class)
                                .putExtra("PRODUCER_DETAILS", producerDetails)
                                .putExtra("EXTRA_CITY_STATE_DATA",
                                        getIntent().getSerializableExtra("EXTRA_CITY_STATE_DATA")),
                        1);
            }
        }, new MyCheckInAdapter.OnAddProspectClicked() {
            @Override
            public void onAddProspectClicked(int position, ProducerCheckIn producerDetails) {
                selectedProducer = producerDetails;
                // Besides the check-in, the add-prospect screen receives a fixed agency type and
                // master broker id read from string resources.
                startActivityForResult(new Intent(MyCheckInActivity.this, AddProspect.class)
                                .putExtra("PRODUCER_DETAILS", producerDetails)
                                .putExtra("AGENCY_TYPE", getString(R.string.agencyType_MGA))
                                .putExtra("MASTER_BROKER_ID", getString(R.string.masterBrokerID_A0001017))
                                .putExtra("EXTRA_CITY_STATE_DATA",
                                        getIntent().getSerializableExtra("EXTRA_CITY_STATE_DATA")),
                        1);
            }
        }, new MyCheckInAdapter.OnViewImageClicked() {
            @Override
            public void onViewImageClicked(int position, ProducerCheckIn producerCheckIn) {
                selectedProducer = producerCheckIn;
                // The card path goes through stringToUrl, so a malformed path becomes a null URL
                // and ends in the download error alert.
                downloadImageFromUrl(producerCheckIn.getVisitingCardPath());
            }
        });
        producerCheckInRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the business card image off the main thread. onPreExecute and onPostExecute run on
     * the UI thread and handle the progress view, while doInBackground does the HTTP fetch and
     * decode.
     */
    private class DownloadTask extends AsyncTask<URL, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressView(getString(R.string.loadingText));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            /*
                Start the Business card viewer activity
             */
            dismissProgressView();
            // A null bitmap stands for every failure: a null URL, an I/O error, or data
            // BitmapFactory cannot decode.
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The image is re-encoded as JPEG at quality 100 and passed to the viewer through
                // its static byteArray field. The intent carries no image, so the field has to be
                // set before startActivity.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                BusinessCardViewerActivity.byteArray = stream.toByteArray();

                startActivity(new Intent(MyCheckInActivity.this, BusinessCardViewerActivity.class));
            } else {
                showAlertMessage(getString(R.string.errorDownloadingImage));
            }
        }

        @Override
        protected Bitmap doInBackground(URL... urls) {
            // Only the first URL is read; downloadImageFromUrl always passes exactly one.
            URL url = urls[0];
            if (url == null) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                boolean redirect = false;

                // Follows at most one redirect, and only for 301, 302 and 303; any other non-200
                // status falls through to getInputStream.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = connection.getHeaderField("Location");
                    connection.disconnect();
                    // The redirected connection is not connected explicitly; getInputStream opens
                    // it.
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                }

                // For error statuses, HttpURLConnection's getInputStream throws an IOException,
                // which ends in a null result and the error alert.
                InputStream in = connection.getInputStream();
                return BitmapFactory.decodeStream(new BufferedInputStream(in));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Here connection refers to the redirected connection if one was opened; the first
                // one was already disconnected above.
                if (connection != null)
                    connection.disconnect();
            }
        }
    }

    private void downloadImageFromUrl(String imageUrl) {
        new DownloadTask().execute(stringToUrl(imageUrl));
    }

    /**
     * Returns null instead of throwing for a malformed or null string, so DownloadTask receives
     * null and the error alert is shown.
     */
    private URL stringToUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry request code 1 (the lookup and add-prospect screens) and end
        // with RESULT_OK are processed; a cancelled screen changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // A value of -1 means the screen returned no visit id, and then only the reload
                // flag is taken from the result. Example: EXTRA_VISIT_ID 42 sets visitId to "42",
                // marks the status update pending and tags the check-in with the visitIdUpdate
                // visit type.
                long visitIdLong = data.getLongExtra("EXTRA_VISIT_ID", -1);
                this.updateCheckInList = data.getBooleanExtra("EXTRA_PRODUCER_UPDATED", false);

                if (visitIdLong != -1) {
                    String visitId = String.valueOf(visitIdLong);
                    updateProspectStatus = true;
                    if (selectedProducer != null) {
                        selectedProducer.setVisitId(visitId);
                        selectedProducer.setVisitType(getString(R.string.visitIdUpdate));
                        // The check-in text is parsed with the Date(String) constructor and
                        // rewritten in the pattern held by the yyyy_MM_dd_hh_mm_ss_format resource
                        // before it is sent; an empty value is left unchanged.
                        if (!TextUtils.isEmpty(selectedProducer.getCheckin())) {
                            selectedProducer.setCheckin(Utils.formatDateTime(new Date(selectedProducer.getCheckin()), getString(R.string.yyyy_MM_dd_hh_mm_ss_format)));
                        }
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
                Log.d(MyCheckInActivity.class.getSimpleName(), "Class cast exception...");
            }
        }
    }

    /*
            Update the prospect status to the UI & Server.
         */
    private void updateProspectStatus(final ProducerCheckIn producerCheckIn) {
        // Sends the changed check-in to IProducerCheckIn. On success the progress view stays up,
        // because the callbacks of the follow-up getMyCheckIns call dismiss it.
        showProgressView(getString(R.string.loadingText));
        ServiceLocator.get().need(IProducerCheckIn.class).
                producerCheckIn(this, Utils.getHeader(this),
                        producerCheckIn, new RPSResponse<ProducerCheckInResponse>() {
                            @Override
                            public void response(ProducerCheckInResponse response) {
                                // The comparison ignores case, so SUCCESS and success both match
                                // the statusSuccess string; a null status takes the error branch.
                                if (response.getStatus() != null && getString(R.string.statusSuccess).toLowerCase().equals(response.getStatus().toLowerCase())) {
                                    // Reloads using the check-in's own login id rather than the
                                    // stored USERNAME.
                                    getMyCheckIns(producerCheckIn.getLoginId());
                                } else {
                                    dismissProgressView();
                                    // Shows the server's message when one is present, otherwise
                                    // the common error text.
                                    String errorMsg = response.getMessage() != null ? response.getMessage() : getString(R.string.commonErrorMsg);
                                    showAlertMessage(errorMsg, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                                dismissProgressView();
                                // Transport errors are turned into user-facing text by
                                // Utils.getErrorMessage.
                                showAlertMessage(Utils.getErrorMessage(MyCheckInActivity.this, e));
                            }
                        });
    }

    private ProducerCheckIn checkIfVisitIdMatches(String visitId) {
        ProducerCheckIn producerCheckIn = null;
        for (ProducerCheckIn producerCheckInTemp : producerCheckInList) {
            if (producerCheckInTemp.getVisitId().equals(visitId)) {
                producerCheckIn = producerCheckInTemp;
                break;
            }
        }
        return producerCheckIn;
    }
}
