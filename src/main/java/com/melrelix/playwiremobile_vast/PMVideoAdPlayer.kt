/*
 * Implements the IMA VideoAdPlayer on top of a VideoView. The SDK calls loadAd to record the
 * media, then playAd to start it, and pauseAd or stopAd to halt progress reporting. The player
 * reports end, error and progress back through every registered callback. Playback starts only in
 * the prepared listener, which captures the MediaPlayer and the duration, resumes from a saved
 * position and mutes by default. While the ad plays, a Timer polls the view and sends progress.
 */
package com.melrelix.playwiremobile_vast

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView

import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

import java.util.Timer
import java.util.TimerTask

class PMVideoAdPlayer(
    private val context: Context,
    private val videoView: VideoView,
    private val network: PMVastNetworkBase

) : VideoAdPlayer {
    /**
     * Callbacks are registered by the SDK, and each notify helper loops over all of them.
     */
    private val videoAdPlayerCallbacks: MutableList<VideoAdPlayerCallback> = ArrayList<VideoAdPlayerCallback>()
    /**
     * Set by loadAd. The notify helpers do nothing while it is null, so events that come before
     * loadAd are dropped.
     */
    private var loadedAdMediaInfo: AdMediaInfo? = null
    /**
     * Only pauseAd writes this value, and the next prepare seeks to it.
     */
    private var savedAdPosition = 0 // milliseconds
    private var adDuration = 0 // milliseconds
    /**
     * Read only in the prepared listener, so changing it affects the next prepare and not a video
     * already playing.
     */
    internal var shouldBeMuted = true
    internal var mediaPlayer: MediaPlayer? = null
    private var timer: Timer? = null
    private val POLLING_TIME_MS: Long = 250
    private val INITIAL_DELAY_MS: Long = 250


    override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        videoAdPlayerCallbacks.add(videoAdPlayerCallback)
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // adDuration is taken from the prepared MediaPlayer, so the total reads 0 until the first
        // prepare.
        return VideoProgressUpdate(videoView.currentPosition.toLong(), adDuration.toLong())
    }

    override fun getVolume(): Int {
        // If the audio service is unavailable this returns 1. Otherwise it returns the music
        // stream's volume index, not a percentage.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            ?: return 1
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    override fun loadAd(mediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        loadedAdMediaInfo = mediaInfo
    }

    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        savedAdPosition = videoView.currentPosition
        stopAdTracking()
    }

    override fun playAd(adMediaInfo: AdMediaInfo) {
        videoView.setVideoURI(Uri.parse(adMediaInfo.url))
        videoView.setOnPreparedListener(MediaPlayer.OnPreparedListener { mediaPlayer ->
            this.mediaPlayer = mediaPlayer
            adDuration = mediaPlayer.duration
            // Resumes after a pause. For example, pausing at 4200 ms makes the next prepare seek
            // to 4200.
            if (savedAdPosition > 0) {
                mediaPlayer.seekTo(savedAdPosition)
            }
            // Both channels are set to 0 so the ad plays silently.
            if (shouldBeMuted) {
                mediaPlayer.setVolume(0.0f, 0.0f)
            }
            mediaPlayer.start()
            // startAdTracking returns early if a timer already exists, so a repeated prepare does
            // not stack timers.
            startAdTracking()
        })
        // A playback failure is reported twice: first as a PMNotifier event tagged with the URL,
        // then to the SDK callbacks.
        videoView.setOnErrorListener(MediaPlayer.OnErrorListener setOnErrorListener@{ _: MediaPlayer?, _: Int, _: Int ->
            PMNotifier.notify(
                PMNEvent(PMNEventType.VastAdPresentationError),
                mapOf("vast" to (network.vastUrl ?: ""))
            )
            return@setOnErrorListener notifyImaSdkAboutAdError()
        })
        videoView.setOnCompletionListener {
            notifyImaSdkAboutAdEnded()
        }
    }


    override fun release() {
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        videoAdPlayerCallbacks.remove(videoAdPlayerCallback)
    }

    override fun stopAd(mediaInfo: AdMediaInfo) {
        stopAdTracking()
    }

    private fun notifyImaSdkAboutAdEnded() {
        loadedAdMediaInfo?.let { mediaInfo ->
            for (callback in videoAdPlayerCallbacks) {
                callback.onEnded(mediaInfo)
            }
        }
    }

    private fun notifyImaSdkAboutAdError(): Boolean {
        loadedAdMediaInfo?.let { mediaInfo ->
            for (callback in videoAdPlayerCallbacks) {
                callback.onError(mediaInfo)
            }
        }
        // Return true to prevent the video player from calling onCompletion.
        return true
    }

    private fun notifyImaSdkAboutAdProgress(adProgress: VideoProgressUpdate) {
        loadedAdMediaInfo?.let { mediaInfo ->
            for (callback in videoAdPlayerCallbacks) {
                callback.onAdProgress(mediaInfo, adProgress)
            }
        }
    }

    /**
     * The guard keeps at most one polling timer alive.
     */
    private fun startAdTracking() {
        if (timer != null) {
            return
        }
        timer = Timer()
        // The first run comes after 250 ms and it then repeats every 250 ms, each time sending
        // getAdProgress to the callbacks.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val adProgress = getAdProgress()
                notifyImaSdkAboutAdProgress(adProgress)
            }
        }, POLLING_TIME_MS, INITIAL_DELAY_MS)
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared to let the next
     * startAdTracking create a new one.
     */
    private fun stopAdTracking() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }
}
