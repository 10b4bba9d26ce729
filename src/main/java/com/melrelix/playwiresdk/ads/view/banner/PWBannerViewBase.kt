/*
 * Shared banner logic that creates, loads and destroys the inner ad view for either GAM or
 * AppLovin, picking the network through orGAM on the ad network's type. createInnerAdView first
 * asks subclasses for sizes through conditionAdSize and marks the load Failed when none come back.
 * It then builds a GAM view through the replaceable createGAMBanner factory, or asks the ad
 * network for an AppLovin view. Loading and destroying dispatch on the same network type and act
 * on the stored inner view. Listeners hold the view weakly and route GAM and AppLovin callbacks to
 * the base class's handlers.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.orGAM
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import java.lang.ref.WeakReference

// Base class for Banner and BannerAnchored
abstract class PWBannerViewBase : PWViewAd {

    constructor(context: Context) : super(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener? = null) : super(context, adUnitName, listener)

    /**
     * Installs the default GAM factory; sizes are applied only when a non-null array is passed.
     */
    override fun setupAdViewCreators() {
        super.setupAdViewCreators()

        createGAMBanner = fun(context: Context, sizes: Array<AdSize>?): BaseAdView? {
            val adView = AdManagerAdView(context)
            if (sizes != null) {
                adView.setAdSizes(*sizes)
            }
            return adView
        }
    }

    /**
     * The default returns null, so createInnerAdView fails the load unless a subclass supplies
     * sizes.
     */
    internal open fun conditionAdSize(adUnit: PWAdUnit): Array<AdSize>? {
        return null
    }

    /**
     * Null when there is no inner view or it is not a BaseAdView.
     */
    internal fun gamBanner(): BaseAdView? {
        return innerAdView as? BaseAdView
    }

    /**
     * If this factory is null, the GAM branch of createInnerAdView yields a null view without
     * changing loadStatus.
     */
    internal var createGAMBanner: ((context: Context, sizes: Array<AdSize>?) -> BaseAdView?)? = null

    override fun createInnerAdView(context: Context): ViewGroup? {
        val adUnit = conditionAdUnit() ?: return null
        val adSizes = conditionAdSize(adUnit)
        if (adSizes == null) {
            loadStatus = PWViewAd.LoadStatus.Failed
            return null
        }

        val adView: ViewGroup? = when (orGAM(adNetwork?.type)) {
            PWAdNetworkType.GAM -> {
                createGAMBanner?.let { create ->
                    val gamBannerView = create(context, adSizes)
                    // The view gets its unit id and listener only when the factory returns a view.
                    gamBannerView?.let { gamView ->
                        gamView.adUnitId = adUnit.gadUnitId
                        gamView.adListener = createAdListener()
                    }
                    gamBannerView
                }
            }
            PWAdNetworkType.APP_LOVIN -> {
                var appLovinView: ViewGroup? = null
                adNetwork?.let { appLovinView = it.createAdView(context, adUnit) }
                // Failed is set both when there is no ad network and when the network returns no
                // view.
                if (appLovinView == null) { loadStatus = PWViewAd.LoadStatus.Failed }
                appLovinView
            }
        }

        return adView
    }

    override fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {
        when (orGAM(adNetwork?.type)) {
            PWAdNetworkType.GAM -> {
                // The request is built from the bid, and nothing loads when the inner view is not
                // a BaseAdView.
                gamBanner()?.loadAd(createGAMRequest(adBid))
            }
            PWAdNetworkType.APP_LOVIN -> {
                // The AppLovin load hands the inner view and a fresh listener to the ad network.
                innerAdView?.let { view -> adNetwork?.loadAdView(view, createAppLovinAdListener()) }
            }
        }
    }

    override fun destroyInnerAdView() {
        when (orGAM(adNetwork?.type)) {
            PWAdNetworkType.GAM -> {
                gamBanner()?.destroy()
            }
            PWAdNetworkType.APP_LOVIN -> {
                innerAdView?.let { view -> adNetwork?.destroyAdView(view) }
            }
        }
    }

    /**
     * Before forwarding to the base listener, a successful load logs the GAM view's response info
     * if the view is still alive; other events pass straight through.
     */
    override fun createAdListener(): com.google.android.gms.ads.AdListener {
        val weakThis = WeakReference(this)
        val superListener = super.createAdListener()

        return object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                weakThis.get().let { self ->
                    if (self != null) {
                        self.gamBanner()?.let { gamView ->
                            self.logOnAdLoaded(gamView.responseInfo)
                        }
                    }
                }
                superListener.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) { superListener.onAdFailedToLoad(error) }
            override fun onAdOpened() { superListener.onAdOpened() }
            override fun onAdClosed() { superListener.onAdClosed() }
            override fun onAdImpression() { superListener.onAdImpression() }
            override fun onAdClicked() { superListener.onAdClicked() }
        }
    }

    /**
     * Each callback does nothing once the view has been collected. Otherwise it maps to
     * handleAdLoaded, handleAdLoadFailed, the view listener's click callback or
     * handleAdImpression.
     */
    private fun createAppLovinAdListener(): PWAdNetwork.AdListener {
        val weakThis = WeakReference(this)

        return object : PWAdNetwork.AdListener {
            override fun onAdLoaded() {
                weakThis.get().let { self ->
                    if (self != null) {
                        self.handleAdLoaded()
                        return
                    }
                }
            }

            // The error object is not passed on; handleAdLoadFailed takes no arguments.
            override fun onAdLoadFailed(error: Error) {
                weakThis.get().let { self ->
                    if (self != null) {
                        self.handleAdLoadFailed()
                        return
                    }
                }
            }

            override fun onAdClicked() {
                weakThis.get().let { self ->
                    if (self != null) {
                        self.listener?.onViewAdClicked(self)
                        return
                    }
                }
            }

            override fun onAdImpression() {
                weakThis.get().let { self ->
                    if (self != null) {
                        self.handleAdImpression()
                        return
                    }
                }
            }
        }
    }
}
