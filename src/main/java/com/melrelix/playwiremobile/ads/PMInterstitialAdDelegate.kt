package com.melrelix.playwiremobile.ads

interface PMInterstitialAdDelegate : PMFullScreenAdDelegate {
    override fun asInterstitalAdDelegate(): PMInterstitialAdDelegate = this
}
