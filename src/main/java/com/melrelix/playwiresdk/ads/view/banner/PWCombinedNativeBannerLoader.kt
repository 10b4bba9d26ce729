/*
 * Requests one ad that may arrive either as a native ad or as an Ad Manager banner, using the ad
 * unit's sizes for both. Whichever kind arrives is wrapped in a Response and handed to the
 * callback. Native ads are placed in a layout picked from the first size and filled by
 * PWNativeBannerViewHelper. Banners are passed on as the returned view with their own size.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.R

@Suppress("HardCodedStringLiteral")
internal class PWCombinedNativeBannerLoader : PWCombinedNativeBannerLoaderInterface {

    override fun load(
        context: Context,
        adUnit: PWAdUnit,
        listener: AdListener,
        request: AdManagerAdRequest,
        callback: (PWCombinedNativeBannerLoaderInterface.Response) -> Unit,
    ) {
        // A null size list becomes an empty array, so no banner sizes are passed and createAdView
        // gets no size to choose a layout from.
        val sizes = (adUnit.gadSizes ?: arrayOf()).map {
            AdSize(it.width, it.height)
        }.toTypedArray()
        AdLoader.Builder(context, adUnit.gadUnitId)
            .forNativeAd { nativeAd ->
                val adView = createAdView(context, sizes)
                PWNativeBannerViewHelper.configureView(adView, nativeAd)
                // Reports the first requested size rather than a measured one, and nativeAd is
                // non-null only on this path.
                callback(
                    PWCombinedNativeBannerLoaderInterface.Response(
                        adView,
                        nativeAd.responseInfo,
                        sizes.firstOrNull(),
                        nativeAd
                    )
                )
            }
            .forAdManagerAdView({
                callback(
                    PWCombinedNativeBannerLoaderInterface.Response(
                        it,
                        it.responseInfo,
                        it.adSize,
                        null
                    )
                )
            }, *sizes)
            .withAdListener(listener)
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .build()
            )
            .build()
            .loadAd(request)
    }

    /**
     * Only the first size is checked: 320x50 picks the small layout and 300x250 the medium one.
     * Any other size, or none, gives an empty NativeAdView in which the helper finds none of its
     * asset views. Inflating with a null root ignores the root's layout params.
     */
    @SuppressLint("InflateParams")
    private fun createAdView(context: Context, availableAdSizes: Array<AdSize>?): NativeAdView {
        val size = availableAdSizes?.firstOrNull()
        if (size != null) {
            val mode = PWNativeBannerMode.forAdSize(PWAdSize(size.width, size.height))
            if (mode != null) {
                val layoutId = when (mode) {
                    PWNativeBannerMode.Small -> R.layout.pw_ad_view_native_banner320x50
                    PWNativeBannerMode.Medium -> R.layout.pw_ad_view_native_banner300x250
                }
                return LayoutInflater.from(context).inflate(
                    layoutId,
                    null
                ) as NativeAdView
            }
        }
        return NativeAdView(context)
    }

}
