/*
 * Default loader that hands every request straight to the static AppOpenAd.load. Results arrive
 * only through the supplied callback, never as a return value.
 */
package com.melrelix.playwiresdk.ads.fullscreen.appopen

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

internal class PWAppOpenAdLoader : PWAppOpenAdLoaderInterface {
    /**
     * The context, unit id, request and callback are passed through unchanged.
     */
    override fun load(
        context: Context,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: AppOpenAd.AppOpenAdLoadCallback
    ) = AppOpenAd.load(
        context,
        adUnitId,
        adManagerAdRequest,
        loadCallback
    )
}
