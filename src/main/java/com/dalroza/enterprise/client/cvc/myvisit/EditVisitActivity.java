/*
 * Lets the user report the outcome of a visit passed in through the intent. It shows the agency
 * and visit times, takes a rating from six mutually exclusive buttons plus a result text, and
 * sends both to the MyVisit service. onCreate reads the visit and makes sure it has a Result; init
 * then wires the views, and updateScreen fills them from any stored result. Submit checks the
 * input, shows progress and calls updateVisitLog. On success, a bottom dialog either opens the
 * navigation drawer for the visit's producer or writes the rating and text into the visit and
 * returns it as RESULT_OK, with visitObj and isDialogYesBtnClicked shared by the callback, the
 * dialog handlers and onBackPressed.
 */
package com.dalroza.enterprise.client.cvc.myvisit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.myvisit.api.MyVisit;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.MyVisitData;
import com.dalroza.enterprise.server.components.cvc.myvisit.model.UpdateVisitResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.Date;

/**
 * Acts as the single click listener for the back arrow, the six rating buttons and submit; onClick
 * tells them apart by comparing view references.
 */
public class EditVisitActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTV,agencyNameTV,fromDateTV,toDateTV;
    private ImageView backBtn;
    private Button ratingOne,ratingTwo,ratingThree,ratingFour,ratingFive,ratingSix;
    private EditText resultEdit;
    private Button submitBtn;
    /**
     * Stays null when the intent carries no extras, in which case updateScreen leaves the views
     * empty.
     */
    MyVisitData.Visit visitObj;
    // Set once the user chose to open the producer screen from the report dialog
    private boolean isDialogYesBtnClicked;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout's own title text and left arrow, wired in init, replace the hidden action
        // bar.
        getSupportActionBar().hide();
        setContentView(R.layout.edit_visit_layout);
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            visitObj = (MyVisitData.Visit)intentExtras.getSerializable("CLICK_OBJ");
        }
        // A visit without a stored result gets an empty one, which the report fills before the
        // visit goes back.
        if (visitObj != null && visitObj.getResult() == null) {
            // Result is an inner class of MyVisitData, so a MyVisitData instance is created only
            // to construct it.
            visitObj.setResult(new MyVisitData().new Result());
        }
        // init must run first, because updateScreen writes to the views that init looks up.
        init();
        updateScreen();

    }

    private void init() {

        titleTV = (TextView) findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.reportVisitText));
        backBtn = (ImageView) findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(this);

        agencyNameTV = (TextView) findViewById(R.id.agencyNameText);
        fromDateTV = (TextView) findViewById(R.id.fromDateText);
        toDateTV = (TextView) findViewById(R.id.toDateText);

        ratingOne = (Button) findViewById(R.id.ratingOne);
        ratingOne.setOnClickListener(this);
        ratingTwo = (Button) findViewById(R.id.ratingTwo);
        ratingTwo.setOnClickListener(this);
        ratingThree = (Button) findViewById(R.id.ratingThree);
        ratingThree.setOnClickListener(this);
        ratingFour = (Button) findViewById(R.id.ratingFour);
        ratingFour.setOnClickListener(this);
        ratingFive = (Button) findViewById(R.id.ratingFive);
        ratingFive.setOnClickListener(this);
        ratingSix = (Button) findViewById(R.id.ratingSix);
        ratingSix.setOnClickListener(this);

        resultEdit = (EditText) findViewById(R.id.resultEdit);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

    }

    private void updateScreen() {
        if (visitObj != null) {
            agencyNameTV.setText(visitObj.getAgencyName());

            String visitStartDate = visitObj.getVisitStartDateTime();
            if (!TextUtils.isEmpty(visitStartDate)) {
                // The stored "yyyy-MM-dd HH:mm:ss" text is shown as "dd-MMM-yy HH:mm", which drops
                // the seconds and shortens the year to two digits.
                Date date = Utils.getDateFromString(visitStartDate, "yyyy-MM-dd HH:mm:ss");
                fromDateTV.setText(getString(R.string.fromText) + "    " + Utils.formatDateTime(date, "dd-MMM-yy HH:mm"));
            }
            String visitEndDate = visitObj.getVisitEndDateTime();
            if (!TextUtils.isEmpty(visitEndDate)) {
                Date date = Utils.getDateFromString(visitEndDate, "yyyy-MM-dd HH:mm:ss");
                toDateTV.setText(getString(R.string.toText) + "         " + Utils.formatDateTime(date, "dd-MMM-yy HH:mm"));
            }
            MyVisitData.Result result = visitObj.getResult();
            if (result != null) {
                String resultRating = result.getResultRating();
                if (!TextUtils.isEmpty(resultRating)) {
                    // A stored rating must be a decimal integer string or parseInt throws; a
                    // number outside 1 to 6 leaves every button unselected.
                    int rating = Integer.parseInt(resultRating);
                    selectRating(rating);
                }
                String resultDesc = result.getResultDescription();
                if (!TextUtils.isEmpty(resultDesc)) {
                    resultEdit.setText(resultDesc);
                    // Puts the cursor after the restored text so typing continues at its end.
                    resultEdit.setSelection(resultDesc.length());
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

        if (v == backBtn) {
            finish();
        } else if (v == ratingOne) {
            selectRating(1);
        } else if (v == ratingTwo) {
            selectRating(2);
        } else if (v == ratingThree) {
            selectRating(3);
        } else if (v == ratingFour) {
            selectRating(4);
        } else if (v == ratingFive) {
            selectRating(5);
        } else if (v == ratingSix) {
            selectRating(6);
        }else if (v == submitBtn) {

            int rating = getSelectedRating();
            // -1 means no rating button is selected.
            if (rating == -1) {
                showAlertMessage(getString(R.string.alertErrorTitle),getString(R.string.selectRatingMsg));
                return;
            }

            // Only an empty string is rejected; text made of spaces passes TextUtils.isEmpty and
            // is sent.
            String resultDesc = resultEdit.getText().toString();
            if (TextUtils.isEmpty(resultDesc)) {
                showAlertMessage(getString(R.string.alertErrorTitle),getString(R.string.enterResultMsg));
                return;
            }

            // The progress view stays up until the response or error callback in updateVisitLog
            // dismisses it.
            showProgressView(getString(R.string.loadingText));
            // The rating goes out as text, for example 4 becomes "4", matching the String fields
            // of Result.
            updateVisitLog(""+rating, resultDesc);


        }
    }

    /**
     * Selects exactly one button for a value from 1 to 6 and clears all six for any other value,
     * so selection state alone holds the chosen rating; selectRating(3) selects only ratingThree.
     */
    private void selectRating(int rating) {
        ratingOne.setSelected(rating == 1);
        ratingTwo.setSelected(rating == 2);
        ratingThree.setSelected(rating == 3);
        ratingFour.setSelected(rating == 4);
        ratingFive.setSelected(rating == 5);
        ratingSix.setSelected(rating == 6);
    }

    /**
     * Checks the buttons from one to six and returns the first selected; since selectRating keeps
     * at most one selected, -1 means none is.
     */
    private int getSelectedRating() {
        if (ratingOne.isSelected()) {
            return 1;
        } else if (ratingTwo.isSelected()) {
            return 2;
        } else if (ratingThree.isSelected()) {
            return 3;
        } else if (ratingFour.isSelected()) {
            return 4;
        } else if (ratingFive.isSelected()) {
            return 5;
        } else if (ratingSix.isSelected()) {
            return 6;
        }
        return -1;
    }

    /**
     * Sends the visit id, rating text and description to the MyVisit service obtained from
     * ServiceLocator, with this activity as the first argument; both callbacks close the progress
     * view first.
     */
    private void updateVisitLog(final String rating, final String resultDesc) {

        ServiceLocator.get().need(MyVisit.class)
                .updateVisitLog(this,visitObj.getVisitId(),rating, resultDesc, new RPSResponse<UpdateVisitResponse>() {
                    @Override
                    public void response(UpdateVisitResponse response) {
                        dismissProgressView();

                        // Success means the response status equals the statusSuccess string
                        // resource; a null response only closes the progress view.
                        if (response != null && getString(R.string.statusSuccess).equals(response.getStatus())) {
                            // Cleared for each successful submit, so a new dialog starts with the
                            // producer screen not yet chosen.
                            isDialogYesBtnClicked = false;
                            showReportAlertDialog(rating, resultDesc);

                        } else if (response != null) {
                            showAlertMessage(response.getMessage());
                        }

                    }

                    @Override
                    public void error(Throwable ex) {
                        dismissProgressView();
                        // Utils turns the throwable into a message for the user, with this
                        // activity passed as context.
                        String errorMsg = Utils.getErrorMessage(EditVisitActivity.this, ex);
                        showAlertMessage(errorMsg);

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Reads the current screen values rather than the submitted ones, so edits made after
        // returning from the producer screen are what goes back; with no button selected the
        // rating becomes "-1".
        final int rating = getSelectedRating();
        final String resultDesc = resultEdit.getText().toString();
        // Hand the updated visit back only after the user went on to the producer screen
        if (visitObj != null && isDialogYesBtnClicked) {
            Intent visitIntent = new Intent();
            // getResult is non-null here because onCreate gave the visit an empty Result when it
            // had none.
            visitObj.getResult().setResultRating(""+rating);
            visitObj.getResult().setResultDescription(resultDesc);
            visitIntent.putExtra("VISIT_OBJ", visitObj);
            setResult(Activity.RESULT_OK, visitIntent);
        }
        // The default back handling finishes the activity, which delivers any result set above.
        super.onBackPressed();
    }

    /**
     * Builds a full-width dialog pinned to the bottom of the screen from alert_layout; its cancel
     * button and its cancel listener both close the screen with the submitted values, while the
     * yes button leaves it open.
     */
    protected void showReportAlertDialog(final String rating,final String resultDesc) {

        final Dialog dialog = new Dialog(this);

        Window window = dialog.getWindow();
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wlp);
        // Touches outside do not cancel, but the back key still does, and the cancel listener
        // below then behaves like the cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.alert_layout);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                Intent visitIntent = new Intent();
                // Writes the values as submitted, not as currently shown, into the visit returned
                // to the caller.
                visitObj.getResult().setResultRating(rating);
                visitObj.getResult().setResultDescription(resultDesc);
                visitIntent.putExtra("VISIT_OBJ", visitObj);
                setResult(Activity.RESULT_OK, visitIntent);
                finish();
            }
        });

        TextView yesBtn = (TextView) dialog.findViewById(R.id.yesBtn);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the drawer starts so that pressing back after returning hands the
                // visit back through onBackPressed.
                isDialogYesBtnClicked = true;
                Intent intent = new Intent(EditVisitActivity.this, NavigationDrawer.class);
                intent.putExtra("NAV_ITEM_INDEX",3);
                intent.putExtra("PRODUCER_ID",visitObj.getProducerId());
                startActivity(intent);
                // dismiss does not fire the cancel listener, so this activity stays open under the
                // drawer screen.
                dialog.dismiss();

            }
        });
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog before the activity finishes; the result then
                // carries the submitted rating and text.
                dialog.dismiss();
                Intent visitIntent = new Intent();
                visitObj.getResult().setResultRating(rating);
                visitObj.getResult().setResultDescription(resultDesc);
                visitIntent.putExtra("VISIT_OBJ", visitObj);
                setResult(Activity.RESULT_OK, visitIntent);
                finish();

            }
        });
        dialog.show();

    }

}
