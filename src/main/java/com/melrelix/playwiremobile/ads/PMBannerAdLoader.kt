/*
 * Adds refresh scheduling to PMAdLoader for banner ads. load stores the result callback, and every
 * later reload delivers its banner or null through it. Automatic reloads follow a failed load or a
 * non-video impression and are capped by autoMaxCount. Manual refreshes are capped by
 * manualMaxCount and spaced by manualTime seconds. The end of a banner's playback reloads after
 * 100 ms with no cap. The counters only ever increase, so a reached cap stays reached for this
 * loader.
 */
package com.melrelix.playwiremobile.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melrelix.playwiremobile.config.PMConfigUnitRefresh
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import com.melrelix.playwiremobile.util.TaskScheduler

class PMBannerAdLoader(val context: Context, configuration: PMAdLoaderConfiguration) :
    PMAdLoader(configuration) {
    // Automatic refreshes
    private var autoCount: Int = 0

    // Manual refreshes
    private var manualCount: Int = 0
    private var lastManualRequestTimestamp: Long? = null
    private var lastRequestTimestamp: Long? = null

    /**
     * Falls back to the default refresh settings when the unit is missing or has no refresh entry.
     */
    private var refreshConfig = configUnit?.refresh ?: PMConfigUnitRefresh.Refresh.default

    // Retain closure for refreshing banner ads
    private var onAdResult: ((PMBannerAd?) -> Unit)? = null

    // Timer for refresh
    private val taskScheduler: TaskScheduler = TaskScheduler()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(onAdResult: ((PMBannerAd?) -> Unit)) {
        // Reloads started before load is called invoke a null callback, so their results are
        // dropped.
        this.onAdResult = onAdResult
        internalLoad()
    }

    private fun internalLoad() {
        super.load(context) { network ->
            if (network != null) {
                val bannerAd = network.asBanner(this)
                this.onAdResult?.invoke(bannerAd)
            } else {
                this.onAdResult?.invoke(null)

                // A failed load schedules an automatic retry, which counts against autoMaxCount.
                scheduleAutoLoad()
            }
        }
    }

    // Refresh ad if allowed
    fun refresh() {
        scheduleManualLoad()
    }
    // override this from PMAdLoader
    override fun adImpressed(ad: PMAd) {
        // Video banners do not trigger an automatic reload on impression.
        if (!ad.isVideo)
            scheduleAutoLoad()
    }

    fun bannerAdFinishedPlaying(banner: PMBannerAd) {
        scheduleLoad(100)
    }

    private fun scheduleAutoLoad() {
        if (autoCount < refreshConfig.autoMaxCount) {
            autoCount += 1
            // autoTime is in seconds; for example, 30 becomes a 30000 ms delay.
            scheduleLoad(refreshConfig.autoTime * 1000)
        } else {
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingRefreshAutoCountReached),
                mapOf("ad unit" to configuration.adUnitName)
            )

        }
    }

    private fun scheduleManualLoad() {
        // Manual refreshes have their own cap, manualMaxCount.
        if (manualCount < refreshConfig.manualMaxCount) {
            val now = System.currentTimeMillis()
            val lastTime = lastManualRequestTimestamp ?: 0L
            // Integer division truncates. With manualTime 10, 10.9 s elapsed gives 10, which is
            // not greater than 10, so the request is refused; 11 s passes. The first request
            // passes because lastTime defaults to 0.
            if ((now - lastTime) / 1000 > refreshConfig.manualTime) {
                lastManualRequestTimestamp = now
                manualCount += 1
                scheduleLoad(100)
            } else {
                PMNotifier.notify(
                    PMNEvent(PMNEventType.AdLoadingUserRefreshManualSoon),
                    mapOf("ad unit" to configuration.adUnitName)
                )
            }
        } else {
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingRefreshManualCountReached),
                mapOf("ad unit" to configuration.adUnitName)
            )
        }

    }

    private fun scheduleLoad(after: Long) {
        taskScheduler.scheduleTask(after) {
            // Posting to the main looper makes internalLoad start on the main thread, whichever
            // thread the scheduler runs the task on.
            mainHandler.post {
                internalLoad()
            }
        }
    }
}
