package com.melrelix.playwiresdk.consent

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/**
 * The calls PWUMPManager makes on Google's User Messaging Platform.
 */
interface UserMessagingPlatformInterface {
    fun getConsentInformation(activity: Activity): ConsentInformation

    /**
     * onDismissed gets the FormError, or null when the form closed without one.
     */
    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: (FormError?) -> Unit)
}
