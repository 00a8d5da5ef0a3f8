/*
 * Collects a user name and password, checks them locally, and sends them with any stored push
 * token to the Login service; on the success status it opens HomeScreen and finishes. onCreate
 * binds the views through init(), attaches the listeners, stores the device's ANDROID_ID under
 * UUID if none is stored yet, and calls registration with a fixed locale. StorageService holds the
 * shared state: the SAVE_LOGIN flag set by the switch decides whether onResume refills the fields
 * from the stored USERNAME and PASSWORD. onResume also shows a one-time notice when the launching
 * intent carries an unsubscribe success extra.
 */
package com.dalroza.enterprise.client.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.home.HomeScreen;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.login.api.Login;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

public class LoginScreen extends BaseActivity implements View.OnClickListener {

    private final String TAG = LoginScreen.class.getName();
    private EditText userNameET,passwordET;
    private SwitchCompat rememberMeSwitch;
    private Button signInButton;
    private TextView errorMsgTV,versionTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.login_layout);
        // init() must run before the listeners below are attached, because it is what assigns the
        // view fields they use.
        init();
        rememberMeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is read on every onResume, so turning the switch off stops later
                // resumes from filling in the saved credentials.
                StorageService.getInstance().putBoolean("SAVE_LOGIN",isChecked);
            }
        });

        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any '@' raises a dialog, and confirming it strips every '@' and moves the cursor
                // to the end, so "jo@x" becomes "jox". The setText call fires afterTextChanged
                // again, but the new text has no '@', so no second dialog opens.
                if(!TextUtils.isEmpty(s.toString()) && s.toString().contains("@")){
                    showAlertMessage(getString(R.string.emailAlertText), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userNameET.setText(s.toString().replaceAll("@",""));
                            userNameET.setSelection(userNameET.getText().length());
                        }
                    });
                }
            }
        });
        // The UUID is stored before registration runs, so it is already in storage when the Login
        // service is first called.
        checkAndSaveUUID();
        registration("locale_en_IN");
    }

    @Override
    protected void onResume() {
        super.onResume();
       checkUnsbscribeDialog();
        // Nothing is filled in unless the remember flag was left on. Otherwise the fields keep
        // whatever they already hold.
        if(StorageService.getInstance().getBoolean("SAVE_LOGIN")){
            rememberMeSwitch.setChecked(true);
            String username = StorageService.getInstance().getString("USERNAME");
            if(!TextUtils.isEmpty(username)){
                userNameET.setText(username);
                // Places the cursor after the restored name so typing continues at the end.
                userNameET.setSelection(username.length());
            }
            // The password is set even when no user name was stored.
            passwordET.setText(StorageService.getInstance().getString("PASSWORD"));
        }
    }

    private void init(){
        errorMsgTV = findViewById(R.id.errorMsgText);
        userNameET = findViewById(R.id.userNameET);
        passwordET = findViewById(R.id.passwordET);
        signInButton = findViewById(R.id.signInBtn);
        signInButton.setOnClickListener(this);
        rememberMeSwitch = findViewById(R.id.switchBtn);
        versionTV = findViewById(R.id.versionText);
        versionTV.setText(getString(R.string.versionText)+": "+getAppVersion());
    }

    private String getAppVersion(){
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void checkAndSaveUUID() {
        // The ID is written only when the key is empty, so the first stored value is kept on later
        // launches.
        if (TextUtils.isEmpty(StorageService.getInstance().getString("UUID"))) {
            String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            StorageService.getInstance().putString("UUID", androidID);
        }
    }

    /**
     * Takes a string resource id, while the overload below takes literal text such as a server
     * response. Both make the error text visible and blink it.
     */
    private void showErrorMessage(int errorMessage){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
        errorMsgTV.setText(errorMessage);
        errorMsgTV.setVisibility(View.VISIBLE);
        errorMsgTV.startAnimation(animation);
    }

    private void showErrorMessage(String errorMessage){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
        errorMsgTV.setText(errorMessage);
        errorMsgTV.setVisibility(View.VISIBLE);
        errorMsgTV.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        if(v==signInButton){
            // Hides any earlier error before the new attempt is checked.
            errorMsgTV.setVisibility(View.INVISIBLE);
            String username = userNameET.getText().toString();
            String password = passwordET.getText().toString();
            // The user name is checked first, so an empty form shows only the user name message.
            if(TextUtils.isEmpty(username)){
                showErrorMessage(R.string.usernameEmptyMsg);
                return;
            }else if(TextUtils.isEmpty(password)){
                showErrorMessage(R.string.passwordEmptyMsg);
                return;
            }
            ApiClient.clearCache(this);
            showProgressView(getString(R.string.loadingText));
            login(username,password);
        }
    }

    private void registration(String locale) {
        // The Login implementation is looked up through ServiceLocator on every call instead of
        // being kept in a field.
        Login api = ServiceLocator.get().need(Login.class);
        api.registration(LoginScreen.this, locale);
    }

    private void login(String username,String password){
        Login api = ServiceLocator.get().need(Login.class);
        String pushToken = StorageService.getInstance().getString("PUSH_NOTIFICATION_TOKEN");
        // An empty string replaces a missing push token, so the service always receives a non-null
        // token argument.
        api.authenticateAndVerify(LoginScreen.this, username, password, TextUtils.isEmpty(pushToken)?"":pushToken, new RPSResponse<String>() {
            @Override
            public void response(String response) {
                dismissProgressView();
                // Success means an exact match with the statusSuccess string resource. Any other
                // text, or null, counts as a failure.
                if(response!=null && response.equals(getString(R.string.statusSuccess))){
                    Intent intent = new Intent(LoginScreen.this,HomeScreen.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from HomeScreen does not return
                    // to it.
                    finish();
                }else{
                    // Only this exact message text causes registration to run again before the
                    // message is shown.
                    if(response!=null && response.equals("Something went wrong, Please kill the app and try again")){
                        registration("locale_en_IN");
                    }
                    showErrorMessage(response);
                }
            }

            @Override
            public void error(Throwable e) {
                dismissProgressView();
                // Failures at the call level go to a dialog, while rejected logins go to the
                // blinking error text.
                String errorMessage = Utils.getErrorMessage(LoginScreen.this, e);
                showAlertMessage(errorMessage);
            }
        });
    }

    protected void showConfirmMessageUnsubscribe(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // A touch outside the dialog does not close it, so the notice is closed with OK or Back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(getString(R.string.alertTitleText));
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.okText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    
    private void checkUnsbscribeDialog() {
        try {
            // A missing extra gives null, which is checked before equals is called. Only the value
            // "success" shows the notice.
            if (getIntent().getStringExtra("unsubscribe") != null &&
                    getIntent().getStringExtra("unsubscribe").equals("success")) {
                showConfirmMessageUnsubscribe(getString(R.string.unsubscribe_confirm_text));
                // Shown once: a later resume finds no extra.
                getIntent().removeExtra("unsubscribe");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
