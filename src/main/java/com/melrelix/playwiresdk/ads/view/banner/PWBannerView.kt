/*
 * Standard banner view that adds a native-capable loading path on top of the shared banner base.
 * Three things must hold for a load to go through the combined loader: the unit includes native,
 * the network resolves to GAM, and the first configured size maps to a native banner mode. The
 * combined loader's response then supplies the view, size, native ad and response info; otherwise
 * the base banner path runs. The native ad from the latest combined response is kept until the
 * next response replaces it or the inner view is destroyed. The listener resizes the view to the
 * loaded banner's size before forwarding each event to the base listener.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.orGAM
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import java.lang.ref.WeakReference

class PWBannerView : PWBannerViewBase {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener? = null) : super(context, adUnitName, listener)

    private var nativeAd: NativeAd? = null

    internal var combinedNativeBannerLoader: PWCombinedNativeBannerLoaderInterface = PWCombinedNativeBannerLoader()

    override fun adMode(): PWAdMode {
        return PWAdMode.Banner
    }

    override fun configureView() {
        super.configureView()

        // Sizing is only conditioned while the view is Prepared; in any other state configuration
        // stops after the base class.
        if (loadStatus != PWViewAd.LoadStatus.Prepared) { return }

        val adUnit = conditionAdUnit() ?: return
        conditionAdSize(adUnit)
    }

    override fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {
        // Native-capable GAM units with a supported size go through the combined native/banner loader
        if (adUnit.includeNative &&
            orGAM(adNetwork?.type) == PWAdNetworkType.GAM &&
            PWNativeBannerMode.forAdSize(adUnit.gadSizes?.firstOrNull()) != null
        ) {
            // The completion block swaps in the response view, resizes to the response size when
            // one is given, releases the previous native ad before keeping the new one, and then
            // logs the load.
            combinedNativeBannerLoader.load(context, adUnit, createAdListener(), createGAMRequest(adBid)) { response ->
                replaceInnerAdView(response.adView)
                response.adSize?.let { adjustSize(it) }
                // Destroying first means the earlier native ad is released rather than dropped
                // while still live.
                nativeAd?.destroy()
                nativeAd = response.nativeAd
                logOnAdLoaded(response.responseInfo)
            }
            return
        }

        super.loadInnerAdView(adUnit, adBid)
    }

    /**
     * The old inner view is removed before the new one is stored and attached, so only one inner
     * ad view is kept as a child.
     */
    private fun replaceInnerAdView(adView: ViewGroup) {
        removeInnerAdView()
        innerAdView = adView
        addInnerView(adView)
    }

    override fun destroyInnerAdView() {
        nativeAd?.destroy()
        super.destroyInnerAdView()
    }

    /**
     * conditionAdSizes acts as a gate: if it yields null, no sizes are returned; otherwise each
     * gadSizes entry becomes an AdSize of the same width and height, e.g. 320x50 gives AdSize(320,
     * 50), and a null gadSizes also gives null.
     */
    override fun conditionAdSize(adUnit: PWAdUnit): Array<AdSize>? {
        conditionAdSizes(adUnit) ?: return null

        return adUnit.gadSizes?.map { AdSize(it.width, it.height) }?.toTypedArray()
    }

    /**
     * Forces an exact measure at the ad size converted to pixels, e.g. 320 dp wide at density 2.0
     * measures 640 px, then requests a redraw.
     */
    private fun adjustSize(adSize: AdSize) {
        val context = context ?: return
        val widthInPixels = adSize.getWidthInPixels(context)
        val heightInPixels = adSize.getHeightInPixels(context)
        measure(
            View.MeasureSpec.makeMeasureSpec(widthInPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(heightInPixels, View.MeasureSpec.EXACTLY)
        )
        invalidate()
    }

    override fun createAdListener(): AdListener {
        // The listener holds the view weakly so a pending ad callback does not keep a discarded
        // view alive.
        val weakThis = WeakReference(this)
        val superListener = super.createAdListener()

        return object : AdListener() {
            override fun onAdLoaded() {
                // Resizing is skipped if the view was collected; the base listener, which logs
                // the load, is still notified.
                weakThis.get()?.let { self ->
                    self.gamBanner()?.let { gamView ->
                        gamView.adSize?.let { self.adjustSize(it) }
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
}
