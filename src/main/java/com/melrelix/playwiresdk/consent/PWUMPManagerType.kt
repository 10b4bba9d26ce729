package com.melrelix.playwiresdk.consent

import android.app.Activity

/**
 * Runs the consent request; onComplete gets true when consent was obtained.
 */
interface PWUMPManagerType {
    /**
     * onComplete is optional; false means consent was not obtained.
     */
    fun requestConsent(activity: Activity, onComplete: ((Boolean) -> Unit)?)
}
