/*
 * Helpers shared by the SDK tests. rampConfig builds a Ramp-format config. startFromUnity writes
 * it to the SDK's cache file, sets the manifest meta-data and starts through
 * RallavelCOPPAInitializer. idleUntil runs the main looper until a condition holds, and Events
 * records notifier events. Tests call resetSdk before starting because RallavelSDK keeps its state
 * in static fields that persist across tests in one process.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.rallavel.unityplugin.RallavelCOPPAInitializer
import com.unity3d.player.UnityPlayer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts RallavelSDK the way Unity does, from a config in the SDK's file cache. */
internal object SdkTestSupport {
    const val GAM_APP_ID = "ca-app-pub-1111111111111111~2222222222"

    /**
     * Only the reward unit is defined, with an Amazon bid on amz-reward. Analytics is enabled
     * exactly when a URL is given; a null URL is written as an empty string.
     */
    fun rampConfig(coppa: Boolean = false, analyticsUrl: String? = null, prebid: Boolean = false) = """
        {"settings": {"publisherId": 1024, "gamAppId": "$GAM_APP_ID", "coppa": $coppa,
          "analytics": {"enabled": ${analyticsUrl != null}, "url": "${analyticsUrl ?: ""}"},
          "amazon": {"enabled": true, "id": "amz"}, "prebid": {"enabled": $prebid}},
         "adUnits": [{"alias": "reward", "unit": "rewarded_ad", "code": "/1024/reward",
          "bids": [{"bidder": "amazon", "params": {"adUnitId": "amz-reward"}}]}]}
    """.trimIndent()

    /** The SDK is a process-wide object: clear what an earlier start left in it. */
    fun resetSdk() {
        // Private static fields are reached by name through reflection, so renaming one in
        // RallavelSDK makes getDeclaredField throw NoSuchFieldException.
        mapOf("isInitialized" to false, "config" to null, "personalizedAds" to true).forEach { (name, value) ->
            RallavelSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        // The collections are emptied in place rather than replaced, so any code holding the same
        // instance sees them cleared. A value that is neither a MutableList nor a MutableMap is
        // left untouched.
        listOf("mediators", "registry").forEach { name ->
            when (val value = RallavelSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)) {
                is MutableList<*> -> value.clear()
                is MutableMap<*, *> -> value.clear()
            }
        }
        RallavelSDK.test = false
        RallavelSDK.cmp = PWCMPType.GoogleUmp
        RallavelSDK.targeting.targeting.clear()
        UnityPlayer.sentMessages.clear()
    }

    fun startFromUnity(config: String, gamAppId: String? = GAM_APP_ID, oldFormat: Boolean = false): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val app = activity.application
        // This is the manifest meta-data the start reads: the Ramp backend, the old-format flag
        // and, unless null, the GAM application id.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("PWInitBackend", "Ramp")
                putBoolean("PWInitOldFormat", oldFormat)
                gamAppId?.let { putString("com.google.android.gms.ads.APPLICATION_ID", it) }
            }
        // PWConfig.json in the cache directory is the file PWCachedDataLoader reads and writes, so
        // the start finds this config already cached.
        File(app.cacheDir, "PWConfig.json").writeText(config)
        UnityPlayer.currentActivity = activity
        RallavelCOPPAInitializer.initializeSdk("1024", "app")
        return activity
    }

    /**
     * Runs the queued main-looper tasks before each check and sleeps 10 ms between rounds. On
     * timeout it returns false rather than throwing, so the caller's assertTrue reports the
     * failure. idleUntil(300) { false } simply lets work run for 300 ms.
     */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /**
     * Looks at the third element of each message sent to Unity.
     */
    fun initializedInUnity() = UnityPlayer.sentMessages.any { it[2].contains("PW_OnSDKInitializedEvent") }

    /** Records every PWNotifier event as (name, critical, data) while the returned holder is alive. */
    class Events {
        val all = java.util.Collections.synchronizedList(mutableListOf<Triple<String, Boolean, Map<String, Any>>>())
        /**
         * The filter accepts every event. The token is kept so that a test can stop recording with
         * token.remove().
         */
        val token = PWNotifier.addListener(this, { _, _, _ -> true }) { _, event, critical, _, data ->
            all.add(Triple(event, critical, data))
        }
        fun named(event: String) = all.filter { it.first == event }
    }
}
