/*
 * Collects the products a user marked in the marketing library, shows them in a grid for a final
 * pick, and posts a meeting summary to the server with the chosen files, recipient addresses, a
 * note and a switch value. While this screen is open, the static
 * MarketingLibraryFragment.IS_EDIT_MODE_ON flag is set. That flag makes ProductAdapter accept taps
 * only on PDF items and grey out unselected icons. It is cleared on the back button, on system
 * back and after a successful send. Tapping end meeting runs validate and then sendAttachment,
 * whose callback either returns to HomeScreen or shows an alert.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.reflect.TypeToken;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.login.model.LoginResponse;
import com.dalroza.enterprise.server.components.marketinglibrary.api.MarketingLibrary;
import com.dalroza.enterprise.server.components.marketinglibrary.model.PracticeGroup;
import com.dalroza.enterprise.server.components.marketinglibrary.model.Product;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryRequest;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.parceler.Parcels;

public class MeetingSummaryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MeetingSummaryActivity.class.getSimpleName();
    private ImageView ivBackBtn;
    /**
     * Accepts a local part of letters, digits, underscore, hyphen and plus with optional
     * dot-separated parts, then a domain with optional dotted labels and a final label of at least
     * two letters; it is matched against one address at a time.
     */
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private GridView gvAttachments;
    private Button btnEndMeet;
    private SwitchCompat switchBtn;
    private EditText edtEmailAdd, edtComment;
    /**
     * Filled once in onCreate from the incoming groups; the grid shows this same list, so toggling
     * an item there changes what getSelectedResources sends.
     */
    List<Product> selectedProducts = new ArrayList<>();
    private String agencyEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_meeting_summary);
        // Set before any adapter draws, so ProductAdapter renders rows in edit mode from the first
        // layout pass.
        MarketingLibraryFragment.IS_EDIT_MODE_ON = true;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read before initViews, which copies it into the address field.
            agencyEmail = bundle.getString("AGENCY_EMAIL");
        }

        initViews();
        // The attachment list arrives as a parceled list of practice groups; only products already
        // marked selected are kept.
        extractSelected(Parcels.unwrap(getIntent().getParcelableExtra("KEY_ATTACHMENT_LIST")));

        // Group position -1 is passed because this grid holds a flat product list; the listener
        // ignores pgPos, flips the selected flag of the product at pPos, then redraws so the check
        // mark and icon colour follow.
        ProductAdapter mAdapter = new ProductAdapter(MeetingSummaryActivity.this, selectedProducts, new LibraryListener() {
            @Override
            public void onItemClick(int pgPos, int pPos) {
                selectedProducts.get(pPos).setSelected(!selectedProducts.get(pPos).isSelected());
                ((ProductAdapter) gvAttachments.getAdapter()).notifyDataSetChanged();
            }
        }, -1);
        gvAttachments.setAdapter(mAdapter);
    }

    /**
     * Walks every group in order and appends each selected product, so the grid keeps group order,
     * then product order; groups whose product list is null are skipped.
     */
    private void extractSelected(List<PracticeGroup> practiceGroups) {
        for (PracticeGroup pGroup : practiceGroups) {
            if (pGroup.getProducts() == null) continue;
            for (Product product : pGroup.getProducts()) {
                if (product.isSelected()) {
                    selectedProducts.add(product);
                }
            }
        }
    }

    private void initViews() {
        ivBackBtn = findViewById(R.id.backBtn);
        edtEmailAdd = findViewById(R.id.edtEmailAdd);
        edtComment = findViewById(R.id.edtComment);
        switchBtn = findViewById(R.id.switchBtn);
        btnEndMeet = findViewById(R.id.btnEndMeet);
        gvAttachments = findViewById(R.id.gvAttachments);
        edtEmailAdd.setText(agencyEmail);
        // Puts the cursor after any prefilled address, or at 0 when there is none.
        edtEmailAdd.setSelection(TextUtils.isEmpty(agencyEmail) ? 0 : agencyEmail.length());
        btnEndMeet.setOnClickListener(this);
        ivBackBtn.setOnClickListener(this);
        // The switch starts on; its state is sent as the text "true" or "false" in the summary
        // request.
        switchBtn.setChecked(true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backBtn:
                MarketingLibraryFragment.IS_EDIT_MODE_ON = false;
                finish();
                break;

            // Nothing is sent unless every address passes verifyEmail; otherwise validate has
            // already shown the reason.
            case R.id.btnEndMeet:
                if (validate()) {
                    sendAttachment();
                }
                break;
        }
    }

    private void sendAttachment() {
        // A login response must already be stored under this key. Its full name is sent as the
        // underwriter name, its email ID as the user email and its job title as the designation.
        LoginResponse loginResponse = StorageService.getInstance().getObject("LOGIN_RESPONSE", new TypeToken<LoginResponse>() {
        });
        String sessionId = loginResponse.getSid();
        String fullName = loginResponse.getFullName();
        String userName = StorageService.getInstance().getString("USERNAME");
        String userEmail = loginResponse.getEmailID();
        String jobTitle = loginResponse.getJobTitle();
        // Comma-joined paths of products still selected in the grid; items the user toggled off
        // here are left out.
        String selectedResources = getSelectedResources();
        String note = edtComment.getText().toString().trim();
        String customerEmail = edtEmailAdd.getText().toString().trim();
        // The empty strings fill request fields this screen does not collect.
        SummaryRequest summaryRequest = new SummaryRequest(fullName, selectedResources, "", userName, "", sessionId,
                userEmail, note, customerEmail, "", "", jobTitle, String.valueOf(switchBtn.isChecked()));
        MarketingLibrary marketingLibrary = ServiceLocator.get().need(MarketingLibrary.class);
        // Both response and error dismiss the progress view, so it never outlives the request.
        showProgressView(getString(R.string.summarySending));
        marketingLibrary.saveOrUpdateMeetingSummary(this, Utils.getHeader(this), summaryRequest, new RPSResponse<List<SummaryResponse>>() {
            @Override
            public void response(List<SummaryResponse> summaryResponse) {
                dismissProgressView();
                if (summaryResponse != null && !summaryResponse.isEmpty()) {
                    // Only the first entry's status decides the outcome, compared with the success
                    // string ignoring case.
                    if (summaryResponse.get(0).getStatus().equalsIgnoreCase(getString(R.string.statusSuccess))) {
                        showAlertMessage(getString(R.string.summarySuccessMessage), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Clears edit mode before going home so the library shows normal
                                // rows again; with CLEAR_TOP, if HomeScreen is already in the
                                // task, the activities above it, this one included, are closed.
                                MarketingLibraryFragment.IS_EDIT_MODE_ON = false;
                                dialogInterface.dismiss();
                                Intent intent = new Intent(MeetingSummaryActivity.this, HomeScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                    } else {
                        showAlertMessage(getString(R.string.alertTitleText), getString(R.string.summaryFailureMessage), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                } else {
                    // A null or empty list gets the same failure alert as a non-success status.
                    showAlertMessage(getString(R.string.alertTitleText), getString(R.string.summaryFailureMessage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable exception) {
                dismissProgressView();
                showAlertMessage(getString(R.string.alertTitleText), Utils.getErrorMessage(MeetingSummaryActivity.this, exception), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Joins paths with commas and drops the trailing one: selected "a.pdf" and "b.pdf" give
     * "a.pdf,b.pdf", while a list with nothing selected gives "" from either early return.
     */
    private String getSelectedResources() {
        if (selectedProducts.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Product product : selectedProducts) {
            if (product.isSelected()) sb.append(product.getPath()).append(",");
        }
        if (sb.length() == 0) return "";
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Shows the alert itself and reports validity, so the caller only needs the boolean.
     */
    private boolean validate() {
        String invalidMessage = verifyEmail(edtEmailAdd.getText().toString());
        if (invalidMessage != null) showAlertMessage(invalidMessage);
        return invalidMessage == null;
    }

    private String verifyEmail(String emails) {
        if (emails.trim().length() == 0) {
            return getString(R.string.blankEmailText);
        }
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        String[] emailIds = emails.trim().split(",");
        boolean isValid = true;
        if (emailIds.length > 1) {
            for (String emailId : emailIds) {
                // Spaces around a comma are allowed: each address is checked without them.
                Matcher matcher = pattern.matcher(emailId.trim());
                isValid = matcher.matches();
                if (!isValid) {
                    return getString(R.string.invalidEmailText);
                }
            }
            return null;
        }
        // A single address is matched as it stands, since the whole input was already trimmed
        // above.
        Matcher matcher = pattern.matcher(emailIds[0]);
        isValid = matcher.matches();
        return isValid ? null : getString(R.string.invalidEmailText);
    }

    @Override
    public void onBackPressed() {
        // Leaves edit mode whichever way the user backs out, so library rows regain their normal
        // click and colour rules.
        MarketingLibraryFragment.IS_EDIT_MODE_ON = false;
        super.onBackPressed();
    }
}
