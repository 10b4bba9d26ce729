/*
 * Converts a Ramp-format config into the SDK's PWConfig. The injected Ramp parser does the raw
 * parsing. This class then builds the shared ad server list from the enabled Amazon and Prebid
 * settings, one PWAdUnit per Ramp ad unit, the app settings and the analytics URL. The handler
 * gets null when the inner parser yields null or when any ad unit's mode name has no matching
 * PWAdMode; otherwise it gets the assembled config.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWAdBidStrategyType
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWAdUnitConfig
import com.melrelix.playwiresdk.PWAppConfig
import com.melrelix.playwiresdk.PWBannerRefresh
import com.melrelix.playwiresdk.PWConfig

internal class PWRampToPlatformAdapterConfigParser(
    private val rampConfigParser: PWRampConfigParserProtocol,
    private val metadata: PWConfigFileMetadata,
): PWConfigParserProtocol {
    override fun parseConfig(data: String, handler: (config: PWConfig?) -> Unit) {
        this.rampConfigParser.parseConfig(data) { config ->
            if (config == null) {
                handler(null)
                // The return leaves only the callback lambda, so no partial config is built or
                // delivered after the null.
                return@parseConfig
            }

            // Ad units point to these entries by name string, so "Amazon" and "Prebid" here must
            // match the serverConfig values set on each PWAdUnitConfig below.
            val sharedAdServerConfigs = mutableListOf<PWAdServerConfig>()
            // Amazon is listed first, so it always precedes Prebid in serverConfigs.
            config.settings.amazon?.let {
                if (it.enabled) {
                    sharedAdServerConfigs.add(
                        PWAdServerConfig(
                            name = "Amazon",
                            serverType = PWAdServerType.Amazon,
                            publisherId = it.id,
                            geo = config.settings.geo ?: false,
                            timeout = config.settings.timeout,
                        )
                    )
                }
            }
            config.settings.prebid?.let {
                if (it.enabled) {
                    // Only the Prebid host depends on the metadata environment; the publisherId is
                    // the same for both environments.
                    val host = when (this.metadata.prebidEnvironment) {
                        PWConfigFileMetadata.PrebidEnvironment.Dev -> "https://auction.dev.adplatform.example/openrtb2/auction"
                        PWConfigFileMetadata.PrebidEnvironment.Production -> "https://auction.adplatform.example/openrtb2/auction"
                    }
                    sharedAdServerConfigs.add(
                        PWAdServerConfig(
                            name = "Prebid",
                            serverType = PWAdServerType.Prebid,
                            host = host,
                            publisherId = "example-publisher",
                            geo = config.settings.geo ?: false,
                            timeout = config.settings.timeout,
                        )
                    )
                }
            }

            val adUnits = mutableListOf<PWAdUnit>()
            for (adUnit in config.adUnits) {
                // Enum valueOf throws on an unknown name, and the catch turns that into a null
                // result for the whole config. Any ad units already built are discarded.
                val adMode = try {
                    PWAdMode.valueOf(adUnit.unit.name)
                } catch (e: Exception) {
                    handler(null)
                    return@parseConfig
                }
                val refresh = adUnit.refresh?.let {
                    PWBannerRefresh(
                        autoTime = when (it.type) {
                            // Auto and Hybrid refresh in view at the given rate, so Hybrid sets
                            // both autoTime and manualTime to the same rate.
                            PWRampConfigAdUnitRefreshType.Auto, PWRampConfigAdUnitRefreshType.Hybrid -> it.rate
                            else -> null
                        },
                        manualTime = when (it.type) {
                            // For example, a Manual refresh with rate 30 gives autoTime null and
                            // manualTime 30, and an Auto refresh with rate 30 gives autoTime 30
                            // and manualTime null.
                            PWRampConfigAdUnitRefreshType.Manual, PWRampConfigAdUnitRefreshType.Hybrid -> it.rate
                            else -> null
                        },
                    )
                }
                // Only [width, height] pairs are kept; size entries of any other length are
                // dropped silently.
                val sizes = adUnit.sizes.filter { it.size == 2 }.map {
                    PWAdSize(
                        width = it[0],
                        height = it[1]
                    )
                }
                // Only Amazon bids that carry an adUnitId become entries; bids for any other
                // bidder are dropped. A bid's own sizes replace the unit's sizes only when the
                // bid's list is non-null. For example, bid sizes [[300]] filter down to an empty
                // list and do not fall back to the unit sizes.
                val appliedAdServerConfigs = adUnit.bids.mapNotNull {
                    val bidSizes = it.sizes?.filter { it.size == 2 }?.map {
                        PWAdSize(
                            width = it[0],
                            height = it[1]
                        )
                    } ?: sizes
                    when (it.bidder) {
                        PWRampConfig_AdUnit_Bid_Type.Amazon -> {
                            val adUnitId = it.params?.adUnitId ?: return@mapNotNull null
                            PWAdUnitConfig(
                                serverConfig = "Amazon",
                                adUnitId = adUnitId,
                                sizes = bidSizes.toTypedArray(),
                            )
                        }
                        else -> null
                    }
                }.toMutableList()
                // append prebid if available
                config.settings.prebid?.let { prebidSetting ->
                    if (prebidSetting.enabled) {
                        // The tag id is the text after the last "/" in the ad unit code. For
                        // example, "/1234/app/banner" gives "banner", and a code with no "/" gives
                        // the whole code.
                        val tagId = try {
                            val splits = adUnit.code.split("/")
                            splits.last()
                        } catch (e: NoSuchElementException) {
                            null
                        }
                        if (tagId != null) {
                            // Prebid is added after the Amazon entries, and it uses the unit's
                            // sizes rather than any bid-level sizes.
                            appliedAdServerConfigs.add(
                                PWAdUnitConfig(
                                    serverConfig = "Prebid",
                                    adUnitId = tagId,
                                    sizes = sizes.toTypedArray(),
                                )
                            )
                        }
                    }
                }

                // Every unit gets the Priority strategy and no autorefreshTime; the unit's timing
                // comes only from refresh. The raw code is also passed through as gadUnitId.
                adUnits.add(
                    PWAdUnit(
                        name = adUnit.alias,
                        adUnitConfigs = appliedAdServerConfigs.toTypedArray(),
                        strategy = PWAdBidStrategyType.Priority,
                        mode = adMode,
                        autorefreshTime = null,
                        refresh = refresh,
                        gadUnitId = adUnit.code,
                        appLovinUnitId = adUnit.appLovinUnitId,
                        appLovinRatio = adUnit.appLovinRatio,
                        gadSizes = sizes.toTypedArray(),
                        includeNative = adUnit.includeNative,
                        customTargets = null,
                    )
                )
            }
            // Analytics stays on when the analytics block is missing or enabled, using the
            // config's url or else the class fallback. It becomes null only when the block is
            // present with enabled set to false.
            handler(
                PWConfig(
                    serverConfigs = sharedAdServerConfigs.toTypedArray(),
                    adUnits = adUnits.toTypedArray(),
                    app = PWAppConfig(
                        gamAppId = config.settings.gamAppId,
                        appLovinAppId = config.settings.appLovinId,
                        storeUrl = config.settings.storeUrl,
                        childProtection = config.settings.coppa,
                        categories = config.settings.categories,
                    ),
                    analyticsUrl = if (config.settings.analytics == null || config.settings.analytics.enabled) {
                        (config.settings.analytics?.url ?: analyticsUrl)
                    } else {
                        null
                    },
                    om = null,
                )
            )
        }
    }

    // Fallback analytics url when the config doesn't provide one.
    private val analyticsUrl: String = "https://analytics.adplatform.example/collect"
}
