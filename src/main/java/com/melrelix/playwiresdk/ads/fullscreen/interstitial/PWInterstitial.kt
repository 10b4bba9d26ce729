package com.melrelix.playwiresdk.ads.fullscreen.interstitial

import android.app.Activity

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMAdLoaderBuilder
import com.melrelix.playwiremobile.ads.PMFullScreenAd
import com.melrelix.playwiremobile.ads.PMFullScreenAdDelegate
import com.melrelix.playwiremobile.ads.PMInterstitialAdDelegate
import com.melrelix.playwiremobile.ads.PMInterstitialAdLoader
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface

import java.lang.ref.WeakReference

/**
 * Interstitial ad that loads from Rallavel Mobile when initialized and otherwise from Ad Manager.
 */
class PWInterstitial internal constructor(
    private val activity: Activity,
    adUnitName: String,
    listener: Listener? = null,
    private val gamLoader: PWInterstitialAdLoaderInterface,
    configProvider: PWAdConfigurationProviderInterface,
    mediatorsProvider: PWAdMediatorsProviderInterface,
    internal val responseProvider: PWInterstitialResponseProvider = PWInterstitialGAMResponseProvider()
) : PWFullScreenAd(
    WeakReference(activity.baseContext), adUnitName, listener, PWAdMode.Interstitial, configProvider, mediatorsProvider
), PMInterstitialAdDelegate {

    /**
     * Initializes a PWInterstitial by automatically providing default loaders.
     *
     * @param activity Activity context for the request
     * @param adUnitName The ad unit name.
     * @param listener An optional full screen ad listener.
     */
    constructor(activity: Activity, adUnitName: String, listener: Listener? = null): this(
        activity,
        adUnitName,
        listener,
        PWInterstitialAdLoader(),
        RallavelSDK.asPWAdUnitConfigurationProviderInterface,
        RallavelSDK.asPWAdMediatorsProviderInterface
    )

    ///
    // Public Methods

    /**
     * Show the ad as a full screen ad.
     */
    fun show() {
        super.show(
            { gamInterstitialAd != null || pmFullScreenAd != null },
            { pmFullScreenAd?.show(activity) ?: gamInterstitialAd?.show(activity) ?: listener?.onFullScreenAdFailedToShowFullScreenContent(
                this
            ) }
        )
    }

    ///
    // Private methods

    override fun unsafeLoad(completion: ((LoadAdError?) -> Unit)?) {

        // Without a usable ad unit the load is marked failed and the completion is never invoked.
        val adUnit = conditionAdUnit() ?: run {
            loadStatus = LoadStatus.Failed
            return
        }

        loadStatus = LoadStatus.Loading

        // The Rallavel Mobile loader is tried first; only when it yields no ad does loading fall
        // back to the ad slot path with the caller's completion.
        unsafePMAdUnitLoad(adUnit) {
            pmFullScreenAd ->
                if (pmFullScreenAd != null) {
                    this.pmFullScreenAd = pmFullScreenAd

                    // Registers this object for close, show and impression events, which are
                    // forwarded to the listener.
                    this.pmFullScreenAd?.setDelegate(this)

                    loadStatus = LoadStatus.Loaded
                    this.listener?.onFullScreenAdLoaded(this)
                } else {
                    unsafeAdSlotLoad(adUnit, completion)
                }
        }
    }

    override fun unsafeGAMAdUnitLoad(
        adUnitId: String,
        request: AdManagerAdRequest,
        onAdLoaded: (String) -> Unit,
        onAdFailedToLoad: (LoadAdError) -> Unit
    ) {
        gamLoader.load(
            activity,
            adUnitId,
            request,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    onAdFailedToLoad.invoke(adError)
                }

                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    this@PWInterstitial.gamInterstitialAd = interstitialAd
                    // The callback is attached before the load result is reported, so events from
                    // an immediate show are not missed.
                    this@PWInterstitial.gamInterstitialAd?.fullScreenContentCallback = createFullScreenContentCallback()

                    onAdLoaded.invoke(responseProvider.getGAMResponseMessage(interstitialAd))
                }
            }
        )
    }

    /**
     * Always calls the handler: with null when Rallavel Mobile is not initialized, otherwise with
     * the loader's result.
     */
    private fun unsafePMAdUnitLoad(adUnit: PWAdUnit, handler: (PMFullScreenAd?) -> Unit) {
        if (RallavelSDK.isRallavelMobileInitialized) {
            // A new loader replaces any previous one on every load and is kept in a field while
            // the request runs.
            pmLoader = PMAdLoaderBuilder(adUnit.name).buildInterstitialAdLoader()
            pmLoader?.load(activity, handler)
        } else {
            handler.invoke(null)
        }
    }

    override fun onAdShowedFullScreenContent() {
        // The Ad Manager ad is dropped once shown so the same instance is not shown twice; a new
        // load is needed.
        gamInterstitialAd = null
    }

    /**
     * Both overrides pick the PMInterstitialAdDelegate defaults, settling the inherited method
     * clash.
     */
    override fun asFullScreenAdDelegate(): PMFullScreenAdDelegate {
        return super<PMInterstitialAdDelegate>.asFullScreenAdDelegate()
    }

    override fun asInterstitialAdDelegate(): PMInterstitialAdDelegate {
        return super<PMInterstitialAdDelegate>.asInterstitialAdDelegate()
    }

    override fun fullScreenAdClosed(fullScreen: PMFullScreenAd) {
        listener?.onFullScreenAdDismissedFullScreenContent(this)
    }

    override fun fullScreenAdShowed(fullScreen: PMFullScreenAd) {
        // Like the Ad Manager ad, the Rallavel Mobile ad is dropped once shown.
        pmFullScreenAd = null
        listener?.onFullScreenAdShowedFullScreenContent(this)
    }

    override fun adImpressed(ad: PMAd) {
        listener?.onFullScreenAdImpression(this)
    }

    override fun adClicked(ad: PMAd) {
        // Clicks are not reported to the listener.
    }

    ///
    // Ad state

    internal var gamInterstitialAd: AdManagerInterstitialAd? = null
    private var pmFullScreenAd: PMFullScreenAd? = null
    private var pmLoader: PMInterstitialAdLoader? = null
}
