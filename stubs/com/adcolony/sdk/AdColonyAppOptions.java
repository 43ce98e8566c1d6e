// Stand-in for the AdColony SDK's AdColonyAppOptions (stubs/, not the real SDK).
package com.adcolony.sdk;

/** Consent options; the stand-in SDK reads none of them. */
public class AdColonyAppOptions {

    private String gdprConsentString;
    private boolean gdprRequired;

    public AdColonyAppOptions() {
    }

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }
}
