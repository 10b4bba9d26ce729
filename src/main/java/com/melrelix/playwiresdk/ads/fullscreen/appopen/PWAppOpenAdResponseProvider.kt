package com.melrelix.playwiresdk.ads.fullscreen.appopen

import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Gives the message logged for a loaded app open ad.
 */
internal interface PWAppOpenAdResponseProvider {
    /**
     * Takes a loaded AppOpenAd, so it applies only after a successful load.
     */
    fun getGAMResponseMessage(appOpenAd: AppOpenAd): String
}
