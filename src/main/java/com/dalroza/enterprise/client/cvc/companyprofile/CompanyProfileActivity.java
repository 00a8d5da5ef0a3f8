/*
 * Shows an editable company profile for the producer id passed in the launching intent, and saves
 * the user's edits back. onCreate shows one progress view and starts two loads: the profile, whose
 * callback fills the form, and the membership list used by one drop-down. Five labels open
 * DropDownActivity after handing it a list through a static setter, and onActivityResult stores
 * the chosen value in a matching string field that updateScreen then redraws. Save checks the
 * website, builds a Profile from the text boxes and those stored selections, and sends it to the
 * profile service. The five selection fields are the state shared by loading, picking and saving.
 */
package com.dalroza.enterprise.client.cvc.companyprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.cvc.CVCFragment;
import com.dalroza.enterprise.client.cvc.DropDownActivity;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.companyprofile.api.CompanyProfile;
import com.dalroza.enterprise.server.components.cvc.companyprofile.model.CompanyProfileData;
import com.dalroza.enterprise.server.components.cvc.companyprofile.model.SaveProfileResult;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.MembershipData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Company Profile Screen
 */
public class CompanyProfileActivity extends BaseActivity implements View
        .OnClickListener {

    /**
     * Drop-down request codes. Membership uses CVCFragment's code 1, so new codes must not reuse 1
     * or 50 to 53. Every drop-down returns its choice under "EXTRA_SELECTED_VALUE".
     */
    public static final int REQUEST_CODE_ANNUAL_PRODUCTION = 50;
    public static final int REQUEST_CODE_YEAR_ESTABLISHED = 51;
    public static final int REQUEST_CODE_YEAR_ACQUIRED = 52;
    public static final int REQUEST_CODE_DIVISIONS = 53;

    private TextView titleTV;
    /**
     * Finishes the screen; it has no other action.
     */
    private ImageView backBtn;

    private TextView selectMemberShipTV;
    private EditText websiteET;
    private EditText standardCompanyET;
    private EditText specialityET;
    private TextView annualProductionTV;
    private TextView yearEstablishedTV;
    private TextView yearAcquiredTV;
    private EditText generalEmpET;
    private EditText licensedEmpET;
    private EditText personalBusinessET;
    private EditText commercialBusinessET;
    private TextView preferredLocationTV;
    private EditText aboutRpsET;
    private Button saveBtn;

    /**
     * Current drop-down selections. They are seeded by setProfileData, replaced by accepted
     * drop-down results and sent as they are on save; a null or empty value shows the
     * please-select text.
     */
    private String memberShipName;
    private String annualProduction;
    private String yearEstablished;
    private String yearAcquired;
    private String division;
    /**
     * Read from the MASTER_BROKER_ID extra and used both to load the profile and as the producer
     * id on save; it stays null when the intent has no extras.
     */
    private String masterBrokerIdStr;

    /**
     * Set only by a membership response whose status is success; while it is null, a tap on the
     * membership label reloads the list instead of opening it.
     */
    private MembershipData membershipData;
    /* Get Profile Data*/
    private CompanyProfileData companyProfileData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen draws its own title row, which init fills in.
        getSupportActionBar().hide();
        setContentView(R.layout.company_profile_layout);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            masterBrokerIdStr = extras.getString("MASTER_BROKER_ID");
        }
        // Views must be bound before the loads start, because the profile callback writes into
        // them.
        init();
        // One progress view covers both loads. The profile callback always closes it, and the
        // membership callback closes it only once the profile is set, so if membership answers
        // first the view stays open until the profile arrives.
        showProgressView(getString(R.string.loadingText));
        getMemberShipData();
        getCompanyProfile();
    }

    /**
     * Binds the views. The back arrow, the five drop-down labels and the save button route to
     * onClick; the text boxes have no listener and are read only when saving.
     */
    private void init() {
        titleTV = (TextView)findViewById(R.id.titleText);
        titleTV.setText(getString(R.string.companyProfileText));
        backBtn = (ImageView)findViewById(R.id.leftArrow);
        backBtn.setOnClickListener(this);
        selectMemberShipTV = (TextView)findViewById(R.id.selectMemberShipText);
        selectMemberShipTV.setOnClickListener(this);
        websiteET = (EditText)findViewById(R.id.websiteEdit);
        standardCompanyET = (EditText)findViewById(R.id.standardCompanyEdit);
        specialityET = (EditText)findViewById(R.id.specialtyWholesalersEdit);
        annualProductionTV = (TextView)findViewById(R.id.selectAnnualProductionText);
        annualProductionTV.setOnClickListener(this);
        yearEstablishedTV = (TextView)findViewById(R.id.yearEstablishedText);
        yearEstablishedTV.setOnClickListener(this);
        yearAcquiredTV = (TextView)findViewById(R.id.yearAcquiredText);
        yearAcquiredTV.setOnClickListener(this);
        generalEmpET = (EditText)findViewById(R.id.generalEmployeesEdit);
        licensedEmpET = (EditText)findViewById(R.id.licensedEmployeesEdit);
        personalBusinessET = (EditText)findViewById(R.id.businessPersonalEdit);
        commercialBusinessET = (EditText)findViewById(R.id.businessCommercialEdit);
        preferredLocationTV = (TextView)findViewById(R.id.preferredRPSLocationText);
        preferredLocationTV.setOnClickListener(this);
        aboutRpsET = (EditText)findViewById(R.id.aboutRpsEdit);
        saveBtn = (Button)findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
    }

    /**
     * Copies the loaded profile into the text boxes and into the five selection fields. With no
     * data or a null profile it returns early, and the fields and views keep what they held.
     */
    private void setProfileData(){
        if(companyProfileData == null)
            return;
        CompanyProfileData.Profile profile = companyProfileData.getOutput().getProfile();
        if(profile == null){
            return;
        }
        // Seeding the selection field means a save made without opening this drop-down resends the
        // loaded value.
        memberShipName = profile.getMembershipId();
        if(TextUtils.isEmpty(memberShipName)){
            selectMemberShipTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            selectMemberShipTV.setText(memberShipName);
        }
        String website = profile.getWebsite();
        websiteET.setText(website);
        //Move Cursor at end
        if(!TextUtils.isEmpty(website)){
            websiteET.setSelection(website.length());
        }
        standardCompanyET.setText(profile.getCompanyRepresented());
        specialityET.setText(profile.getWholesalersRepresented());
        // The same pattern repeats for each drop-down value: store it in its field, then show it
        // or the please-select text.
        annualProduction = profile.getAnnualProduction();
        if(TextUtils.isEmpty(annualProduction)){
            annualProductionTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            annualProductionTV.setText(annualProduction);
        }

        yearEstablished = profile.getYearEstablished();
        if(TextUtils.isEmpty(yearEstablished)){
            yearEstablishedTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            yearEstablishedTV.setText(yearEstablished);
        }

        yearAcquired = profile.getYearAcquiredLicense();
        if(TextUtils.isEmpty(yearAcquired)){
            yearAcquiredTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            yearAcquiredTV.setText(yearAcquired);
        }
        generalEmpET.setText(profile.getNoOfEmployeesGeneral());
        licensedEmpET.setText(profile.getNoOfEmployeesLicensed());
        personalBusinessET.setText(profile.getBusinessWrittenPersonal());
        commercialBusinessET.setText(profile.getBusinessWrittenCommercial());
        division = profile.getPreferredLocation();
        if(TextUtils.isEmpty(division)){
            preferredLocationTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            preferredLocationTV.setText(division);
        }
        aboutRpsET.setText(profile.getUserResponse());
    }

    /**
     * Redraws only the five drop-down labels from their fields. The text boxes are left alone, so
     * text typed before opening a drop-down is still there when it returns.
     */
    private void updateScreen(){
        if(TextUtils.isEmpty(memberShipName)){
            selectMemberShipTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            selectMemberShipTV.setText(memberShipName);
        }

        if(TextUtils.isEmpty(annualProduction)){
            annualProductionTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            annualProductionTV.setText(annualProduction);
        }

        if(TextUtils.isEmpty(yearEstablished)){
            yearEstablishedTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            yearEstablishedTV.setText(yearEstablished);
        }
        if(TextUtils.isEmpty(yearAcquired)){
            yearAcquiredTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            yearAcquiredTV.setText(yearAcquired);
        }
        if(TextUtils.isEmpty(division)){
            preferredLocationTV.setText(getString(R.string.pleaseSelectText));
        }
        else{
            preferredLocationTV.setText(division);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CVCFragment.REQUEST_CODE_MEMBERSHIP){
            if(resultCode == RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")){
                memberShipName = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
        }
        else if(requestCode == REQUEST_CODE_ANNUAL_PRODUCTION){
            if(resultCode == RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")){
                annualProduction = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
        }
        else if(requestCode == REQUEST_CODE_YEAR_ESTABLISHED){
            if(resultCode == RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")){
                yearEstablished = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
        }
        else if(requestCode == REQUEST_CODE_YEAR_ACQUIRED){
            if(resultCode == RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")){
                yearAcquired = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
        }
        else if(requestCode == REQUEST_CODE_DIVISIONS){
            if(resultCode == RESULT_OK && data.hasExtra("EXTRA_SELECTED_VALUE")){
                division = data.getStringExtra("EXTRA_SELECTED_VALUE");
            }
        }
        // Runs for every result, including cancelled or unknown codes, where it simply redraws
        // unchanged values.
        updateScreen();
    }

    /**
     * Handles click event of views of layout
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.leftArrow:
                finish();
                break;
            // Membership needs its list from the server; if that list has not loaded, the tap
            // starts a reload and the user must tap again.
            case R.id.selectMemberShipText:
                if(membershipData != null){
                    // Only member names are offered, sorted in natural order, and the chosen name
                    // comes back as memberShipName.
                    List<MembershipData.MemberShip> memberShipList =
                            membershipData.getMemberShipList();
                    List memberShipNames = new ArrayList();
                    for(MembershipData.MemberShip memberShip : memberShipList){
                        memberShipNames.add(memberShip.getMemberName());
                    }
                    Collections.sort(memberShipNames);
                    // The list goes through a static setter rather than the intent, so it is set
                    // just before each launch and each drop-down gets its own list.
                    DropDownActivity.setDataList(memberShipNames);
                    Intent intent = new Intent(CompanyProfileActivity
                            .this, DropDownActivity.class);
                    startActivityForResult(intent, CVCFragment.REQUEST_CODE_MEMBERSHIP);
                }
                else{
                    showProgressView(getString(R.string.loadingText));
                    getMemberShipData();
                }
                break;
            // Annual production choices come from the loaded profile response, sorted by their
            // natural order.
            case R.id.selectAnnualProductionText:
                if(companyProfileData != null){
                    List allAnnualProductions = companyProfileData.getOutput().getAnnualProduction();
                    Collections.sort(allAnnualProductions);
                    DropDownActivity.setDataList(allAnnualProductions);
                    Intent intent = new Intent(CompanyProfileActivity
                            .this, DropDownActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ANNUAL_PRODUCTION);
                }
                else{
                    // A reload calls setProfileData on success, which rewrites the text boxes and
                    // selections from the server, so unsaved edits are replaced.
                    showProgressView(getString(R.string.loadingText));
                    getCompanyProfile();
                }
                break;
            case R.id.yearEstablishedText:
                // Builds the year choices newest first, from the current year down to 1930
                // inclusive, which is current year minus 1930 plus one entries; the list is not
                // sorted afterwards, so that order holds.
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                List<String> yearsList = new ArrayList<>();
                while (currentYear >= 1930) {
                    yearsList.add(currentYear + "");
                    currentYear--;
                }
                DropDownActivity.setDataList(yearsList);
                Intent intent = new Intent(CompanyProfileActivity
                        .this, DropDownActivity.class);
                startActivityForResult(intent, REQUEST_CODE_YEAR_ESTABLISHED);
                break;
            // Same year range as above, built anew for the acquired year.
            case R.id.yearAcquiredText:
                Calendar cal = Calendar.getInstance();
                int currYear = cal.get(Calendar.YEAR);
                List<String> list = new ArrayList<>();
                while (currYear >= 1930) {
                    list.add(currYear + "");
                    currYear--;
                }
                DropDownActivity.setDataList(list);
                Intent yearAcquiredIntent = new Intent(CompanyProfileActivity.this,
                        DropDownActivity.class);
                startActivityForResult(yearAcquiredIntent, REQUEST_CODE_YEAR_ACQUIRED);
                break;
            case R.id.preferredRPSLocationText:
                // Preferred location choices are the profile response's divisions, sorted by their
                // natural order.
                if(companyProfileData != null){
                    List preferredLocations = companyProfileData.getOutput().getDivisions();
                    Collections.sort(preferredLocations);
                    DropDownActivity.setDataList(preferredLocations);
                    Intent newIntent = new Intent(CompanyProfileActivity
                            .this, DropDownActivity.class);
                    startActivityForResult(newIntent, REQUEST_CODE_DIVISIONS);
                }
                else{
                    showProgressView(getString(R.string.loadingText));
                    getCompanyProfile();
                }
                break;
            // Saves the form. The website is checked only when not empty, so a blank website is
            // allowed.
            case R.id.saveBtn:
                String websiteData = websiteET.getText().toString();
                if(!TextUtils.isEmpty(websiteData)){
                    // Patterns.WEB_URL must match the whole text; for example, text containing a
                    // space fails and stops the save.
                    boolean isValidWebsite = Patterns.WEB_URL.matcher
                            (websiteData).matches();
                    if(!isValidWebsite){
                        showAlertMessage(getString(R.string.alertErrorTitle),
                                getString(R.string.websiteErrorMsg));
                        // Leaving here shows no progress view and sends nothing.
                        return;
                    }
                }
                String standardCompanyData = standardCompanyET.getText().toString();
                String specialityData = specialityET.getText().toString();
                String generalEmpData = generalEmpET.getText().toString();
                String licensedEmpData = licensedEmpET.getText().toString();
                String personalBusiness = personalBusinessET.getText().toString();
                String commercialBusiness = commercialBusinessET.getText().toString();
                String aboutRpsData = aboutRpsET.getText().toString();

                // This local variable hides the field of the same name, so the loaded profile data
                // stays as it was.
                CompanyProfileData companyProfileData = new CompanyProfileData();
                // Profile is an inner class, so it needs an enclosing CompanyProfileData instance
                // to be created.
                CompanyProfileData.Profile profile = companyProfileData.new Profile();
                // Drop-down values are taken from the fields, not the labels, so the please-select
                // text is never sent; an unpicked value goes as whatever the field holds, null or
                // empty included.
                profile.setMembershipId(memberShipName);
                profile.setWebsite(websiteData);
                profile.setCompanyRepresented(standardCompanyData);
                profile.setWholesalersRepresented(specialityData);
                profile.setAnnualProduction(annualProduction);
                profile.setYearEstablished(yearEstablished);
                profile.setYearAcquiredLicense(yearAcquired);
                profile.setNoOfEmployeesGeneral(generalEmpData);
                profile.setNoOfEmployeesLicensed(licensedEmpData);
                profile.setBusinessWrittenPersonal(personalBusiness);
                profile.setBusinessWrittenCommercial(commercialBusiness);
                profile.setPreferredLocation(division);
                profile.setUserResponse(aboutRpsData);
                // The producer id is the same id the profile was loaded with.
                profile.setProducerId(masterBrokerIdStr);

                // The save callback closes this progress view in both the response and the error
                // path.
                showProgressView(getString(R.string.loadingText));
                saveCompanyProfile(profile);
                break;
        }
    }

    /* Get Membership List*/
    private void getMemberShipData(){
        // Loads the membership list for the user name kept in StorageService under USERNAME.
        Cvc cvc = ServiceLocator.get().need(Cvc.class);
        String username = StorageService.getInstance().getString("USERNAME");
        cvc.getMemberShipDataList(this, username, new RPSResponse<MembershipData>() {
            @Override
            public void response(MembershipData response) {
                // After the profile has loaded, the progress view open is the one of a tap on the
                // membership label, and it closes here.
                if(companyProfileData != null){
                    dismissProgressView();
                }
                // A response that is not a success is ignored, so membershipData stays null and
                // the next tap on the label retries.
                if(response != null && getString(R.string.statusSuccess).equals(response.getStatus())){
                    membershipData = response;
                }
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                String message = Utils.getErrorMessage(CompanyProfileActivity.this,error);
                showAlertMessage(getString(R.string.alertTitleText),
                        message, new DialogInterface.OnClickListener() {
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

    /**
     * Get Company Profile
     */
    private void getCompanyProfile(){
        // Loads the profile for masterBrokerIdStr and fills the form on success; any other outcome
        // shows an alert and closes the screen.
        CompanyProfile companyProfile = ServiceLocator.get().need(CompanyProfile.class);
        companyProfile.getCompanyProfile(this, masterBrokerIdStr,
                new RPSResponse<CompanyProfileData>() {
            @Override
            public void response(CompanyProfileData response) {
                dismissProgressView();
                if(response != null && getString(R.string.statusSuccess)
                        .equals(response.getStatus())){
                    // The field must be set first, since setProfileData reads it and the drop-down
                    // taps depend on it.
                    companyProfileData = response;
                    setProfileData();
                }
                else{
                    // The server's message is shown, or null when there was no response at all;
                    // both confirming and cancelling the alert finish the screen.
                    showAlertMessage(getString(R.string.alertTitleText),
                            response != null ? response.getMessage() : null,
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
            public void error(Throwable error) {
                // A transport error is turned into text by Utils.getErrorMessage and, as above,
                // closes the screen once the alert is dismissed.
                dismissProgressView();
                String message = Utils.getErrorMessage(CompanyProfileActivity.this,error);
                showAlertMessage(getString(R.string.alertTitleText), message,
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
        });
    }

    /**
     * Save Company Profile
     */
    private void saveCompanyProfile(CompanyProfileData.Profile profile){
        // Sends the profile built in onClick. Unlike the loads, every outcome leaves the screen
        // open, so the user can fix the form and save again.
        CompanyProfile companyProfile = ServiceLocator.get().need(CompanyProfile.class);
        companyProfile.saveOrUpdateProfile(this, profile, new RPSResponse<SaveProfileResult>() {
            @Override
            public void response(SaveProfileResult response) {
                dismissProgressView();
                if(response != null && getString(R.string.statusSuccess)
                        .equals(response.getStatus())){
                    // Success status shows the fixed success text from resources.
                    showAlertMessage(getString(R.string.profileSuccessMessage));
                }
                else{
                    // Any other status shows the server's message, or null when there is no
                    // response.
                    showAlertMessage(response != null ? response.getMessage() : null);
                }
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                String message = Utils.getErrorMessage(CompanyProfileActivity.this,error);
                // A transport error is shown through the one-argument alert, with no handler that
                // closes the screen.
                showAlertMessage(message);
            }
        });
    }
}
