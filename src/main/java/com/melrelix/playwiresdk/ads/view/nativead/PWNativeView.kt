/*
 * Shows a Google Mobile Ads native ad inside this view by using a NativeAdView as the inner ad
 * view. The loader is asked for an ad, and each delivered ad replaces the previous one: the old ad
 * is destroyed, a content view is built by the factory, and the new ad is bound to the
 * NativeAdView. The nativeAd field holds the ad on screen, so the next load or destroyInnerAdView
 * can release it. The media view and call-to-action view are registered before setNativeAd is
 * called.
 */
package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.headerbidding.PWAdBid

/**
 * Custom view to display native ad.
 */
class PWNativeView : PWViewAd {

    /**
     * Ad view factory
     */
    var factory: PWNativeViewFactory? = null

    /**
     * Stays null until a load finishes with an inner view available; the ad is destroyed when a
     * new one replaces it or when the inner view is destroyed.
     */
    internal var nativeAd: NativeAd? = null
    /**
     * Internal and typed by the interface, so another loader implementation can be put in place of
     * the default one.
     */
    internal var adLoader: PWNativeViewLoaderInterface = PWNativeViewLoader()

    constructor(context: Context?, adUnitName: String, factory: PWNativeViewFactory, listener: PWViewAd.Listener? = null) : super(context, adUnitName, listener) {
        this.factory = factory
    }

    /**
     * Null when innerAdView is not a NativeAdView, and every assignment made through it below is
     * then skipped.
     */
    private val gadNativeAdView: NativeAdView?
        get() = innerAdView as? NativeAdView

    override fun adMode(): PWAdMode {
        return PWAdMode.Native
    }

    override fun createInnerAdView(context: Context): ViewGroup {
        return NativeAdView(context)
    }

    override fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {
        // The callback runs for each ad the loader delivers, and the listener from
        // createAdListener is passed along with it.
        this.adLoader.load(context, adUnit.gadUnitId, this.createGAMRequest(adBid), this.createAdListener()) { ad ->
            //Remove old ad content view
            nativeAd?.let { nativeAd ->
                nativeAd.destroy()
                this.nativeAd = null
                // Detaching the registered views from the old ad means the NativeAdView keeps no
                // hold on views that are about to be replaced.
                gadNativeAdView?.mediaView = null
                gadNativeAdView?.callToActionView = null
            }
            removeInnerAdView()

            //Try to create new ad content view
            val adContent = PWNativeViewContent(ad, context)
            // With no factory, or a factory that returns null, no content view is added, but the
            // ad is still bound below if conditionInnerAdView returns a view.
            factory?.let { factory ->
                factory.createAdContentView(this, adContent)?.let {
                    setAdContentView(it)
                    // Only a MediaView from the content is registered; any other type sets
                    // mediaView to null.
                    gadNativeAdView?.mediaView = adContent.mediaView as? MediaView
                    this.factory?.callToActionView(this, it)?.let { callToActionView ->
                        gadNativeAdView?.callToActionView = callToActionView
                    }
                }
            }

            //Check if inner ad view created successfully
            conditionInnerAdView()?.let {
                // If conditionInnerAdView returns null, the ad is neither stored nor bound, and
                // loadStatus becomes Failed.
                addInnerView(it)

                //Need to set them after views
                this.nativeAd = ad
                gadNativeAdView?.setNativeAd(ad)

                logOnAdLoaded(ad.responseInfo)
            } ?: run { loadStatus = LoadStatus.Failed }
        }
    }

    private fun setAdContentView(adContentView: View) {
        conditionInnerAdView()?.let {
            // Clearing the inner view first leaves at most one content view in it.
            it.removeAllViews()

            // The content fills the parent in both directions and is centred horizontally; weight
            // 1 takes the remaining space when the parent is a LinearLayout.
            adContentView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT).also { params ->
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.weight = 1f
            }

            it.addView(adContentView)
        }
    }

    override fun destroyInnerAdView() {
        this.nativeAd?.destroy()
        this.gadNativeAdView?.destroy()
    }

    /**
     * These constructors leave factory null, so it must be set before an ad loads, or no content
     * view is created.
     */
    constructor(context: Context) : super(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
