/*
 * Loads an ad for one configured ad unit by trying the unit's networks in order until one fills.
 * load runs the gates first: SDK config and unit lookup, the refresh frequency cap, then the
 * random success rate. It then chooses the networks and adapters, either a single mock or the
 * configured set, and passes them to networkLoad. networkLoad walks the list by index, recursing
 * to the next entry on a skip or a no-fill. Every outcome is reported through PMNotifier and then
 * to onComplete. The only state shared across loads is lastSuccess: it is written on a fill and
 * read by the frequency-cap check.
 */
package com.melrelix.playwiremobile.ads

import android.content.Context
import com.melrelix.playwiremobile.RallavelMobileAds
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.network.PMNetworkAdapter
import com.melrelix.playwiremobile.network.mock.PMMockNetworkAdapter
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

open class PMAdLoader(val configuration: PMAdLoaderConfiguration) {
    /**
     * Read once when the loader is constructed, not on each load call.
     */
    internal var config: PMConfig? = RallavelMobileAds.getConfig()
    /**
     * The first unit whose name equals adUnitName; null when there is no config or no unit
     * matches.
     */
    internal var configUnit: PMConfigUnit? =
        config?.units?.let { units ->
            units.find { unit ->
                unit.name == configuration.adUnitName
            }
        }
    /**
     * Starts at 0, so on the first load now minus lastSuccess is huge and the frequency cap always
     * passes.
     */
    private var lastSuccess: Long = 0
    internal val id: Long // creation time of this loader

    init {
        id = System.currentTimeMillis()
    }

    internal fun load(context: Context, onComplete: (PMNetwork?) -> Unit) {
        val thisConfig = config
        val thisConfigUnit = configUnit
        // A missing config takes precedence, so with no config the event is SDKNoInitialized even
        // if the unit name is also wrong.
        if ((thisConfig == null) || (thisConfigUnit == null)) {
            var error = PMNEventType.AdLoadingUserBadUnitName
            if (thisConfig == null) {
                error = PMNEventType.AdLoadingUserSDKNoInitialized
            }
            PMNotifier.notify(
                PMNEvent(error),
                mapOf(
                    "ad unit" to configuration.adUnitName
                )
            )

            onComplete(null)
            return
        }

        // With a cap of 30 seconds and a last success 10 seconds ago, the load is refused.
        if (!isFrequencyCapElapsed(thisConfigUnit.refresh?.frequencyCap ?: 0)) {
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingRefreshFrequencyCap),
                mapOf("ad unit" to configuration.adUnitName)
            )

            onComplete(null)
            return
        }

        // A rate of 1 or more skips the draw. With 0.25, Math.random() (range 0 to just under 1)
        // exceeds it about 75% of the time, and each of those loads is refused before any network
        // is asked.
        if (configuration.successRate < 1) {
            if (Math.random() > configuration.successRate) {
                val params = mapOf(
                    "ad unit" to configuration.adUnitName,
                    "rate" to configuration.successRate
                )
                PMNotifier.notify(
                    PMNEvent(PMNEventType.AdLoadingResultNoSuccessRate),
                    params
                )

                onComplete(null)
                return
            }
        }

        var configUnitNetworks: Array<PMConfigUnitNetwork>? = null
        var networkAdapters: Map<String, PMNetworkAdapter>? = null
        // Mock mode replaces both the network list and the adapter map with a single mock. The
        // adapter's initialize callback is ignored, so loading continues without waiting for it.
        if (configuration.mock) {
            configUnitNetworks = arrayOf(
                PMConfigUnitNetwork.Default.mock
            )
            val mockAdapter = PMMockNetworkAdapter()
            mockAdapter.initialize(context, PMConfigNetwork.Default.mock) {}
            networkAdapters = mapOf(
                PMConfigUnitNetwork.Default.mock.name to mockAdapter
            )

            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingResultMock),
                mapOf("ad unit" to configuration.adUnitName)
            )
        }
        // Outside mock mode the unit's configured networks are used.
        if (configUnitNetworks == null) {
            configUnitNetworks = thisConfigUnit.networks
        }
        if (networkAdapters == null) {
            // Default to the full set of network adapters
            networkAdapters = RallavelMobileAds.getNetworkAdapters()
        }

        // A null network list reports NetworkUnavailable. An empty array instead goes through
        // networkLoad and ends at once with NoFill.
        if (configUnitNetworks != null) {
            networkLoad(
                context,
                networkAdapters,
                thisConfig,
                thisConfigUnit,
                configUnitNetworks,
                0,
                onComplete = { network ->
                    if (network != null) {
                        // Only a fill updates lastSuccess, so a no-fill never starts the
                        // frequency-cap window.
                        lastSuccess = System.currentTimeMillis()
                    }
                    onComplete(network)
                })
        } else {
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingNetworkUnavailable),
                mapOf("ad unit" to configuration.adUnitName)
            )
            onComplete(null)
        }
    }


    private fun networkLoad(
        context: Context,
        networkAdapters: Map<String, PMNetworkAdapter>,
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetworks: Array<PMConfigUnitNetwork>,
        index: Int,
        onComplete: (PMNetwork?) -> Unit
    ) {
        // All networks have been tried or skipped, so the whole load is a no-fill.
        if (index >= configUnitNetworks.size) {
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingResultNoFill),
                mapOf("ad unit" to configuration.adUnitName)
            )
            onComplete(null)
            return
        }

        val configUnitNetwork = configUnitNetworks[index]
        val networkName = configUnitNetwork.name
        val adapter = networkAdapters[networkName]
        // Networks with no adapter, an uninitialized adapter or an unsupported unit mode are
        // skipped silently, with no notification.
        if (adapter == null ||
            !adapter.isInitialized() ||
            !adapter.supportsMode(configUnit.mode)
        ) {
            networkLoad(
                context,
                networkAdapters,
                config,
                configUnit,
                configUnitNetworks,
                index + 1,
                onComplete
            )
            return
        }

        // Each attempt gets a fresh network from its adapter, and that instance is what gets
        // handed back on a fill.
        val network = adapter.createNetwork()

        network.load(
            context,
            config,
            configUnit,
            configUnitNetwork,
            configuration,
            onComplete = {
                if (network.isSuccess()) {
                    // The outer onComplete receives this network, and PMAdLoader.load's wrapper
                    // then records lastSuccess.
                    PMNotifier.notify(
                        PMNEvent(PMNEventType.AdLoadingNetworkFill),
                        mapOf(
                            "ad unit" to configuration.adUnitName,
                            "network" to networkName
                        )
                    )
                    onComplete(network)
                } else {
                    PMNotifier.notify(
                        PMNEvent(PMNEventType.AdLoadingNetworkNoFill),
                        mapOf(
                            "ad unit" to configuration.adUnitName,
                            "network" to networkName
                        )
                    )
                    // Falls through to the next network in configured order. The recursion
                    // continues only from inside the network's callback.
                    networkLoad(
                        context,
                        networkAdapters,
                        config,
                        configUnit,
                        configUnitNetworks,
                        index + 1,
                        onComplete = onComplete
                    )
                }
            })
    }

    /**
     * Uses a strict comparison. With a cap of 30, a success exactly 30000 ms ago is still refused,
     * and 30001 ms passes. With a cap of 0, only a load in the same millisecond as the last
     * success is refused.
     */
    private fun isFrequencyCapElapsed(seconds: Int): Boolean {
        val now = System.currentTimeMillis()
        return (now - lastSuccess) > (seconds * 1000)
    }


    /**
     * A hook that does nothing in the base loader; PMBannerAdLoader overrides it to drive
     * automatic refresh.
     */
    open fun adImpressed(ad: PMAd) {
        // override me
    }

}
