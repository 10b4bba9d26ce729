package com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial

import android.app.Activity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Starts a rewarded interstitial ad load; the result is delivered only through loadCallback.
 */
interface PWRewardedInterstitialAdLoaderInterface {
    /**
     * Nothing is returned: callers learn of success or failure only when loadCallback is called.
     */
    fun load(
        activity: Activity,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: RewardedInterstitialAdLoadCallback
    )
}
