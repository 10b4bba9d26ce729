package com.melrelix.playwiresdk.init

import android.app.Activity
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.headerbidding.PWAdNetworkRegistrationService

/**
 * Handles registration of ad networks with the Ad networks adapters
 */
internal class AdNetworkRegistry {

    /**
     * Registers available ad networks and notifies which of them were registered
     * @param activity the [Activity] for which to register the ad networks
     */
    fun registerAdNetworks(activity: Activity) {
        // Only the application context reaches the registration calls, so no network registration
        // holds on to the activity itself.
        val applicationContext = activity.applicationContext
        // Each registration runs in turn on the calling thread and yields a flag; one network's
        // result does not stop the later ones from being attempted.
        val amazonIsRegistered          = PWAdNetworkRegistrationService.registerAmazon           (applicationContext)
        val prebidIsRegistered          = PWAdNetworkRegistrationService.registerPrebid           (applicationContext)
        val metaIsRegistered            = PWAdNetworkRegistrationService.registerMeta             (applicationContext)
        val appLovinIsRegistered        = PWAdNetworkRegistrationService.registerAppLovin         (applicationContext)
        val chartboostIsRegistered      = PWAdNetworkRegistrationService.registerChartboost       (applicationContext)
        val fyberIsRegistered           = PWAdNetworkRegistrationService.registerFyber            (applicationContext)
        val ironSourceIsRegistered      = PWAdNetworkRegistrationService.registerIronSource       (applicationContext)
        val vungleIsRegistered          = PWAdNetworkRegistrationService.registerVungle           (applicationContext)
        val pangleIsRegistered          = PWAdNetworkRegistrationService.registerPangle           (applicationContext)
        val inMobiIsRegistered          = PWAdNetworkRegistrationService.registerInMobi           (applicationContext)

        // One event reports all ten outcomes together, keyed by network name, so listeners see
        // which networks registered and which did not. It is sent only after every registration
        // call has returned.
        PWNotifier.notifyEvent("adNetworksRegistration", false, null, hashMapOf(
            "Amazon"            to amazonIsRegistered,
            "Prebid"            to prebidIsRegistered,
            "Meta"              to metaIsRegistered,
            "AppLovin"          to appLovinIsRegistered,
            "Chartboost"        to chartboostIsRegistered,
            "Fyber"             to fyberIsRegistered,
            "IronSource"        to ironSourceIsRegistered,
            "Vungle"            to vungleIsRegistered,
            "Pangle"            to pangleIsRegistered,
            "InMobi"            to inMobiIsRegistered,
        ))
    }
}
