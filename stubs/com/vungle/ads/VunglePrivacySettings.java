/*
 * Stand-in for Vungle's com.vungle.ads.VunglePrivacySettings, written from this project's calls, not from
 * the maker's code. Keeps the COPPA status it is told (null until set).
 */
package com.vungle.ads;

public class VunglePrivacySettings {
    public static Boolean coppaStatus;

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppaStatus = isUserCoppa;
    }
}
