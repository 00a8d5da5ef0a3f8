/*
 * Gives every screen that extends it one modal progress dialog at a time, alert dialogs that are
 * all built by the five-argument overload, and a way to hide the soft keyboard. The shorter
 * showAlertMessage overloads fill in the default title from R.string.alertTitleText and null
 * listeners, then delegate. BaseFragment forwards its progress and alert calls here through its
 * host activity.
 */
package com.dalroza.enterprise.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalroza.enterprise.R;

/**
 * Common base of the app's screens: a modal progress view and the alert dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The one progress dialog this activity tracks. It is null whenever none is shown.
     */
    private ProgressDialog progressDialog;

    public void showProgressView(String message) {
        // Dismissing first keeps at most one dialog up. Without it, a second call would drop the
        // reference to the first dialog, which would then stay on screen.
        dismissProgressView();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        // Back cannot close it, so only dismissProgressView removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a repeated dismiss finds nothing to act
        // on.
        progressDialog = null;
    }

    public void showAlertMessage(String message) {
        showAlertMessage(getString(R.string.alertTitleText), message, null, null);
    }

    public void showAlertMessage(String title, String message) {
        showAlertMessage(title, message, null, null);
    }

    public void showAlertMessage(String message, DialogInterface.OnClickListener okListener) {
        showAlertMessage(getString(R.string.alertTitleText), message, okListener, null);
    }

    public void showAlertMessage(String title, String message, DialogInterface.OnClickListener okListener) {
        showAlertMessage(title, message, okListener, null);
    }

    /**
     * Without a cancel listener the dialog can only be closed with its OK button, so the OK
     * action always runs.
     */
    public void showAlertMessage(String title, String message, DialogInterface.OnClickListener okListener,
                                 DialogInterface.OnCancelListener cancelListener) {
        // Example: with both listeners null, the dialog is cancelable, because no OK action can be
        // skipped. With an OK listener and a cancel listener, back runs the cancel listener.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.okText), okListener)
                .setCancelable(cancelListener != null || okListener == null)
                .setOnCancelListener(cancelListener)
                .create();
        // Touching outside never closes it, even when back is allowed to.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void hideSoftKeyboard() {
        // The focused view supplies the window token. With nothing focused there is no token, and
        // the keyboard is left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
