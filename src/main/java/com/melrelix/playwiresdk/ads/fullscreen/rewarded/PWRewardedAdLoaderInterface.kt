package com.melrelix.playwiresdk.ads.fullscreen.rewarded

import android.app.Activity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Starts a rewarded ad load; the result is delivered only through loadCallback.
 */
interface PWRewardedAdLoaderInterface {
    /**
     * This interface is public, unlike the interstitial loader interface, so code outside the
     * module can supply a loader.
     */
    fun load(
        activity: Activity,
        adUnitId: String,
        adManagerAdRequest: AdManagerAdRequest,
        loadCallback: RewardedAdLoadCallback
    )
}
