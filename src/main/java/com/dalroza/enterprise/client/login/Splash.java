/*
 * Splash screen that decides whether the user may go on to LoginScreen, based on an app-store
 * version check and then a server-side force-update rule. Each onResume marks the activity visible
 * and starts the UpdateChecker. Results with no update, or with store problems, go straight to
 * login, and a network error ends the app after an alert. A found update calls the ForceUpdate
 * service. That service's min and max versions are compared with the installed version to pick a
 * forced prompt, an optional prompt or login. Navigation goes through startLoginActivity, which
 * acts only while isActivityVisible is true.
 */
package com.dalroza.enterprise.client.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseActivity;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.forceupdate.api.ForceUpdate;
import com.dalroza.enterprise.server.components.forceupdate.model.ForceUpdateData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

public class Splash extends BaseActivity {

    private final String TAG = Splash.class.getName();
    private UpdateChecker checker;
    /**
     * Set in onResume and cleared in onPause, so results that arrive while the screen is hidden do
     * not start LoginScreen.
     */
    private boolean isActivityVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        initChecker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        if(checker==null){
            initChecker();
        }
        // The check runs on every resume, not only the first, after the visibility flag has been
        // set.
        UpdateChecker.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    private void initChecker(){
        checker = new UpdateChecker(this, new UpdateCheckerResult() {
            @Override
            public void foundUpdateAndShowIt(String storeVersionApp) {
                checkForceUpdate();
            }

            @Override
            public void foundUpdateAndDontShowIt(String storeVersionApp) {
                // An update the checker would not show is handled the same way as one it would
                // show.
                foundUpdateAndShowIt(storeVersionApp);
            }

            @Override
            public void returnUpToDate(String storeVersionApp) {
                Log.d(TAG,"App is upto date.....");
                startLoginActivity();
            }

            @Override
            public void returnMultipleApksPublished() {
                Log.d(TAG,"Multiple Apps Published.....");
                startLoginActivity();
            }

            @Override
            public void returnAppUnpublished() {
                Log.d(TAG,"App unpublished.....");
                startLoginActivity();
            }

            @Override
            public void returnNetworkError() {
                Log.d(TAG,"Network error.....");
                // This is the only checker result that closes the app without any path to login.
                showAlertMessage(getString(R.string.networkErrorMsg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void returnStoreError() {
                Log.d(TAG,"Store Error.....");
                startLoginActivity();
            }
        });
    }

    private void startLoginActivity(){
        // When the screen is hidden the call does nothing, and the app stays on the splash screen.
        if(isActivityVisible){
            Intent intent = new Intent(this, LoginScreen.class);
            startActivity(intent);
            finish();
        }
    }

    private void checkForceUpdate() {
        ForceUpdate api = ServiceLocator.get().need(ForceUpdate.class);
        api.getForceUpdate(Splash.this, new RPSResponse<ForceUpdateData>() {
            @Override
            public void response(ForceUpdateData obj) {
                dismissProgressView();
                if(obj!=null){
                    String appMaxVersion = obj.getMaxVersion();
                    String appMinVersion = obj.getMinVersion();
                    // Each version string becomes one number, so they can be compared as plain
                    // integers.
                    int maxVersion = replaceAllDots(appMaxVersion);
                    int minVersion = replaceAllDots(appMinVersion);
                    String versionName = getAppVersion();
                    int oldVersion = replaceAllDots(versionName);
                    // Example: with min "1.2", max "1.5" and installed "1.3.0", the values are
                    // 1002000, 1005000 and 1003000. The installed version is not below min but is
                    // below max, so the optional prompt is shown. At 1005000 or above the app goes
                    // to login, and below 1002000 the prompt is forced.
                    if(oldVersion>=minVersion){
                        if(oldVersion<maxVersion){
                            showAppUpdateMessage(false,obj.getUpdateMessage());
                        }else{
                            startLoginActivity();
                        }
                    }else{
                        showAppUpdateMessage(true,obj.getUpdateMessage());
                    }
                }else{
                    startLoginActivity();
                }
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(Splash.this, t);
                // Closing the error alert closes the app instead of going on to login.
                showAlertMessage(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
    }

    // Each of the first three dot-separated parts counts in three digits of its own, so "1.10" is
    // above "1.9" and "1.0" equals "1.0.0".
    private int replaceAllDots(String string){
        String[] parts = string.split("\\.");
        int version = 0;
        // Only three parts are read. A fourth part is ignored, and missing parts count as 0.
        for (int i = 0; i < 3; i++) {
            // Example: "1.10.2" gives 1, then 1×1000+10 = 1010, then 1010×1000+2 = 1010002.
            version = version * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return version;
    }

    private String getAppVersion(){
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                throw e;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        // On lookup failure the stack trace is printed and null is returned.
        return versionName;
    }

    private void openAppPageInPlayStore(){
        String appPackageName = getApplicationContext().getPackageName();
        // The market URI opens the store page for this package. Splash then finishes, so returning
        // does not bring back the prompt.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        finish();
    }

    protected void showAppUpdateMessage(boolean shouldUpdate,String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle(getString(R.string.updateAppAlertTitle));
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.downloadText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppPageInPlayStore();
            }
        });
        // The dialog ignores outside touches, so this cancel path (such as Back) closes the app
        // instead of letting the user past the prompt.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });

        // A forced update offers no way to skip to the login screen
        if(!shouldUpdate){
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.notNowText), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Moves on to login and then dismisses the optional prompt.
                    startLoginActivity();
                    dialog.dismiss();
                }
            });
        }
        alertDialog.show();
    }
}
