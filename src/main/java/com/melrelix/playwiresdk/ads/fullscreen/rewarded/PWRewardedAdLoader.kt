/*
 * Starts rewarded ad loads behind PWRewardedAdLoaderInterface, so callers can be given another
 * loader; it keeps no state.
 */
package com.melrelix.playwiresdk.ads.fullscreen.rewarded

import android.app.Activity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Thin wrapper over RewardedAd.load.
 */
internal class PWRewardedAdLoader : PWRewardedAdLoaderInterface {
    /**
     * Returns at once; the ad or the error comes later through loadCallback.
     */
    override fun load(
        activity: Activity,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: RewardedAdLoadCallback
    ) = RewardedAd.load(activity, adUnitId, adManagerAdRequest, loadCallback)
}
