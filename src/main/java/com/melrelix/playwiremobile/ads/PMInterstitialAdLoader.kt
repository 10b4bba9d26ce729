/*
 * Turns the base network load into a full-screen ad: a null network gives null, and otherwise the
 * network's interstitial, created with this loader, is returned.
 */
package com.melrelix.playwiremobile.ads

import android.content.Context

class PMInterstitialAdLoader(configuration: PMAdLoaderConfiguration) :
    PMAdLoader(configuration) {
    fun load(context: Context, onAdResult: (PMFullScreenAd?) -> Unit) {
        super.load(context) { network ->
            if (network == null) {
                onAdResult(null)
            } else {
                val interstitialAd = network.asInterstitial(this)
                onAdResult(interstitialAd)
            }

        }
    }
}
