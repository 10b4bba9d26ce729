/*
 * Interstitial delegate that answers asInterstitialAdDelegate with itself and inherits the full
 * screen callbacks.
 */
package com.melrelix.playwiremobile.ads

interface PMInterstitialAdDelegate : PMFullScreenAdDelegate {
    override fun asInterstitialAdDelegate(): PMInterstitialAdDelegate = this
}
