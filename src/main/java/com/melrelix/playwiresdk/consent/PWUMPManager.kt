package com.melrelix.playwiresdk.consent

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters

class PWUMPManager(
    private val userMessagingPlatform: UserMessagingPlatformInterface = UserMessagingPlatformImpl(),
): PWUMPManagerType {
    /**
     * Both the debug settings and the reset flag are read on each requestConsent call, so the
     * debug value must be set before that call to take effect.
     */
    var debug: PWUMPDebug? = null
    /**
     * Start the UMP process to request user for consent
     * @param activity: Send an activity to do the consent processes
     * @param onComplete: Function to return the result when the process is complete
     * It will return true if the consent process was successful. False if otherwise.
     * */
    override fun requestConsent(activity: Activity, onComplete: ((Boolean) -> Unit)?) {
        // Set tag for under age of consent. Here false means users are not
        // under age.
        val paramsBuilder = ConsentRequestParameters.Builder()
        debug?.let { debugParams ->
            paramsBuilder.setConsentDebugSettings(debugParams.debugSettings)
        }
        // Debug settings, when present, are attached before build(); the request is always tagged
        // as not under the age of consent.
        val params = paramsBuilder.setTagForUnderAgeOfConsent(false).build()

        val consentInformation = this.userMessagingPlatform.getConsentInformation(activity)
        // Reset runs before the update request, so all earlier consent data is cleared and the
        // form is shown again on this request.
        if (debug?.reset == true) consentInformation.reset()
        // onComplete runs once: false on an info update error, otherwise the outcome of the form
        // step below.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // The consent information state was updated.
                // You are now ready to check if a form is available.
                loadAndShowConsentForm(activity, success = {
                    onComplete?.invoke(true)
                }, failure = {
                    onComplete?.invoke(false)
                })

            },
            { _ ->
                // Handle the error.
                onComplete?.invoke(false)
            })
    }

    /**
     * A null error means success, even when no form was needed and none was shown.
     */
    private fun loadAndShowConsentForm(activity: Activity, success: (() -> Unit)?, failure: (() -> Unit)?) {
        this.userMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
            if (error != null) failure?.invoke() else success?.invoke()
        }
    }
}
