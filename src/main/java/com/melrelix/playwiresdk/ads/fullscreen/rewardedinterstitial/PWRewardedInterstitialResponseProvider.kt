package com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * Gives the message logged for a loaded rewarded interstitial ad.
 */
interface PWRewardedInterstitialResponseProvider {
    /**
     * Returns the text written to the log for this ad's GAM response.
     */
    fun getGAMResponseMessage(rewardedInterstitialAd: RewardedInterstitialAd): String
}
