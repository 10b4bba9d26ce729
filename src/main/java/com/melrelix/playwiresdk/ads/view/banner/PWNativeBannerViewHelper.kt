/*
 * Fills a native ad view's asset views from a NativeAd and registers them with that view. Each
 * asset is looked up by a fixed id, so the inflated layout decides which assets appear. An id
 * missing from the layout yields null, which is registered as no view for that asset. Optional
 * assets are hidden when the ad lacks them.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.R

internal object PWNativeBannerViewHelper {
    /** Populates a [NativeAdView] with the passed in native ad data. */
    fun configureView(
        adView: NativeAdView,
        nativeAd: NativeAd,
    ) {

        adView.run {
            // Set the text views.
            val headlineView = findViewById<TextView>(R.id.pw_ad_headline)?.also {
                it.text = nativeAd.headline
            }
            setHeadlineView(headlineView)

            // Set the icon view.
            val iconView = findViewById<ImageView>(R.id.pw_ad_app_icon)?.also {
                // Without an icon, the image view keeps whatever drawable it already had.
                nativeAd.icon?.let { icon ->
                    it.setImageDrawable(icon.drawable)
                }
            }
            setIconView(iconView)

            // Set the call to action view.
            val cta = findViewById<TextView>(R.id.pw_ad_call_to_action)?.also {
                it.text = nativeAd.callToAction
            }
            setCallToActionView(cta)

            // Set the secondary views.
            val advertiser = findViewById<TextView>(R.id.pw_ad_advertiser)?.also {
                // Blank strings count as missing, so an advertiser made only of spaces hides the
                // view.
                if (!nativeAd.advertiser.isNullOrBlank()) {
                    it.text = nativeAd.advertiser
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            setAdvertiserView(advertiser)

            val mediaView = findViewById<MediaView>(R.id.pw_ad_media)?.also {
                if (nativeAd.mediaContent != null) {
                    it.mediaContent = nativeAd.mediaContent
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            setMediaView(mediaView)

            // A null rating hides the bar; otherwise the Double is narrowed to Float.
            val ratingValue = nativeAd.starRating
            val ratingBar = findViewById<RatingBar>(R.id.pw_ad_stars)?.also {
                if (ratingValue != null) {
                    it.rating = ratingValue.toFloat()
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            setStarRatingView(ratingBar)

            // Called after all the setters, so the ad is bound with every asset view already
            // registered.
            setNativeAd(nativeAd)
        }
    }
}
