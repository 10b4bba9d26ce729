/*
 * Stand-in for Google User Messaging Platform's ConsentInformation (com.google.android.ump),
 * written from this project's calls, not from the maker's code.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent status is kept in the app's shared preferences, as consent outlives a launch.
 * requestConsentInfoUpdate fails when the manifest has no GMA application id meta-data; otherwise
 * the debug geography decides: EEA needs consent (REQUIRED until a form is answered, then OBTAINED),
 * not EEA or no debug geography (this stand-in does no location lookup) needs none (NOT_REQUIRED).
 */
public class ConsentInformation {
    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final String KEY_STATUS = "consent_status";
    private final Context context;
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!hasApplicationId()) {
            main.post(() -> onFailure.onConsentInfoUpdateFailure(new FormError()));
            return;
        }
        ConsentDebugSettings debug = params.getConsentDebugSettings();
        boolean eea = debug != null && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        int status = eea ? (getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED)
                : ConsentStatus.NOT_REQUIRED;
        setConsentStatus(status);
        main.post(onSuccess::onConsentInfoUpdateSuccess);
    }

    private boolean hasApplicationId() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getString("com.google.android.gms.ads.APPLICATION_ID") != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getConsentStatus() {
        return preferences.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt(KEY_STATUS, status).apply();
    }

    public void reset() {
        preferences.edit().clear().apply();
    }
}
