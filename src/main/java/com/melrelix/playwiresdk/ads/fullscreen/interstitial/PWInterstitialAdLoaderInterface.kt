package com.melrelix.playwiresdk.ads.fullscreen.interstitial

import android.app.Activity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * Starts an interstitial ad load; the result is delivered only through loadCallback.
 */
internal interface PWInterstitialAdLoaderInterface {
    /**
     * Returns at once; loadCallback later reports either the loaded ad or the load error.
     */
    fun load(
        activity: Activity,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: AdManagerInterstitialAdLoadCallback
    )
}
