/*
 * Stand-in for Google User Messaging Platform's UserMessagingPlatform (com.google.android.ump),
 * written from this project's calls, not from the maker's code.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent form is not drawn: when consent is REQUIRED it counts as shown (formsShown) and
 * answered, so the status becomes OBTAINED and the listener gets a null error. When consent is not
 * required nothing is shown and the listener gets a null error; before a successful
 * requestConsentInfoUpdate (status UNKNOWN) the listener gets an error.
 */
public class UserMessagingPlatform {
    /** How many consent forms were shown, for a run to read. */
    public static int formsShown;

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        FormError error = null;
        int status = information.getConsentStatus();
        if (status == ConsentInformation.ConsentStatus.UNKNOWN) {
            error = new FormError();
        } else if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            formsShown++;
            information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        }
        FormError result = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(result));
    }
}
