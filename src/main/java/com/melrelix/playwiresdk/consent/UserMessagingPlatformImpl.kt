/*
 * Passes consent calls straight to Google's User Messaging Platform behind
 * UserMessagingPlatformInterface, so callers can be given another implementation.
 */
package com.melrelix.playwiresdk.consent

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Forwards to UserMessagingPlatform.
 */
class UserMessagingPlatformImpl : UserMessagingPlatformInterface {
    override fun getConsentInformation(activity: Activity): ConsentInformation =
        UserMessagingPlatform.getConsentInformation(activity)

    /**
     * The lambda adapts the platform's dismissal listener to the Kotlin function type; error is
     * null when the form closed without failing.
     */
    override fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: (FormError?) -> Unit) =
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error -> onDismissed(error) }
}
