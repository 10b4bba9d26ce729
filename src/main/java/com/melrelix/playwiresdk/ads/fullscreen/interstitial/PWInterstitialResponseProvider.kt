package com.melrelix.playwiresdk.ads.fullscreen.interstitial

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd

/**
 * Gives the message logged for a loaded interstitial.
 */
internal interface PWInterstitialResponseProvider {
    /**
     * Takes a loaded interstitial, so it applies only after a successful load.
     */
    fun getGAMResponseMessage(interstitialAd: AdManagerInterstitialAd): String
}
