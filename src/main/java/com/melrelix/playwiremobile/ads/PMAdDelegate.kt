package com.melrelix.playwiremobile.ads

// Each ad format has it's own delegate protocol that inherits this one
interface PMAdDelegate {
    // Called when a user clicks this ad
    fun adClicked(ad: PMAd)

    // Called when an ad was successfully displayed
    fun adImpressed(ad: PMAd)


    // Get this ad delegate as the full screen ad delegate it is derived from or null
    fun asFullScreenAdDelegate(): PMFullScreenAdDelegate? {
        // Smart cast on this; a delegate that is not a full screen delegate gets null rather than
        // a cast exception.
        if (this is PMFullScreenAdDelegate)
            return this
        return null
    }

    // Get this ad delegate as the interstitial ad delegate it is derived from or null
    fun asInterstitialAdDelegate(): PMInterstitialAdDelegate? {
        // Same pattern for interstitial delegates; null when this delegate does not implement that
        // interface.
        if (this is PMInterstitialAdDelegate)
            return this
        return null
    }
}
