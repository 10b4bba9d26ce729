/*
 * Sends SDK analytics events to Firebase Analytics, and allows logging only when a default
 * FirebaseApp exists.
 */
package com.melrelix.playwiresdk.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * PWAnalyticsLoggerInterface implementation to log to Firebase.
 */
class PWFirebaseAnalyticsLogger(private val context: Context) : PWAnalyticsLoggerInterface {

    override fun isLoggingEnabled(): Boolean {
        // Firebase.analytics works on the default app, so that app must be present among the apps
        // for this context.
        val defaultApp = FirebaseApp.getApps(context).firstOrNull { it.isDefaultApp }
        return defaultApp != null
    }

    override fun log(name: String, parameters: Map<String, Any>?) {
        Firebase.analytics.logEvent(name, parameters?.let {
            val bundle = Bundle()
            // Every value is stored as its toString text; null parameters send no bundle at all.
            for ((key, value) in it) {
                bundle.putString(key, value.toString())
            }
            bundle
        })
    }

}
