/*
 * Stand-in for Chartboost's com.chartboost.sdk.Chartboost, written from this project's calls, not from the
 * maker's code. Keeps each data use consent it is told, by privacy standard (a later one replaces it).
 */
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.COPPA;

import java.util.HashMap;
import java.util.Map;

public class Chartboost {
    public static final Map<String, Boolean> dataUseConsents = new HashMap<>();

    public static void addDataUseConsent(Context context, COPPA consent) {
        dataUseConsents.put(consent.getPrivacyStandard(), consent.getConsent());
    }
}
