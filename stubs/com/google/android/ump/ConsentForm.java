/*
 * Stand-in for Google User Messaging Platform's ConsentForm (com.google.android.ump),
 * written from this project's calls, not from the maker's code. UserMessagingPlatform says when
 * the form counts as shown.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form was not needed or was answered. */
        void onConsentFormDismissed(FormError formError);
    }
}
