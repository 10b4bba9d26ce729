/*
 * Requests a native ad through the Google Mobile Ads AdLoader for the given unit id and request.
 * Each NativeAd received is handed to loadCallback, and other ad events reach the supplied
 * AdListener.
 */
package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Loads Native ads to PWNativeView.
 */
class PWNativeViewLoader : PWNativeViewLoaderInterface {

    override fun load(context: Context, adUnitId: String, adManagerAdRequest: AdManagerAdRequest, listener: AdListener, loadCallback: (NativeAd) -> Unit) {
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { ad ->
                loadCallback(ad)
            }
            .withAdListener(listener)
            .build()
            .loadAd(adManagerAdRequest)
    }

}
