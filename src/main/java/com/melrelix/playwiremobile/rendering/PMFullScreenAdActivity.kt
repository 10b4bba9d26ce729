package com.melrelix.playwiremobile.rendering

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import com.melrelix.playwiremobile.ads.PMFullScreenAd

/**
 * Screen that shows a full screen ad. The ad's delegate is told when it shows and when the screen
 * closes (back, or the ad's end). Subclasses put the ad's content in adContentContainer.
 */
open class PMFullScreenAdActivity : Activity() {
    protected var ad: PMFullScreenAd? = null
    protected lateinit var adContentContainer: RelativeLayout
    /**
     * Guards finish, so the closed callback and cleanup run only once per screen.
     */
    private var closed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses put their content in this container, so it must exist before startAdContent.
        adContentContainer = RelativeLayout(this)
        adContentContainer.setBackgroundColor(Color.BLACK)
        setContentView(adContentContainer)

        // The ad is removed rather than read, so it is handed off only once. A recreated screen
        // finds no ad and closes.
        val ad = presentedAds.remove(intent.getIntExtra(AD_KEY, 0))
        if (ad == null) {
            finish()
            return
        }
        // Set before startAdContent, so a finish from it still reports closed and cleans up.
        this.ad = ad
        ad.delegate?.asFullScreenAdDelegate()?.fullScreenAdShowed(ad)
        startAdContent(ad)
    }

    /**
     * Shows the ad's content; the plain screen has none, so the ad counts as displayed at once.
     */
    protected open fun startAdContent(ad: PMFullScreenAd) {
        ad.notifyAdImpressed()
    }

    override fun finish() {
        val ad = this.ad
        if (ad != null && !closed) {
            closed = true
            ad.delegate?.asFullScreenAdDelegate()?.fullScreenAdClosed(ad)
            ad.cleanup()
        }
        super.finish()
    }

    companion object {
        private const val AD_KEY = "PMFullScreenAd"
        private val presentedAds = mutableMapOf<Int, PMFullScreenAd>()

        /**
         * Starts the given screen class for the ad from the activity.
         */
        fun show(activity: Activity, activityClass: Class<out PMFullScreenAdActivity>, ad: PMFullScreenAd) {
            // The identity hash keys the ad, so the Intent extra carries only an Int and the ad
            // never needs to be Parcelable.
            val key = System.identityHashCode(ad)
            presentedAds[key] = ad
            activity.startActivity(Intent(activity, activityClass).putExtra(AD_KEY, key))
        }
    }
}
