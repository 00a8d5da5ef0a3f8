/*
 * Stand-in for the app-store update checker library (not served by any registry). It asks no
 * store: the store's version of the app is the setting (system property)
 * "updateChecker.storeVersion". With none set it reports a store error; with a version newer than
 * the installed versionName it reports the update, else that the app is up to date. The result
 * arrives once per start(), later, on the main thread.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UpdateChecker {

    public static final String STORE_VERSION_SETTING = "updateChecker.storeVersion";

    private static UpdateChecker current;

    private final Activity activity;
    private final UpdateCheckerResult result;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        this.activity = activity;
        this.result = result;
        current = this;
    }

    /**
     * Runs the check for the checker constructed last.
     */
    public static void start() {
        final UpdateChecker checker = current;
        if (checker != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    checker.check();
                }
            });
        }
    }

    private void check() {
        String storeVersion = System.getProperty(STORE_VERSION_SETTING);
        if (storeVersion == null || storeVersion.isEmpty()) {
            result.returnStoreError();
            return;
        }
        String installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            result.returnStoreError();
            return;
        }
        if (isNewer(storeVersion, installed)) {
            result.foundUpdateAndShowIt(storeVersion);
        } else {
            result.returnUpToDate(storeVersion);
        }
    }

    private static boolean isNewer(String store, String installed) {
        String[] a = store.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
