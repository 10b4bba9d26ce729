/*
 * Starts Google Ad Manager interstitial loads behind PWInterstitialAdLoaderInterface, so callers
 * can be given another loader; it holds no state.
 */
package com.melrelix.playwiresdk.ads.fullscreen.interstitial

import android.app.Activity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * Thin wrapper over AdManagerInterstitialAd.load.
 */
internal class PWInterstitialAdLoader : PWInterstitialAdLoaderInterface {
    /**
     * Returns at once; the loaded ad or the load error arrives later, only through loadCallback.
     */
    override fun load(
        activity: Activity,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: AdManagerInterstitialAdLoadCallback
    ) = AdManagerInterstitialAd.load(activity, adUnitId, adManagerAdRequest, loadCallback)
}
