package com.melrelix.playwiremobile_vast

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.melrelix.playwiremobile.ads.PMFullScreenAd
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

/**
 * Full screen screen of a VAST ad: plays the loaded ad through its network's AdsManager and
 * PMVideoAdPlayer, and closes when the ad break ends.
 */
class PMVastFullScreenAdActivity : PMFullScreenAdActivity() {

    /**
     * Null when the ad's network is not a VAST network; the screen then closes at once.
     */
    private fun vastNetwork() = ad?.network as? PMVastNetworkBase

    override fun startAdContent(ad: PMFullScreenAd) {
        val vastNetwork = vastNetwork()
        val adsManager = vastNetwork?.adsManager
        if (adsManager == null) {
            finish()
            return
        }
        // The view is detached from any old parent first, because adding a view that already has a
        // parent throws.
        vastNetwork.viewGroup?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            adContentContainer.addView(it, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }

        // Any ad error drops the ad break, which ends it and so closes the screen.
        adsManager.addAdErrorListener {
            adsManager.discardAdBreak()
        }
        adsManager.addAdEventListener {
            when (it.type) {
                AdEvent.AdEventType.LOADED -> {
                    // Playback starts only on LOADED, so the impression is counted then and not
                    // when the screen opens.
                    adsManager.start()
                    ad.notifyAdImpressed()
                }

                AdEvent.AdEventType.ALL_ADS_COMPLETED -> finish()
                else -> {}
            }
        }
        // The listeners are added before init, so the LOADED event that init leads to is not
        // missed.
        adsManager.init(ImaSdkFactory.getInstance().createAdsRenderingSettings())
    }

    override fun onDestroy() {
        // Releases the AdsManager with the screen, whether or not playback started.
        vastNetwork()?.adsManager?.destroy()
        super.onDestroy()
    }
}
