package com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference

/**
 * A Rallavel SDK rewarded interstitial ad implementation. A full-screen ad that covers the interface of
 * its host app until the user closes it.
 *
 * @param activity The Android [Activity] which will host the rewarded interstitial ad
 * @param adUnitName The ad unit name, as configured through the Rallavel ad manager
 * @param listener A listener to forward additional ad events to the integrator
 * @param loader The [PWRewardedInterstitialAdLoaderInterface] that will handle network access for the SDK
 * @param configProvider The [PWAdConfigurationProviderInterface] that will provide ad unit configuration data
 * @param mediatorsProvider The [PWAdMediatorsProviderInterface] that will provide ad mediators data
 * @param responseProvider The [PWRewardedInterstitialResponseProvider] that will fetch response messages
 */
class PWRewardedInterstitial(
    private val activity: Activity,
    adUnitName: String,
    listener: Listener? = null,
    private val loader: PWRewardedInterstitialAdLoaderInterface,
    configProvider: PWAdConfigurationProviderInterface,
    mediatorsProvider: PWAdMediatorsProviderInterface,
    private val responseProvider: PWRewardedInterstitialResponseProvider = PWRewardedInterstitialGAMResponseProvider()
) :
    PWFullScreenAd(
        WeakReference(activity.baseContext),
        adUnitName,
        listener,
        PWAdMode.RewardedInterstitial,
        configProvider,
        mediatorsProvider
    ) {

    internal var adRewardedInterstitial: RewardedInterstitialAd? = null

    /**
     * Convenience constructor that takes its loader, configuration and mediators from RallavelSDK
     * and uses the default response provider.
     */
    constructor(activity: Activity, adUnitName: String, listener: Listener? = null) : this(
        activity,
        adUnitName,
        listener,
        PWRewardedInterstitialAdLoader(),
        RallavelSDK.asPWAdUnitConfigurationProviderInterface,
        RallavelSDK.asPWAdMediatorsProviderInterface
    )

    override fun unsafeGAMAdUnitLoad(
        adUnitId: String,
        request: AdManagerAdRequest,
        onAdLoaded: (String) -> Unit,
        onAdFailedToLoad: (LoadAdError) -> Unit
    ) {
        // The host activity, not the weak base context, is passed to the loader; the failure
        // callback is forwarded unchanged.
        loader.load(activity, adUnitId, request, object : RewardedInterstitialAdLoadCallback() {

            override fun onAdFailedToLoad(adError: LoadAdError) {
                onAdFailedToLoad(adError)
            }

            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                // The ad is stored and given its content callback before the base class hears of
                // the load, so show events are never missed once it is ready.
                adRewardedInterstitial = rewardedInterstitialAd
                adRewardedInterstitial?.fullScreenContentCallback = createFullScreenContentCallback()
                onAdLoaded.invoke(responseProvider.getGAMResponseMessage(rewardedInterstitialAd))
            }
        })
    }

    override fun onAdShowedFullScreenContent() {
        // Clears the loaded ad once it is on screen, so the show guard reports nothing ready and a
        // new load is needed before the same ad can be shown again.
        adRewardedInterstitial = null
    }

    /**
     * Shows the ad on the host activity we were constructed with, through
     * [com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd.show].
     */
    fun show() {
        // The first lambda gates the show on a loaded ad; the second performs it, and its safe
        // call does nothing if the ad was cleared in between.
        super.show({ adRewardedInterstitial != null }, {
            adRewardedInterstitial?.show(activity) { rewardItem ->
                logReward(rewardItem.type, rewardItem.amount)
                // The reward is logged first and then forwarded to the listener, if one was given,
                // with the type and amount the ad reported.
                listener?.onFullScreenAdReward(this, rewardItem.type, rewardItem.amount)
            }
        })
    }
}
