/*
 * Stand-in for the app-store update checker library (not served by any registry): the callbacks
 * that UpdateChecker reports its result through.
 */
package com.rampo.updatechecker;

public interface UpdateCheckerResult {

    void foundUpdateAndShowIt(String storeVersionApp);

    void foundUpdateAndDontShowIt(String storeVersionApp);

    void returnUpToDate(String storeVersionApp);

    void returnMultipleApksPublished();

    void returnAppUnpublished();

    void returnNetworkError();

    void returnStoreError();
}
