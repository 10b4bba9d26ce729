/*
 * Plays a full-screen VAST video ad by putting the network's IMA view in the content container and
 * driving playback from IMA ad events. startAdContent adds error and event listeners to the ads
 * manager, then initializes it. LOADED starts playback, STARTED shows the controls, progress
 * events update the countdown, and completion closes the player. Mute, pause and resume keep the
 * music stream volume, audio focus and the IMA player's mute flag in step, using the saved volume
 * and video position fields.
 */
package com.melrelix.playwiremobile_vast

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.widget.RelativeLayout
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.impl.data.zzc
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.rendering.PMAdPlayerView

internal class PMVastAdPlayerView(context: Context, ad: PMAd, layout: PMAdPlayerView.Layout.Type) :
    PMAdPlayerView(context, ad, layout) {

    private var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var currentStreamVolume: Int? = null
    private var maxStreamVolume: Int? = null
    private var savedStreamVolume: Int? = null
    private var vastNetwork: PMVastNetworkBase? = null
    private var currentVideoPosition: Int = 0
    private val audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    init {
        // Records the music stream volume at construction so that unmuting can restore it; the
        // value is null only when no AudioManager was obtained.
        this.savedStreamVolume = getCurrentStreamVolume()
    }

    private fun getVastNetwork() = ad.network as? PMVastNetworkBase

    private fun getCurrentStreamVolume() = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)

    private fun getMaxStreamVolume() = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    override fun setupLayout() {
        super.setupLayout()

        showControls = false

        val vastNetwork = getVastNetwork() ?: return
        adContentContainer.addView(vastNetwork.viewGroup)
    }

    override fun setupLayoutRules(orientation: Int) {
        super.setupLayoutRules(orientation)

        val container = getVastNetwork()?.viewGroup ?: return

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        // Centres the IMA view at its natural size instead of stretching it to fill the container.
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        container.layoutParams = params
    }

    override fun startAdContent() {
        super.startAdContent()

        getVastNetwork()?.apply {

            // Without an ads manager, no listener is added and loading never starts.
            val adsManager = adsManager ?: return

            adsManager.addAdErrorListener {
                adsManager.discardAdBreak()
            }
            adsManager.addAdEventListener {
                when (it.type) {
                    AdEvent.AdEventType.LOADED -> {
                        // Playback starts only once IMA reports the ad as loaded, and the
                        // impression is counted at that point.
                        adsManager.start()
                        ad.notifyAdImpressed()
                    }

                    AdEvent.AdEventType.STARTED -> {
                        stopLoading()

                        // showClose is set only when the video is longer than timeToClose, with
                        // both divided by 1000 first: a 30000 ms video against 5000 gives 30 > 5.
                        val isCountdownDisplayed = (getVastNetwork()?.videoView?.duration ?: 0) / 1000 > timeToClose / 1000
                        showControls = true
                        showClose = isCountdownDisplayed

                        startCloseButtonAnimation()
                    }

                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                        abandonAudioFocus()
                        close()
                    }

                    AdEvent.AdEventType.AD_PROGRESS -> {
                        val videoPlayer = getVastNetwork()?.videoView

                        // Remaining time in seconds: a duration of 30000 ms at position 12500
                        // gives 17, and with no video view the value falls back to 0.
                        countdown = videoPlayer?.run {
                            (duration - currentPosition) / 1000
                        } ?: 0
                    }

                    AdEvent.AdEventType.CLICKED -> {
                        val videoAd = it.ad as? zzc
                        // Opens the click-through URL when the event's ad is a zzc that carries
                        // one; the click is reported either way.
                        videoAd?.clickThruUrl?.let { url ->
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                        }
                        ad.notifyAdClicked()
                    }
                    else -> {}
                }
            }

            val sdkFactory = ImaSdkFactory.getInstance()
            val renderingSettings: AdsRenderingSettings = sdkFactory.createAdsRenderingSettings()
            renderingSettings.isEnablePreloading = true
            // An empty set asks IMA to draw none of its own UI elements, because this view shows
            // its own controls and countdown.
            renderingSettings.uiElements = setOf()
            adsManager.init(renderingSettings)

            startLoading()
        }
    }

    override fun close() {
        // The ads manager is destroyed before the base close runs, both on completion and on any
        // other close.
        getVastNetwork()?.adsManager?.destroy()
        super.close()
    }

    override fun onMutePressed() {
        super.onMutePressed()

        val player = getVastNetwork()?.videoAdPlayer
        player?.shouldBeMuted = isMuted

        if (isMuted) {
            abandonAudioFocus()

            // The current level is saved before the player goes silent; only the player's volume
            // is zeroed, not the stream's.
            savedStreamVolume = getCurrentStreamVolume()
            setVolume(0.0f)
        } else {

            // Restore the volume saved on mute, or half of the maximum if none was saved
            val maxStreamVolume = getMaxStreamVolume() ?: 2
            val volume = savedStreamVolume ?: maxStreamVolume / 2
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
            // Player volume is the restored level as a fraction of the maximum: with no
            // AudioManager, the max defaults to 2 and the volume to 1, which gives 0.5.
            setVolume(volume.toFloat() / maxStreamVolume)

            requestAudioFocus()
        }
    }

    private fun requestAudioFocus() {
        audioManager?.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    private fun abandonAudioFocus() {
        audioManager?.abandonAudioFocus(audioFocusChangeListener)
    }

    private fun setVolume(volume: Float) {
        // isMuted follows the applied volume, so any level above zero counts as unmuted.
        isMuted = volume <= 0.0f

        getVastNetwork()?.videoAdPlayer?.mediaPlayer?.setVolume(volume, volume)
    }

    override fun pause() {
        val videoPlayer = getVastNetwork()?.videoView
        // The position is stored so that resume can seek back to it.
        currentVideoPosition = videoPlayer?.currentPosition ?: 0
        videoPlayer?.pause()
        abandonAudioFocus()
    }

    override fun resume() {
        val videoPlayer = getVastNetwork()?.videoView

        videoPlayer?.seekTo(currentVideoPosition)
        videoPlayer?.resume()
        if (!isMuted) {
            requestAudioFocus()
        }
        // Reapplies the mute flag to the IMA player after playback resumes.
        getVastNetwork()?.videoAdPlayer?.shouldBeMuted = isMuted
    }
}
