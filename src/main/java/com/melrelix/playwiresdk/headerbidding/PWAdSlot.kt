/*
 * Runs one round of header bidding for a named ad unit and keeps the winning bid. At construction
 * it resolves the ad unit from the configuration provider and builds one bidder per unit config it
 * can match to a server config and bidder type. `load` starts every bidder at once on an IO scope
 * and waits for all of them. Then, on the main thread, it picks a bid by the unit's strategy and
 * calls the caller back. Start and end events, with the duration, go to `PWNotifier`.
 */
package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import android.view.View

import com.melrelix.playwiresdk.PWAdBidStrategyType
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWAdUnitConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.orGAM
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManagerType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PWAdSlot(
    val adUnitName: String,
    configProvider: PWAdConfigurationProviderInterface = RallavelSDK.asPWAdUnitConfigurationProviderInterface,
    private val rampAnalyticsManager: RampAnalyticsManagerType?,
    private val adNetworkType: PWAdNetworkType
) {
    /**
     * Resolved once; when the provider has no unit for this name, no bidders are built and `bid`
     * stays null.
     */
    internal val adUnit: PWAdUnit? = configProvider.adUnitAt(adUnitName)
    internal val bidders: MutableList<PWAdBidder> = arrayListOf()
    var bid: PWAdBid? = null
        private set
    /**
     * Each assignment hands every bidder its own copy of the context plus its `bidderIndex`, so it
     * should be assigned after `init` has built the bidders.
     */
    internal var logContext: Map<String, Any?> = hashMapOf()
        set(value) {
            field = value
            bidders.forEachIndexed { index, bidder ->
                bidder.logContext = HashMap(logContext).apply {
                    put("bidderIndex", index)
                }
            }
        }
    /**
     * With `SupervisorJob`, a failed launched coroutine does not cancel the scope itself.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var used = false

    init {
        setupBidders(configProvider)
    }

    fun load(context: Context?, adView: View?, onBidLoaded: () -> Unit) {
        // A null context returns before `used` is set, so a later call with a context can still
        // bid.
        val applicationContext = context?.applicationContext ?: return
        // A slot runs its bidding only once
        if (used) {
            return
        }
        used = true

        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(
            "biddingStart",
            false,
            logContext,
            hashMapOf("timestamp" to timestamp)
        )
        ioScope.launch {
            // All bidders load concurrently, so bidding lasts as long as the slowest bidder.
            bidders.map { bidder ->
                bidder.setupAdView(adView)
                async {
                    rampAnalyticsManager?.trackBidderAdLoadStart(bidder.name)
                    bidder.load(applicationContext)
                    rampAnalyticsManager?.trackBidderAdLoadEnd(bidder.name)
                }
            }.awaitAll()
            // The bid is chosen and the callback runs on the main thread, only after every load
            // has returned.
            withContext(Dispatchers.Main) {
                configureBid(onBidLoaded)
            }
            val endTimestamp = PWNotifier.timestamp()
            PWNotifier.notifyEvent(
                "biddingEnd",
                false,
                logContext,
                hashMapOf(
                    "timestamp" to endTimestamp,
                    "duration" to endTimestamp - timestamp
                )
            )

        }
    }

    internal val successBidders: List<PWAdBidder>
        get() = bidders.filter { it.config.bid != null }

    private fun configureBid(onBidLoaded: () -> Unit) {
        // Without an ad unit there is no bid, but the caller is still told that bidding ended.
        val adUnit = adUnit ?: return onBidLoaded.invoke()

        // With bidders A (no bid), B (bid) and C (bid), Priority picks B's bid, the first in
        // config order. With none, `bid` stays null but the callback still runs.
        successBidders.let {
            if (it.isNotEmpty()) {
                bid = when (adUnit.strategy ?: PWAdBidStrategyType.Priority) {
                    PWAdBidStrategyType.Priority -> getFirstBid(it)
                }
            }
            onBidLoaded.invoke()
        }
    }

    internal fun getFirstBid(successBidders: List<PWAdBidder>): PWAdBid {
        // Needs a non-empty list whose first bidder has a bid; `successBidders` ensures both.
        return successBidders[0].config.bid!!
    }

    private fun setupBidders(configProvider: PWAdConfigurationProviderInterface) {
        val adUnit = adUnit ?: return
        val adUnitConfigs = adUnit.adUnitConfigs ?: return

        // Configs whose server config or server type cannot be resolved are skipped, so
        // `bidderIndex` counts built bidders, not configs.
        adUnitConfigs.forEach { adUnitConfig ->
            val bidder = getBidderWithConfig(adUnit, adUnitConfig, configProvider)
            if (bidder != null) {
                bidders.add(bidder)
            }
        }
    }

    private fun getBidderWithConfig(
        adUnit: PWAdUnit,
        adUnitConfig: PWAdUnitConfig,
        configProvider: PWAdBidderConfigurationProviderInterface
    ): PWAdBidder? {
        val serverConfig = configProvider.serverConfigAt(adUnitConfig.serverConfig) ?: return null
        val bidder =
            configProvider.getBidderForServerType(serverConfig.serverType) ?: return null
        bidder.config = PWAdBidderConfig(
            adUnit,
            adUnitConfig,
            serverConfig,
            orGAM(adNetworkType)
        )
        return bidder
    }
}
