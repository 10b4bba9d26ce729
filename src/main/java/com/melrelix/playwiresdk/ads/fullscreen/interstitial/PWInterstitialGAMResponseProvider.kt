/*
 * Produces the message passed to the interstitial's load-success callback, taken from the loaded
 * Ad Manager ad's response info text.
 */
package com.melrelix.playwiresdk.ads.fullscreen.interstitial

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd

class PWInterstitialGAMResponseProvider: PWInterstitialResponseProvider {
    override fun getGAMResponseMessage(interstitialAd: AdManagerInterstitialAd): String {
        return interstitialAd.responseInfo.toString()
    }
}
