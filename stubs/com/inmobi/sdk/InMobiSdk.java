/*
 * Stand-in for InMobi's com.inmobi.sdk.InMobiSdk, written from this project's calls, not from the maker's
 * code. Keeps the age restriction it is told (null until set).
 */
package com.inmobi.sdk;

public class InMobiSdk {
    public static Boolean isAgeRestricted;

    public static void setIsAgeRestricted(boolean ageRestricted) {
        isAgeRestricted = ageRestricted;
    }
}
