/*
 * Loads and shows an app-open ad on top of the shared full-screen ad base. A load goes through the
 * injected loader; on success it stores the AppOpenAd, attaches the callback from
 * createFullScreenContentCallback, stamps the load time and reports the ad's response string.
 * Construction registers the instance for activity lifecycle callbacks, so the no-argument show()
 * can use the most recently started or resumed activity. Showing checks whether the ad is older
 * than four hours and may reload first. The isAdContentPresented flag blocks new shows while an ad
 * is on screen, and showing drops the stored ad, so another load is needed.
 */
package com.melrelix.playwiresdk.ads.fullscreen.appopen

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
class PWAppOpenAd internal constructor(
    private val application: Application,
    adUnitName: String,
    listener: PWFullScreenAd.Listener? = null,
    private val loader: PWAppOpenAdLoaderInterface,
    configProvider: PWAdConfigurationProviderInterface,
    mediatorsProvider: PWAdMediatorsProviderInterface,
    @VisibleForTesting
    internal val responseProvider: PWAppOpenAdResponseProvider = PWAppOpenAdGAMResponseProvider()
) :
    PWFullScreenAd(
        context = WeakReference(application.baseContext),
        adUnitName = adUnitName,
        listener = listener,
        mode = PWAdMode.AppOpenAd,
        configProvider = configProvider,
        mediatorsProvider = mediatorsProvider
    ), Application.ActivityLifecycleCallbacks {

    /**
     * Public entry point that wires in the default loader and the SDK-wide configuration and
     * mediator providers; the internal constructor lets tests inject their own.
     */
    constructor(
        application: Application,
        adUnitName: String,
        listener: PWFullScreenAd.Listener? = null
    ) : this(
        application,
        adUnitName,
        listener,
        PWAppOpenAdLoader(),
        RallavelSDK.asPWAdUnitConfigurationProviderInterface,
        RallavelSDK.asPWAdMediatorsProviderInterface
    )

    /**
     * Non-null only between a successful load and the moment the ad is shown. This value is what
     * the availability check in show(activity) tests.
     */
    @VisibleForTesting
    internal var appOpenAd: AppOpenAd? = null

    // Set when an ad finishes loading
    internal var loadRequestTimestamp: Long? = null

    /**
     * Passes the Application, not an activity, as the load context. The ad, callback and timestamp
     * are set before onAdLoaded runs, so anything reacting to it sees the ad as available and
     * fresh.
     */
    override fun unsafeGAMAdUnitLoad(
        adUnitId: String,
        request: AdManagerAdRequest,
        onAdLoaded: (String) -> Unit,
        onAdFailedToLoad: (LoadAdError) -> Unit
    ) {
        loader.load(
            application,
            adUnitId,
            request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    onAdFailedToLoad(loadAdError)
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    appOpenAd?.fullScreenContentCallback = createFullScreenContentCallback()
                    loadRequestTimestamp = System.currentTimeMillis()

                    onAdLoaded(responseProvider.getGAMResponseMessage(ad))
                }
            })
    }


    /**
     * Clearing the ad here makes isAdAvailable false until the next successful load.
     */
    override fun onAdShowedFullScreenContent() {
        isAdContentPresented = true
        appOpenAd = null
    }

    /**
     * Dismissal and show failure both reset the flag so show(activity) can run again.
     */
    override fun onAdDismissedFullScreenContent() {
        isAdContentPresented = false
    }

    override fun onAdFailedToShowFullScreenContent() {
        isAdContentPresented = false
    }

    // Shows the ad on the currently tracked activity, if there is one.
    fun show() {
        currentActivity?.let {
            show(
                activity = it
            )
        }
    }

    /**
     * To avoid a potential null activity is passed to the method
     * @param [activity] to be used to show full screen content
     */
    fun show(activity: Activity) {
        // While an ad is on screen, further calls return without doing anything.
        if (isAdContentPresented) return

        // The base decides through isAdAvailable whether to present; only then does showAdContent
        // run.
        super.show(
            isAdAvailable = { appOpenAd != null },
            presentationHandler = { showAdContent(activity) }
        )
    }

    private fun showAdContent(activity: Activity) {
        // The app open ad was loaded time ago
        // Reporting event but showing the ad
        if (isAdContentExpired()) {
            // Expired ads are reported as a non-critical warning before the code either shows the
            // stale ad or reloads it.
            PWNotifier.notifyEvent(
                "adLoadWarning",
                critical = false,
                context = logContext,
                data = hashMapOf(
                    "warning" to "ad loaded, but may not earn revenue",
                    "autoReloadOnExpiration" to autoReloadOnExpiration
                )
            )

            // Just show the content and not do anything else
            if (!autoReloadOnExpiration) {
                appOpenAd?.show(activity)
                return
            }

            // Auto refresh the ad and then show
            unsafeLoad { loadError ->
                // Do not show ad if prefetch failed and expired
                if (loadError == null) {
                    // Re-enters the full show path with the reloaded ad; on a load error nothing
                    // is shown.
                    show(activity)
                }
            }
            return
        }

        appOpenAd?.show(activity)
    }

    @VisibleForTesting
    internal fun isAdContentExpired(): Boolean {
        val now = System.currentTimeMillis()

        // An ad is expired when its age exceeds 4 × 3,600,000 = 14,400,000 ms. For example, an ad
        // loaded at t and shown at t + 14,400,001 counts as expired. A missing timestamp also
        // counts as expired.
        return conditionRequestTimestamp()
            ?.let { now - it > 3600000 * 4L }
            ?: true
    }

    // Tracking current activity
    internal var currentActivity: Activity? = null

    @SuppressLint("NewApi")
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    @SuppressLint("NewApi")
    override fun onActivityStarted(activity: Activity) {
        // Both started and resumed update the reference, so show() targets the activity most
        // recently brought forward.
        currentActivity = activity
    }
    @SuppressLint("NewApi")
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }
    @SuppressLint("NewApi")
    override fun onActivityStopped(activity: Activity) {}
    @SuppressLint("NewApi")
    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {}
    @SuppressLint("NewApi")
    override fun onActivityPaused(activity: Activity) {}
    @SuppressLint("NewApi")
    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the tracked activity itself is destroyed, so destroying an older
        // activity keeps the newer reference.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    /**
     * True from the moment the ad is shown until it is dismissed or fails to show.
     */
    internal var isAdContentPresented: Boolean = false

    /**
     * If set to true, the current ad object will try to load a new ad if current is expired.
     * Note, it happens only on [show] with optional activity arg.
     */
    var autoReloadOnExpiration: Boolean = false

    /**
     * Runs after the property initializers above it, so the tracked fields already hold their
     * defaults when callbacks can start arriving.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Returns the load timestamp, or reports a critical adLoadError and returns null when no ad
     * has loaded.
     */
    private fun conditionRequestTimestamp(): Long? =
        loadRequestTimestamp ?: run {
            PWNotifier.notifyEvent(
                "adLoadError",
                critical = true,
                context = logContext,
                data = hashMapOf("error" to "ad not loaded, can't be shown")
            )
            null
        }
}
