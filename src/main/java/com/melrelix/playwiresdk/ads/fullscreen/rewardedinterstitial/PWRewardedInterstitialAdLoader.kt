/*
 * Starts rewarded interstitial loads behind PWRewardedInterstitialAdLoaderInterface, so callers
 * can be given another loader; the class keeps no state.
 */
package com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial

import android.app.Activity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Thin wrapper over RewardedInterstitialAd.load.
 */
internal class PWRewardedInterstitialAdLoader : PWRewardedInterstitialAdLoaderInterface {
    /**
     * Returns at once; the loaded ad or the load error is delivered later, only through
     * loadCallback.
     */
    override fun load(
        activity: Activity,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: RewardedInterstitialAdLoadCallback
    ) = RewardedInterstitialAd.load(activity, adUnitId, adManagerAdRequest, loadCallback)
}
