/*
 * Abstraction over the app-open load call, so PWAppOpenAd can take a replacement loader. Outcomes
 * are delivered only through loadCallback.
 */
package com.melrelix.playwiresdk.ads.fullscreen.appopen

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

internal interface PWAppOpenAdLoaderInterface {
    fun load(
        context: Context,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: AppOpenAd.AppOpenAdLoadCallback
    )
}
