/*
 * Wraps a loader and a network as a video interstitial. It shows itself by launching
 * PMFullScreenAdActivity with the PMVastFullScreenAdActivity class; cleanup does nothing and the
 * delegate starts as null.
 */
package com.melrelix.playwiremobile_vast

import android.app.Activity
import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMFullScreenAd
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

internal class PMVastInterstitialBase(override val adLoader: PMAdLoader, override val network: PMNetwork) : PMInterstitialAd {

    override fun cleanup() {
    }
    override var delegate: PMAdDelegate? = null

    override val isVideo: Boolean = true

    override fun show(activity: Activity) {
        PMFullScreenAdActivity.show(activity, PMVastFullScreenAdActivity::class.java, this)
    }

}
