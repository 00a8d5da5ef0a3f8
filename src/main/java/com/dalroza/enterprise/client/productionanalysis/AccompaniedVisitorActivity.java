/*
 * Shows the accompanied visitors for one CRM, year, month and type, all read from the launching
 * intent's extras. onCreate reads the extras, builds the views in init, shows a progress view and
 * starts getMapAndVisits. On success, that request's callback stores the visitor list in a field
 * and calls setAdapter. The inner adapter reads that activity field directly rather than holding
 * its own copy, so the field must be set before the adapter is attached. A failed call or a
 * non-success status shows an alert, and closing that alert finishes the activity.
 */
package com.dalroza.enterprise.client.productionanalysis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.common.DividerItemDecoration;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.productionanalysis.api.ProductionAnalysis;
import com.dalroza.enterprise.server.components.productionanalysis.model.MapAndChartData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.Date;
import java.util.List;

public class AccompaniedVisitorActivity extends BaseActivity {

    /**
     * Filled only from the intent extras in onCreate; when the intent carries no extras these stay
     * null and are still used to build the request.
     */
    private String selectedCRM, selectedCRMSid, selectedYear, selectedMonth, selectedType;
    private TextView titleTV;
    private ImageView backBtn;
    private RecyclerView recyclerView;
    private AccompaniedVisitorsAdapter adapter;

    /**
     * Assigned only by the success callback, then read by setAdapter and by every adapter method.
     */
    private List<MapAndChartData.AccompaniedVisitors> accompaniedVisitorsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own title text and back arrow (wired in init), so the action bar
        // is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.accompanied_visitor_layout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedCRM = bundle.getString(ProductionAnalysisFragment.SELECTED_CRM);
            selectedCRMSid = bundle.getString(ProductionAnalysisFragment.SELECTED_CRM_SID);
            selectedYear = bundle.getString(ProductionAnalysisFragment.SELECTED_YEAR);
            selectedMonth = bundle.getString(ProductionAnalysisFragment.SELECTED_MONTH);
            selectedType = bundle.getString(ProductionAnalysisFragment.SELECTED_TYPE);
        }
        // init must run before the request so that recyclerView exists when the callback reaches
        // setAdapter.
        init();
        // Both request callbacks dismiss this progress view before doing anything else.
        showProgressView(getString(R.string.loadingText));
        getMapAndVisits();
    }

    private void init() {
        titleTV = findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.accompaniedVisitorsText));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        backBtn = findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows noDataText and leaves the list without an adapter when there are no visitors;
     * otherwise hides that text and attaches a fresh adapter over the current list.
     */
    private void setAdapter() {

        if (accompaniedVisitorsList == null || accompaniedVisitorsList.size() == 0) {
            TextView noDataTV = findViewById(R.id.noDataText);
            noDataTV.setVisibility(View.VISIBLE);
            return;
        }

        findViewById(R.id.noDataText).setVisibility(View.GONE);
        adapter = new AccompaniedVisitorsAdapter();
        recyclerView.setAdapter(adapter);
    }

    class AccompaniedVisitorsAdapter extends RecyclerView.Adapter<AccompaniedVisitorsAdapter.AccompaniedVisitorsHolder> {

        /**
         * -1 matches no row, since adapter positions start at 0, so nothing is selected until the
         * first click.
         */
        int lastClickPosition = -1;

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, so the adapter never indexes into missing data.
            if (accompaniedVisitorsList == null || accompaniedVisitorsList.size() == 0)
                return 0;

            return accompaniedVisitorsList.size();
        }

        @Override
        public void onBindViewHolder(AccompaniedVisitorsHolder holder, int position) {

            // Selection and texts are reset before the null check, so even a row with a null item
            // drops a stale selected state and the texts left on a recycled holder.
            holder.root.setSelected(position == lastClickPosition);
            holder.agencyNameTV.setText("");
            holder.visitDateTV.setText("");
            holder.accVisitorTV.setText("");

            // A null entry leaves the row blank, because its fields were already cleared above.
            final MapAndChartData.AccompaniedVisitors accompaniedVisitors = accompaniedVisitorsList.get(position);
            if (accompaniedVisitors == null) {
                return;
            }

            String data = accompaniedVisitors.getAgencyName();
            // Each field is set only when the value is non-empty; otherwise the view stays empty.
            if (!TextUtils.isEmpty(data)) {
                holder.agencyNameTV.setText(data);
            }

            data = accompaniedVisitors.getVisitDate();
            if (!TextUtils.isEmpty(data)) {

                // The raw string is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and shown as
                // day-month-year; if parsing yields null, the raw string is shown unchanged.
                Date date = Utils.getDateFromString(data, "yyyy-MM-dd'T'HH:mm:ss");
                if (date != null) {
                    data = Utils.formatDateTime(date, "dd-MM-yyyy");
                }
                // Checked again because the formatted text has replaced the raw value.
                if (!TextUtils.isEmpty(data)) {
                    holder.visitDateTV.setText(data);
                }
            }

            data = accompaniedVisitors.getVisitorName();
            if (!TextUtils.isEmpty(data)) {
                holder.accVisitorTV.setText(data);
            }
        }

        @Override
        public AccompaniedVisitorsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false applies the row's layout params but lets
            // RecyclerView add the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accompanied_visitor_row, parent, false);
            return new AccompaniedVisitorsHolder(view);
        }

        class AccompaniedVisitorsHolder extends RecyclerView.ViewHolder {

            protected RelativeLayout root;
            protected TextView agencyNameTV;
            protected TextView visitDateTV;
            protected TextView accVisitorTV;

            public AccompaniedVisitorsHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.root);
                agencyNameTV = itemView.findViewById(R.id.agencyNameText);
                visitDateTV = itemView.findViewById(R.id.visitDateText);
                accVisitorTV = itemView.findViewById(R.id.accVisitorText);

                // The listener is set once per holder and reads getAdapterPosition at click time,
                // so it stays correct after the holder is recycled; notifyDataSetChanged rebinds
                // every row, which moves the selected state off the previously clicked row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastClickPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void getMapAndVisits() {

        // Request arguments in order: CRM, year, month converted by Utils.getFullMonthName, CRM
        // sid, and type.
        ServiceLocator.get()
                .need(ProductionAnalysis.class)
                .getMapAndVisits(AccompaniedVisitorActivity.this,
                        selectedCRM,
                        selectedYear, Utils.getFullMonthName(selectedMonth),
                        selectedCRMSid,
                        selectedType,
                        new RPSResponse<MapAndChartData>() {

                            @Override
                            public void response(MapAndChartData response) {

                                dismissProgressView();

                                // Success means a non-null response whose status equals the
                                // statusSuccess string resource; anything else goes to the alert
                                // branch.
                                if (response != null && getString(R.string.statusSuccess).equals(response.getStatus())) {

                                    // Replaces any earlier list; setAdapter then builds a new
                                    // adapter instead of notifying an old one.
                                    accompaniedVisitorsList = response.getOutput().getAccompaniedVisitorsList();
                                    setAdapter();
                                } else {
                                    // Uses the server message when a response exists and
                                    // noDataAvailable otherwise; both the button and cancelling
                                    // finish the screen, so it never stays open without data.
                                    showAlertMessage(getString(R.string.alertTitleText),
                                            response != null ? response.getMessage() : getString(R.string.noDataAvailable),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }, new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                }
                            }

                            @Override
                            public void error(Throwable throwable) {

                                dismissProgressView();
                                // Utils.getErrorMessage turns the throwable into the text shown in
                                // the same finishing alert.
                                String error = Utils.getErrorMessage(AccompaniedVisitorActivity.this, throwable);
                                showAlertMessage(getString(R.string.alertTitleText), error, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }

                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                            }
                        });
    }
}
