package com.melrelix.playwiresdk.ads

import com.melrelix.playwiresdk.PWAdUnit
import kotlin.random.Random

/**
 * Types of ad network libraries underpinning the SDK. GAM is the default option.
 */
enum class PWAdNetworkType(
    internal val className: String?,
    internal val logName: String
) {
    /**
     * No class name: GAM needs no separate implementation to be loaded by name.
     */
    GAM(
        className = null,
        logName = "gam"
    ),
    /**
     * Named by string, so this network is only usable when that class is present at runtime.
     */
    APP_LOVIN(
        className = "com.melrelix.playwiresdk_noncoppa.PWAdNetwork_AppLovin",
        logName = "appLovin"
    );

    companion object {
        /**
         * Uses the `appLovinRatio` config parameter of the given ad unit to randomly
         * decide which network stack to use.
         */
        internal fun forAdUnit(adUnit: PWAdUnit): PWAdNetworkType {
            // With appLovinRatio 0.3, about 30% of calls pick APP_LOVIN; a null ratio always gives
            // GAM, 0 never gives APP_LOVIN, and 1 or more always does.
            val useAppLovin = adUnit.appLovinRatio?.let { appLovinRatio ->
                Random.nextDouble() < appLovinRatio
            } ?: false

            return if (useAppLovin) {
                APP_LOVIN
            } else {
                GAM
            }
        }
    }
}
