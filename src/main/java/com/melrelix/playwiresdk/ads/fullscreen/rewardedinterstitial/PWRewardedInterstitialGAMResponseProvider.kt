/*
 * Turns a loaded rewarded interstitial ad's response info into its string form, which is passed to
 * the load success callback by default.
 */
package com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

internal class PWRewardedInterstitialGAMResponseProvider : PWRewardedInterstitialResponseProvider {
    override fun getGAMResponseMessage(rewardedInterstitialAd: RewardedInterstitialAd): String =
        rewardedInterstitialAd.responseInfo.toString()
}
