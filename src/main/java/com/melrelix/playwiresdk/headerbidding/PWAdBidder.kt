/*
 * Base class for a bidder. It holds its PWAdBidderConfig, a weak reference to the ad view and a
 * log context tagged with the ad unit id. The load, configureCoppa and
 * clearExistingConsentForDemand hooks can be overridden; by default they succeed or do nothing.
 * Assign config before logContext, because its setter reads config.
 */
package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import android.view.View
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWConfig
import java.lang.ref.WeakReference

open class PWAdBidder {
    val name: String get() = javaClass.simpleName

    lateinit var config: PWAdBidderConfig

    /**
     * The reference is weak so the bidder does not keep a view alive; adView returns null once the
     * view is collected or cleared.
     */
    private var weakAdView: WeakReference<View>? = null

    fun setupAdView(adView: View?) {
        weakAdView = adView?.let { WeakReference(it) }
    }

    protected val adView: View?
        get() {
            return weakAdView?.get()
        }

    protected fun clearAdView() {
        weakAdView?.clear()
        weakAdView = null
    }

    var logContext: Map<String, Any?>? = null
        set(value) {
            // Copies the given map, so the caller's map is not changed; assigning null gives a map
            // holding only bidderAdUnit.
            val nextContext = value?.let { HashMap(value) } ?: HashMap()
            nextContext["bidderAdUnit"] = config.adUnitConfig.adUnitId
            field = nextContext
        }

    open suspend fun load(context: Context): Boolean {
        return true
    }

    open fun configureCoppa(context: Context) {
    }

    open fun clearExistingConsentForDemand(context: Context) {
    }

    companion object {
        fun configureNetwork(
            context: Context,
            config: PWConfig,
            serverConfig: PWAdServerConfig,
        ) {
        }

        fun register(context: Context) {
        }
    }
}
