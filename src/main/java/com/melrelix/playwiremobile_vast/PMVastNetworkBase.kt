/*
 * Loads a VAST ad through the IMA SDK for a network whose subclasses supply the ad tag URL. load
 * builds a RelativeLayout holding a VideoView, wraps both with a PMVideoAdPlayer in an ad display
 * container, and sends one ads request. Its error listener and its loaded listener each post a
 * PMNotifier event and then call onComplete, and only the loaded listener sets adsManager.
 * isSuccess reads that field, and the interstitial and banner wrappers receive this instance so
 * they can show the loaded ad.
 */
package com.melrelix.playwiremobile_vast

import android.content.Context
import android.media.AudioManager
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.VideoView

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

abstract class PMVastNetworkBase : PMNetwork {
    /**
     * Written only by the loaded listener in load; it stays null after a no-fill error, or while a
     * request is still pending.
     */
    var adsManager: AdsManager? = null
    /**
     * PMVideoAdPlayer reads this when building its presentation-error event, so it holds the URL
     * of the latest load.
     */
    var vastUrl: String? = null
    var videoAdPlayer: PMVideoAdPlayer? = null
    var videoView: VideoView? = null
    var viewGroup: ViewGroup? = null

    /**
     * This is false from the start of load until the IMA loaded callback arrives, and it stays
     * false after an ad error.
     */
    override fun isSuccess(): Boolean {
        return this.adsManager != null
    }

    override fun load(
        context: Context,
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?,
        onComplete: () -> Unit
    ) {
        // The URL is stored and the ads manager cleared before the null check, so a failed lookup
        // also clears any earlier value kept on this instance.
        val vastUrl = getVastUrl(config, configUnit, configUnitNetwork)
        this.vastUrl = vastUrl
        this.adsManager = null
        if (vastUrl == null) {
            onComplete()
            return
        }
        // Each load creates a new container, view and player and replaces the references held from
        // any earlier load.
        this.viewGroup = RelativeLayout(context)
        val container = this.viewGroup as RelativeLayout
        this.videoView = VideoView(context)

        // With AUDIOFOCUS_NONE the VideoView does not request audio focus, so playing the ad does
        // not interrupt other audio.
        this.videoView!!.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        // The video fills the container both ways.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        val videoView = this.videoView!!
        videoView.layoutParams = layoutParams
        container.addView(videoView)

        // The player is given this network so that its error events can include vastUrl.
        this.videoAdPlayer = PMVideoAdPlayer(context, videoView, this)
        val adDisplayContainer: AdDisplayContainer =
            ImaSdkFactory.createAdDisplayContainer(container, this.videoAdPlayer!!)
        val imaSdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
        val adsLoader: AdsLoader =
            imaSdkFactory.createAdsLoader(context, imaSdkFactory.createImaSdkSettings(), adDisplayContainer)
        // On error the no-fill event is posted with the URL, and adsManager keeps the null set
        // above, so isSuccess stays false.
        adsLoader.addAdErrorListener(AdErrorEvent.AdErrorListener { adErrorEvent: AdErrorEvent ->
            PMNotifier.notify(
                PMNEvent(PMNEventType.VastNetworkLoadingResultNoFill),
                mapOf("vast" to (vastUrl ?: ""))
            )
            onComplete()
        })
        adsLoader.addAdsLoadedListener(AdsLoader.AdsLoadedListener { adsManagerLoadedEvent: AdsManagerLoadedEvent ->
            adsManager = adsManagerLoadedEvent.adsManager
            PMNotifier.notify(
                PMNEvent(PMNEventType.VastNetworkLoadingResultFill),
                mapOf("vast" to (vastUrl ?: ""))
            )
            onComplete()
        })
        val adsRequest: AdsRequest = imaSdkFactory.createAdsRequest()
        adsRequest.setAdTagUrl(vastUrl)
        // The SDK polls this for content progress. Before the view knows a duration, for example
        // duration 0 before prepare, it reports VIDEO_TIME_NOT_READY. Otherwise it reports
        // position and duration in milliseconds.
        adsRequest.setContentProgressProvider {
            if (videoView.duration <= 0) VideoProgressUpdate.VIDEO_TIME_NOT_READY else VideoProgressUpdate(
                videoView.currentPosition.toLong(), videoView.duration.toLong())
        }
        // The result comes back asynchronously through one of the two listeners above, and each of
        // them calls onComplete.
        adsLoader.requestAds(adsRequest)
    }

    /**
     * Subclasses build the tag URL from the config. Returning null makes load call onComplete at
     * once with no event posted, so isSuccess stays false.
     */
    abstract fun getVastUrl(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork
    ): String?

    override fun asInterstitial(loader: PMAdLoader): PMInterstitialAd {
        return PMVastInterstitialBase(loader, this)
    }

    override fun asBanner(loader: PMAdLoader): PMBannerAd? {
        return PMVastBanner(loader, this)
    }
}
