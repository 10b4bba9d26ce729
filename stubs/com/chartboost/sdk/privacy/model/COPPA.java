/*
 * Stand-in for Chartboost's com.chartboost.sdk.privacy.model.COPPA consent, written from this project's
 * calls, not from the maker's code.
 */
package com.chartboost.sdk.privacy.model;

public class COPPA {
    private final boolean isChildDirected;

    public COPPA(boolean isChildDirected) {
        this.isChildDirected = isChildDirected;
    }

    public String getPrivacyStandard() {
        return "coppa";
    }

    public Boolean getConsent() {
        return isChildDirected;
    }
}
