package com.melrelix.playwiresdk.ads.fullscreen.rewarded

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Gives the message logged for a loaded rewarded ad.
 */
interface PWRewardedResponseProvider {
    /**
     * Public, unlike the interstitial and app open providers, which are internal.
     */
    fun getGAMResponseMessage(rewardedAd: RewardedAd): String
}
