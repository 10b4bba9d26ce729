package com.melrelix.playwiresdk.ads.fullscreen.rewarded

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference

/**
 * A Rallavel SDK rewarded ad implementation. A full-screen ad that covers the interface of
 * its host app until the user closes it, and grants a reward to the user.
 *
 * @param activity The Android [Activity] which will host the rewarded ad
 * @param adUnitName The ad unit name, as configured through the Rallavel ad manager
 * @param listener A listener to forward additional ad events to the integrator
 * @param loader The [PWRewardedAdLoaderInterface] that will handle network access for the SDK
 * @param configProvider The [PWAdConfigurationProviderInterface] that will provide ad unit configuration data
 * @param mediatorsProvider The [PWAdMediatorsProviderInterface] that will provide ad mediators data
 * @param responseProvider The [PWRewardedResponseProvider] that will fetch response messages
 */
class PWRewarded(
    private val activity: Activity,
    adUnitName: String,
    listener: Listener? = null,
    private val loader: PWRewardedAdLoaderInterface,
    configProvider: PWAdConfigurationProviderInterface,
    mediatorsProvider: PWAdMediatorsProviderInterface,
    private val responseProvider: PWRewardedResponseProvider = PWRewardedGAMResponseProvider()
) :
    PWFullScreenAd(
        WeakReference(activity.baseContext),
        adUnitName,
        listener,
        PWAdMode.Rewarded,
        configProvider,
        mediatorsProvider
    ) {

    internal var adRewarded: RewardedAd? = null

    /**
     * Convenience constructor that takes its loader, configuration and mediators from RallavelSDK
     * and uses the default response provider.
     */
    constructor(activity: Activity, adUnitName: String, listener: Listener? = null) : this(
        activity,
        adUnitName,
        listener,
        PWRewardedAdLoader(),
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
        loader.load(activity, adUnitId, request, object : RewardedAdLoadCallback() {

            override fun onAdFailedToLoad(adError: LoadAdError) {
                onAdFailedToLoad(adError)
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                // The ad is stored and given its content callback before the base class hears of
                // the load, so show events are never missed once it is ready.
                adRewarded = rewardedAd
                adRewarded?.fullScreenContentCallback = createFullScreenContentCallback()
                onAdLoaded.invoke(responseProvider.getGAMResponseMessage(rewardedAd))
            }
        })
    }

    override fun onAdShowedFullScreenContent() {
        // Clears the loaded ad once it is on screen, so the show guard reports nothing ready and a
        // new load is needed before the same ad can be shown again.
        adRewarded = null
    }

    /**
     * Shows the ad on the host activity we were constructed with, through
     * [com.google.android.gms.ads.rewarded.RewardedAd].show.
     */
    fun show() {
        // The first lambda gates the show on a loaded ad; the second performs it, and its safe
        // call does nothing if the ad was cleared in between.
        super.show({ adRewarded != null }, {
            adRewarded?.show(activity) { rewardItem ->
                logReward(rewardItem.type, rewardItem.amount)
                // The reward is logged first and then forwarded to the listener, if one was given,
                // with the type and amount the ad reported.
                listener?.onFullScreenAdReward(this, rewardItem.type, rewardItem.amount)
            }
        })
    }
}
