/*
 * Turns a loaded rewarded ad's response info into its string form, the default response message.
 */
package com.melrelix.playwiresdk.ads.fullscreen.rewarded

import com.google.android.gms.ads.rewarded.RewardedAd

internal class PWRewardedGAMResponseProvider : PWRewardedResponseProvider {
    override fun getGAMResponseMessage(rewardedAd: RewardedAd): String = rewardedAd.responseInfo.toString()
}
