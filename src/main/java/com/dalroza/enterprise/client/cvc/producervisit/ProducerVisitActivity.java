/*
 * Lists one producer's visits within a date range and lets the user open a visit's result or edit
 * it. onCreate reads the master broker id from the launching intent, sets a default range of
 * thirty days back to fifteen days ahead, and fetches visits through the ProducerVisit service.
 * The date pickers only change the range, and the refresh button validates it and fetches again.
 * Each date is held three ways that must stay in step: year/month/day ints, a Date and a
 * yyyy-MM-dd string. The inner adapter records which row launched an edit so onActivityResult can
 * replace that visit.
 */
package com.dalroza.enterprise.client.cvc.producervisit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.DividerItemDecoration;
import com.dalroza.enterprise.client.cvc.myvisit.MyVisitActivity;
import com.dalroza.enterprise.client.cvc.schedulevisit.ScheduleVisitActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.producervisit.api.ProducerVisit;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProducerVisitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the same text as the result-description extra key that ProducerVisitResultActivity
     * reads.
     */
    public static final String EXTRA_RESULT_DESC_KEY = "RESULT_DESC";
    private TextView titleTV, startDateTV, endDateTV,txtAgencyName;
    private ImageView backBtn, refreshBtn;
    /**
     * These yyyy-MM-dd strings are what the service receives; the Date fields only feed the
     * on-screen dd-MMM-yy labels.
     */
    private String startDateStr, endDateStr;
    private Date startDate, endDate;
    private RecyclerView recyclerView;
    private ProducerVisitAdapter adapter;
    private String masterBrokerIdStr, userSid, userEmail, memberShipName;

    /**
     * Last successful response; null means no data or a failed status, which updateAdapter shows
     * as the empty view.
     */
    private MyVisitData producerVisitData;

    /**
     * -1 marks an unset part, for which selectDateDialog falls back to today; months are
     * zero-based as in Calendar. onCreate fills all six before any picker can open.
     */
    private int startYear = -1, startMonth = -1, startDay = -1;
    private int endYear = -1, endMonth = -1, endDay = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.producer_visit_layout);

        // Extras are optional; without them masterBrokerIdStr stays null and is passed to the
        // service as is.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            masterBrokerIdStr = bundle.getString("MASTER_BROKER_ID");
            memberShipName = bundle.getString("MEMBERSHIP");
        }
        // Views must be bound here, before the date labels are set below.
        init();

        Calendar start = Calendar.getInstance();
        // Calendar is lenient, so a day below 1 rolls back into earlier months: on 10 March of a
        // non-leap year, day 10 - 30 = -20 becomes 8 February. The time of day is kept from now.
        start.set(Calendar.DAY_OF_MONTH, (start.get(Calendar.DAY_OF_MONTH) - 30));
        startDate = start.getTime();
        startDateStr = Utils.formatDateTime(startDate, "yyyy-MM-dd");
        // The ints are read after the Calendar has normalised the rollover, so they match
        // startDate.
        startYear = start.get(Calendar.YEAR);
        startMonth = start.get(Calendar.MONTH);
        startDay = start.get(Calendar.DAY_OF_MONTH);

        Calendar end = Calendar.getInstance();
        // Forward rollover works the same way: on 20 December, day 20 + 15 = 35 becomes 4 January,
        // and YEAR below reads the next year.
        end.set(Calendar.DAY_OF_MONTH, (end.get(Calendar.DAY_OF_MONTH) + 15));
        endDate = end.getTime();
        endDateStr = Utils.formatDateTime(endDate, "yyyy-MM-dd");
        endYear = end.get(Calendar.YEAR);
        endMonth = end.get(Calendar.MONTH);
        endDay = end.get(Calendar.DAY_OF_MONTH);

        startDateTV.setText(Utils.formatDateTime(startDate, "dd-MMM-yy"));
        endDateTV.setText(Utils.formatDateTime(endDate, "dd-MMM-yy"));
        // Session id and email come from the stored login response and are sent with every fetch.
        LoginResponse loginResponse = StorageService.getInstance().getObject("LOGIN_RESPONSE", new TypeToken<LoginResponse>() {
        });
        userSid = loginResponse.getSid();
        userEmail = loginResponse.getEmailID();
        // The progress view is dismissed by both the response and the error callback.
        showProgressView(getString(R.string.loadingText));
        getProducerVisit(startDateStr, endDateStr, masterBrokerIdStr, userSid, userEmail);
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.producerVisitText));
        txtAgencyName = (TextView) findViewById(R.id.txtAgencyName);

        backBtn = (ImageView) findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(this);

        startDateTV = (TextView) findViewById(R.id.startDateText);
        startDateTV.setOnClickListener(this);

        endDateTV = (TextView) findViewById(R.id.endDateText);
        endDateTV.setOnClickListener(this);

        refreshBtn = (ImageView) findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
    }

    /**
     * Builds a fresh adapter on every call, which also resets the adapter's lastClickPosition to
     * -1; a null visit list still works because getItemCount returns 0 for it.
     */
    private void updateAdapter() {
        RelativeLayout noData = (RelativeLayout) findViewById(R.id.noData);
        if (producerVisitData == null) {
            recyclerView.setAdapter(null);
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
            adapter = new ProducerVisitAdapter(producerVisitData.getVisitList());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code matches the edit launch in the row holder. Any other result is ignored.
        if (requestCode == MyVisitActivity.REQUEST_CODE_UPDATE_VISIT && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("VISIT_OBJ")) {
                MyVisitData.Visit visitObj = (MyVisitData.Visit) data.getSerializableExtra("VISIT_OBJ");
                // The position was recorded when the edit icon was tapped; if the adapter has been
                // rebuilt since, it is -1 and only the redraw below happens.
                int pos = adapter.getLastClickPosition();
                if (pos != -1) {
                    producerVisitData.getVisitList().set(pos, visitObj);
                }
                updateAdapter();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            finish();
        } else if (view == startDateTV) {
            selectDateDialog("start");
        } else if (view == endDateTV) {
            selectDateDialog("end");
        } else if (view == refreshBtn) {
            // Choosing dates never fetches on its own; only this refresh path reloads, and only
            // when the start date is not after the end date.
            if (compareDates()) {
                showProgressView(getString(R.string.loadingText));
                getProducerVisit(startDateStr, endDateStr, masterBrokerIdStr, userSid, userEmail);
            } else {
                showAlertMessage(getString(R.string.alertErrorTitle), getString(R.string.dateErrorMsg));
            }
        }
    }

    //returns false if the from date is greater than to date
    private boolean compareDates() {
        // Compares year, then month, then day, and returns true for equal dates. With the same
        // year and month, start day 10 and end day 9 give false, while start month 1 and end month
        // 3 give true whatever the days are.
        if (startYear > endYear) {
            return false;
        } else if (startYear == endYear && startMonth > endMonth) {
            return false;
        } else return startYear != endYear || startMonth != endMonth || startDay <= endDay;
    }

    /**
     * The tag must be "start" or "end"; any other value opens the picker at year 0 with no bounds
     * and a callback that changes nothing.
     */
    private void selectDateDialog(final String tag) {
        Calendar calendar = Calendar.getInstance();
        int year = 0;
        int month = 0;
        int day = 0;

        if (tag.equals("start")) {
            year = startYear == -1 ? calendar.get(Calendar.YEAR) : startYear;
            month = startMonth == -1 ? calendar.get(Calendar.MONTH) : startMonth;
            day = startDay == -1 ? calendar.get(Calendar.DAY_OF_MONTH) : startDay;
        } else if (tag.equals("end")) {
            year = endYear == -1 ? calendar.get(Calendar.YEAR) : endYear;
            month = endMonth == -1 ? calendar.get(Calendar.MONTH) : endMonth;
            day = endDay == -1 ? calendar.get(Calendar.DAY_OF_MONTH) : endDay;
        }

        // The callback updates the ints, the Date, the request string and the label together so
        // compareDates, the fetch and the screen agree.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // Only the date fields are set, so the Date keeps the current time of day.
                cal.set(year, monthOfYear, dayOfMonth);
                if (tag.equals("start")) {
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                    startDate = cal.getTime();
                    startDateStr = Utils.formatDateTime(startDate, "yyyy-MM-dd");
                    startDateTV.setText(Utils.formatDateTime(startDate, "dd-MMM-yy"));
                } else if (tag.equals("end")) {
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                    endDate = cal.getTime();
                    endDateStr = Utils.formatDateTime(endDate, "yyyy-MM-dd");
                    endDateTV.setText(Utils.formatDateTime(endDate, "dd-MMM-yy"));
                }
            }
        }, year, month, day);
        // Capping the start picker at the current end date and flooring the end picker at the
        // start date keeps the range ordered; compareDates on refresh checks the same rule again.
        if (tag.equals("start")) {
            Calendar c = Calendar.getInstance();
            c.set(endYear, endMonth, endDay);
            datePickerDialog.setMaxDate(c);
        } else if (tag.equals("end")) {
            Calendar c = Calendar.getInstance();
            c.set(startYear, startMonth, startDay);
            datePickerDialog.setMinDate(c);
        }

        datePickerDialog.setAccentColor(Utils.getColor(ProducerVisitActivity.this, R.color.colorPrimaryDark));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * The arguments come from the activity fields, so the range sent is the last one picked, not a
     * copy taken at click time.
     */
    private void getProducerVisit(String startDate, String endDate,
                                  String masterBrokerId, String sid, String emailId) {
        ServiceLocator.get().need(ProducerVisit.class).getProducerVisits(this, startDate,
                endDate, masterBrokerId, sid, emailId, new RPSResponse<MyVisitData>() {
                    @Override
                    public void response(MyVisitData response) {
                        dismissProgressView();

                        // Success needs a non-null response whose status equals the statusSuccess
                        // string resource; anything else counts as failure.
                        if (response != null && getString(R.string.statusSuccess).equals(response.getStatus())) {
                            producerVisitData = response;
                            // The header shows the first visit's agency name; an empty list leaves
                            // the previous header text in place.
                            if (!producerVisitData.getVisitList().isEmpty()) {
                                txtAgencyName.setText(producerVisitData.getVisitList().get(0).getAgencyName());
                            }
                        } else {
                            // Clearing the data makes updateAdapter show the empty view; a null
                            // response shows the alert with a null message.
                            producerVisitData = null;
                            showAlertMessage(getString(R.string.alertErrorTitle), response != null ? response.getMessage() : null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        // Runs after both branches so the list always reflects the latest outcome.
                        updateAdapter();
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String msg = Utils.getErrorMessage(ProducerVisitActivity.this, error);
                        showAlertMessage(getString(R.string.alertTitleText), msg,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Declared as an inner class so rows can use getString, memberShipName and the activity's
     * start methods.
     */
    class ProducerVisitAdapter extends RecyclerView.Adapter<ProducerVisitAdapter.ProducerVisitHolder> {

        List<MyVisitData.Visit> visitList;
        /**
         * Set by either row icon and read by onActivityResult; stays -1 until a row is tapped.
         */
        int lastClickPosition = -1;

        public ProducerVisitAdapter(List<MyVisitData.Visit> visitList) {
            this.visitList = visitList;
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            if (visitList == null || visitList.size() == 0) {
                return 0;
            }
            return visitList.size();
        }

        @Override
        public void onBindViewHolder(ProducerVisitHolder holder, int position) {
            MyVisitData.Visit visitDataObj = visitList.get(position);
            // A null visit leaves the recycled row showing whatever it was last bound to.
            if (visitDataObj != null) {
                try {
                    // The requester object is turned into text and parsed as JSON; on a
                    // JSONException the email view is not updated.
                    JSONObject jsonObject = new JSONObject(visitDataObj.getRequester().toString());
                    String emailStr = jsonObject.getString("EmailAddress");
                    holder.emailTV.setText(emailStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Server times arrive as yyyy-MM-dd HH:mm:ss and are shown as dd-MMM-yy HH:mm.
                Date startDate = Utils.getDateFromString(visitDataObj.getVisitStartDateTime(), "yyyy-MM-dd HH:mm:ss");
                String startDateStr = Utils.formatDateTime(startDate, "dd-MMM-yy HH:mm");
                Date endDate = Utils.getDateFromString(visitDataObj.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
                String endDateStr = Utils.formatDateTime(endDate, "dd-MMM-yy HH:mm");
                holder.startDateTV.setText(getString(R.string.startDateColonText) + " " + startDateStr);
                holder.endDateTV.setText(getString(R.string.endDateColonText) + " " + endDateStr);
                holder.tripTypeTV.setText(getString(R.string.tripTypeColonText) + " " + visitDataObj.getTripType());
                holder.estimatedCostTV.setText(getString(R.string.estimatedColonText) + " " + visitDataObj.getEstimatedCost());
                try {
                    if (visitDataObj.getVisitorsList() != null && visitDataObj.getVisitorsList().size() > 0) {
                        // Names are joined with a comma after each one, then the last comma is
                        // cut: visitors A and B give "A,B," and then "A,B".
                        String data = "";
                        for (int i = 0; i < visitDataObj.getVisitorsList().size(); i++) {
                            data = data + visitDataObj.getVisitorsList().get(i).getName() + ",";
                        }
                        if (data.endsWith(",")) {
                            data = data.substring(0, data.length() - 1);
                        }
                        holder.visitorListText.setText(getString(R.string.visitorListTextColon) + " " + data);
                    } else {
                        holder.visitorListText.setText(getString(R.string.visitorListTextColon) + " " + getString(R.string.naText));
                    }
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                    holder.visitorListText.setText(getString(R.string.visitorListTextColon) + " " + getString(R.string.naText));
                }

                // An empty primary contact string shows N/A.
                if (visitDataObj.getPrimaryContact().equals("")) {
                    holder.primaryContactText.setText(getString(R.string.primaryContactTextColon) + " " + getString(R.string.naText));
                } else {
                    holder.primaryContactText.setText(getString(R.string.primaryContactTextColon) + " " + visitDataObj.getPrimaryContact());
                }

                // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
                // not they are editable.
                if (visitDataObj.getIsEditable()) {
                    holder.editVisit.setVisibility(View.VISIBLE);
                } else {
                    holder.editVisit.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public ProducerVisitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.producervisit_row, parent, false);
            return new ProducerVisitHolder(itemView);
        }

        public int getLastClickPosition() {
            return lastClickPosition;
        }

        class ProducerVisitHolder extends RecyclerView.ViewHolder {

            protected TextView emailTV, startDateTV, endDateTV, tripTypeTV, estimatedCostTV, visitorListText, primaryContactText;
            protected ImageView resultIMG, editVisit;

            public ProducerVisitHolder(View itemView) {
                super(itemView);

                emailTV = (TextView) itemView.findViewById(R.id.emailText);
                startDateTV = (TextView) itemView.findViewById(R.id.startDateText);
                endDateTV = (TextView) itemView.findViewById(R.id.endDateText);
                tripTypeTV = (TextView) itemView.findViewById(R.id.tripTypeText);
                estimatedCostTV = (TextView) itemView.findViewById(R.id.estimatedCostText);
                resultIMG = (ImageView) itemView.findViewById(R.id.resultIMG);
                editVisit = (ImageView) itemView.findViewById(R.id.editVisit);
                visitorListText = (TextView) itemView.findViewById(R.id.visitorListText);
                primaryContactText = (TextView) itemView.findViewById(R.id.primaryContactText);

                resultIMG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is taken at click time and shared through the adapter
                        // field, which is how onActivityResult finds the item to replace.
                        lastClickPosition = getAdapterPosition();
                        MyVisitData.Visit visit = visitList.get(lastClickPosition);
                        Intent intent = new Intent(ProducerVisitActivity.this, ProducerVisitResultActivity.class);
                        intent.putExtra("AGENCY_NAME", visit.getAgencyName());
                        // The description may be empty; the result screen shows N/A in that case.
                        intent.putExtra("RESULT_DESC", visit.getResult().getResultDescription());
                        startActivity(intent);
                    }
                });

                editVisit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastClickPosition = getAdapterPosition();
                        MyVisitData.Visit visit = visitList.get(lastClickPosition);
                        Intent intent = new Intent(ProducerVisitActivity.this, ScheduleVisitActivity.class);
                        intent.putExtra("AGENCY_NAME", visit.getAgencyName());
                        // The agency type sent to the edit screen is always "MGA", and the visit's
                        // producer id is sent as the master broker id.
                        intent.putExtra("AGENCY_TYPE", "MGA");
                        intent.putExtra("MASTER_BROKER_ID", visit.getProducerId());
                        intent.putExtra("MEMBERSHIP", memberShipName);
                        intent.putExtra("VISIT_OBJ", visit);
                        // Uses MyVisitActivity's request code, which is the one onActivityResult
                        // checks before replacing a visit.
                        startActivityForResult(intent, MyVisitActivity.REQUEST_CODE_UPDATE_VISIT);
                    }
                });
            }
        }
    }
}
