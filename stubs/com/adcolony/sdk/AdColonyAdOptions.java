// Stand-in for the AdColony SDK's AdColonyAdOptions (stubs/, not the real SDK).
package com.adcolony.sdk;

/** Dialog options; the stand-in shows no dialogs, so it reads none of them. */
public class AdColonyAdOptions {

    private boolean confirmationDialog;
    private boolean resultsDialog;

    public AdColonyAdOptions() {
    }

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        this.confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        this.resultsDialog = enable;
        return this;
    }
}
