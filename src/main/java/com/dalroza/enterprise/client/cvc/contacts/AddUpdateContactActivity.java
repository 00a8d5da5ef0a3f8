/*
 * Edits one agency contact in a form and sends it through the Contact api: addContact for a new
 * contact, updateContact or deleteContact for an existing one. The mode comes from the intent's
 * title and CONTACT extra. It decides whether the delete button shows and whether the form starts
 * filled. All three calls share resultListener, which closes the screen on the success status and
 * otherwise shows the returned text.
 */
package com.dalroza.enterprise.client.cvc.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.contact.api.Contact;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

/**
 * Adds a contact to an agency, or updates or deletes the given one. The screen updates when its
 * title is the update title; callers send a CONTACT in both cases. A saved change returns
 * RESULT_OK so that the caller reloads its contacts.
 */
public class AddUpdateContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The agency id, sent first in both add and update. It is null when the caller gave no
     * MASTER_BROKER_ID.
     */
    private String masterBrokerIdStr;
    private AgencyDetailsData.Contact contact;
    /**
     * A contact that arrives with any other title is treated as new: its fields are not loaded and
     * addContact is used.
     */
    private boolean update;

    private EditText nameET, jobFunctionET, emailET, phoneET, mobileET;
    private Button saveBtn, deleteBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.add_update_contact_layout);

        String title = getIntent().getStringExtra(ContactListActivity.EXTRA_TITLE_KEY);
        masterBrokerIdStr = getIntent().getStringExtra("MASTER_BROKER_ID");
        contact = (AgencyDetailsData.Contact) getIntent().getSerializableExtra(ContactListActivity.EXTRA_CONTACT_KEY);
        update = contact != null && getString(R.string.updateContactText).equals(title);

        ((TextView) findViewById(R.id.titleText)).setText(title);
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        nameET = (EditText) findViewById(R.id.contactNameEdit);
        jobFunctionET = (EditText) findViewById(R.id.jobFunctionEdit);
        emailET = (EditText) findViewById(R.id.emailEdit);
        phoneET = (EditText) findViewById(R.id.phoneEdit);
        mobileET = (EditText) findViewById(R.id.mobileEdit);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setVisibility(update ? View.VISIBLE : View.GONE);

        // Filled only on a fresh start. After recreation the EditTexts restore what the user
        // typed, and refilling would overwrite it.
        if (update && savedInstanceState == null) {
            nameET.setText(contact.getCompany());
            jobFunctionET.setText(contact.getJobFunction());
            emailET.setText(contact.getEmailAddress());
            phoneET.setText(contact.getPhone());
            mobileET.setText(contact.getMobilePhone());
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity. Any other view sent here, which is only the back
        // image, closes the screen.
        if (view == saveBtn) {
            save();
        } else if (view == deleteBtn) {
            showProgressView(getString(R.string.loadingText));
            // Delete sends the contact object as it arrived, so edits in the form have no effect
            // on it.
            ServiceLocator.get().need(Contact.class).deleteContact(this, Utils.getHeader(this),
                    StorageService.getInstance().getString("USERNAME"), contact, resultListener);
        } else {
            finish();
        }
    }

    private void save() {
        String name = nameET.getText().toString().trim();
        // The name is the only required field. The other fields are sent even when empty.
        if (TextUtils.isEmpty(name)) {
            showAlertMessage(getString(R.string.contactNameErrorMsg));
            return;
        }
        Contact api = ServiceLocator.get().need(Contact.class);
        String createdBy = StorageService.getInstance().getString("USERNAME");
        // Shown only after validation, so a rejected name never leaves a progress view up.
        showProgressView(getString(R.string.loadingText));
        if (update) {
            // Update adds the unique id and agency type from the original contact to pick out the
            // record to change.
            api.updateContact(this, Utils.getHeader(this), masterBrokerIdStr, name, text(jobFunctionET), text(emailET),
                    text(phoneET), text(mobileET), createdBy, contact.getUniqueId(), contact.getAgencyType(), resultListener);
        } else {
            api.addContact(this, Utils.getHeader(this), masterBrokerIdStr, name, text(jobFunctionET), text(emailET),
                    text(phoneET), text(mobileET), createdBy, resultListener);
        }
    }

    /**
     * Trimming turns a field of only spaces into an empty string.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The Contact api answers with the success status text, or else the server's message.
     */
    private final RPSResponse<String> resultListener = new RPSResponse<String>() {
        @Override
        public void response(String result) {
            dismissProgressView();
            if (getString(R.string.statusSuccess).equals(result)) {
                // RESULT_OK is the caller's signal to reload. On any other answer the screen stays
                // open with the form as typed.
                setResult(RESULT_OK);
                finish();
            } else {
                showAlertMessage(result);
            }
        }

        @Override
        public void error(Throwable throwable) {
            dismissProgressView();
            showAlertMessage(Utils.getErrorMessage(AddUpdateContactActivity.this, throwable));
        }
    };
}
