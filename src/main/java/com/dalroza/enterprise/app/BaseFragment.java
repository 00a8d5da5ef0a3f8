/*
 * Lets module fragments use the host BaseActivity's progress view and alerts by forwarding each
 * call to it. It adds an OK/Cancel alert built here and wraps the runtime permission request.
 * checkPermission stores the listener only when it sends a request, and onRequestPermissionsResult
 * reports to that stored listener. The host is cast to BaseActivity, so these helpers expect the
 * fragment to be attached to one.
 */
package com.dalroza.enterprise.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalroza.enterprise.R;

/**
 * Common base of the module fragments; the progress view and alerts are the host activity's.
 */
public class BaseFragment extends Fragment {

    /**
     * Set by checkPermission only when a request goes out, and never cleared afterwards. The
     * result callback reports to whichever listener was stored last.
     */
    private PermissionGrantListener permissionGrantListener;

    public interface PermissionGrantListener {
        void onPermissionGranted();

        void onPermissionDenied(String message);
    }

    /**
     * An unchecked cast. When the fragment is detached, getActivity returns null. A host that is
     * not a BaseActivity throws ClassCastException.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showProgressView(String message) {
        getBaseActivity().showProgressView(message);
    }

    public void dismissProgressView() {
        // When the fragment is detached the call is skipped, so a late callback can still dismiss
        // without a null host.
        if (getActivity() != null) {
            getBaseActivity().dismissProgressView();
        }
    }

    public void showAlertMessage(String message) {
        getBaseActivity().showAlertMessage(message);
    }

    public void showAlertMessage(String title, String message) {
        getBaseActivity().showAlertMessage(title, message);
    }

    public void showAlertMessage(String message, DialogInterface.OnClickListener okListener) {
        getBaseActivity().showAlertMessage(message, okListener);
    }

    public void showAlertMessage(String title, String message, DialogInterface.OnClickListener okListener) {
        getBaseActivity().showAlertMessage(title, message, okListener);
    }

    public void showAlertMessage(String title, String message, DialogInterface.OnClickListener okListener,
                                 DialogInterface.OnCancelListener cancelListener) {
        getBaseActivity().showAlertMessage(title, message, okListener, cancelListener);
    }

    /**
     * Unlike the forwarding overloads, this one builds its dialog here with a Cancel button. It
     * leaves the builder's default cancelable setting, so back runs cancelListener.
     */
    public void showAlertMessage(String title, String message, DialogInterface.OnClickListener positiveListener,
                                 DialogInterface.OnClickListener negativeListener,
                                 DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.okText), positiveListener)
                .setNegativeButton(getString(R.string.cancelText), negativeListener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    /**
     * Asks for the permissions not yet granted; the listener hears the outcome.
     */
    protected void checkPermission(Activity activity, String[] permissions, int requestCode,
                                   PermissionGrantListener listener) {
        // Example: with A granted and B not, the loop stops at B and requests both A and B,
        // because the whole array is passed on.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionGrantListener = listener;
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        // Reached only when every permission is already granted, or the array is empty. The
        // listener then hears success at once, with no request shown.
        listener.onPermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // No stored listener means checkPermission never sent a request, so the result is ignored.
        if (permissionGrantListener == null) {
            return;
        }
        // The first denied entry reports the shared denial message and stops. Only an all-granted
        // result reaches onPermissionGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGrantListener.onPermissionDenied(getString(R.string.permissionDeniedMsg));
                return;
            }
        }
        permissionGrantListener.onPermissionGranted();
    }
}
