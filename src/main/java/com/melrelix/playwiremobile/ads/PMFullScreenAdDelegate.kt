package com.melrelix.playwiremobile.ads

interface PMFullScreenAdDelegate : PMAdDelegate {
    // Called when the full screen ad has been presented
    fun fullScreenAdShowed(fullScreen: PMFullScreenAd)

    // Called when the full screen ad has been closed
    fun fullScreenAdClosed(fullScreen: PMFullScreenAd)

    /**
     * Gives holders of a plain PMAdDelegate the full screen methods without a cast.
     */
    override fun asFullScreenAdDelegate(): PMFullScreenAdDelegate = this
}
