/*
 * Drives one full-screen GAM ad through its lifecycle, reporting every failed check as a
 * PWNotifier event rather than throwing. At construction it looks up the ad unit by name, checks
 * that its mode matches the requested one, and marks the ad Prepared. load() then runs a
 * header-bidding pass through PWAdSlot and builds an AdManagerAdRequest from the bid builder, the
 * mediators, and three targeting sources. It hands that request to unsafeGAMAdUnitLoad, which
 * subclasses implement. The success and failure callbacks set loadStatus, log the result and
 * notify the listener; show() presents only once loadStatus is Loaded.
 */
package com.melrelix.playwiresdk.ads.fullscreen

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.GAMRequestCreator
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.PWTargeting
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManager
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManagerType
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsNetworkClient
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import java.lang.ref.WeakReference

/** Base class representing a full screen GAM ad. */
// - Rallavel SDK can fail to get bids, a.k.a. not participate into the auction.
//   Bids failure doesn't impact composing and loading the ad itself.
open class PWFullScreenAd(
    private val context: WeakReference<Context>,
    val adUnitName: String,
    val listener: Listener?,
    private val mode: PWAdMode,
    private val configProvider: PWAdConfigurationProviderInterface,
    private val mediatorsProvider: PWAdMediatorsProviderInterface
) {
    /**
     * Only Prepared lets load() proceed, and no code here resets the status to Prepared. A second
     * load() on the same instance is therefore rejected with an adLoadError event. None means the
     * construction-time checks failed.
     */
    enum class LoadStatus {
        None,
        Prepared,
        Loading,
        Loaded,
        Failed
    }

    private val adNetworkType = PWAdNetworkType.GAM
    /**
     * Stays null when the SDK config has no analyticsUrl; every use goes through ?. so tracking is
     * simply skipped.
     */
    private var rampAnalyticsManager: RampAnalyticsManagerType? = null

    /**
     * Null when the config has no unit under adUnitName; conditionAdUnit reports that case each
     * time it is checked.
     */
    val adUnit = configProvider.adUnitAt(adUnitName)
    val targeting: PWTargeting = PWTargeting()
    /**
     * Replaced on every load() call, even one later rejected by the status check, because
     * configureLoadParams runs first.
     */
    internal var loadTargeting: Map<String, String>? = null

    /**
     * Must stay declared before the init block: Kotlin runs initializers and init blocks in
     * textual order, and configure() passes this map to PWNotifier. A missing ad unit yields empty
     * strings and an empty target map.
     */
    var logContext: MutableMap<String, Any?> = hashMapOf(
        "adMode" to (adUnit?.mode?.name ?: ""),
        "adName" to (adUnit?.name ?: ""),
        "adNetwork" to adNetworkType.logName,
        "gadUnitId" to (adUnit?.gadUnitId ?: ""),
        "appLovinUnitId" to (adUnit?.appLovinUnitId ?: ""),
        "config targeting" to (adUnit?.customTargets ?: emptyMap<String, String>())
    )
    /**
     * Set when a load starts; logDidLoad and logDidFailToLoad subtract it to get the request
     * duration.
     */
    var requestTimestamp: Long = 0
    internal var loadStatus: LoadStatus = LoadStatus.None

    /**
     * configure() sets loadStatus only, so it does not need the analytics manager that
     * setupAnalytics() creates afterwards.
     */
    init {
        configure()
        setupAnalytics()
    }

    val isLoaded
        get() = this.loadStatus == LoadStatus.Loaded

    /**
     * On a missing unit or a mode mismatch the status stays None, so a later load() fails the
     * Prepared check.
     */
    private fun configure() {
        val adUnit = conditionAdUnit() ?: return
        if (!conditionAdMode(adUnit)) { return }

        loadStatus = LoadStatus.Prepared
    }

    /**
     * Reads the global SDK config once; an analytics URL configured after this ad is built is not
     * picked up by it.
     */
    private fun setupAnalytics() {
        val analyticsUrl = RallavelSDK.config?.analyticsUrl
        if (analyticsUrl != null) {
            rampAnalyticsManager = RampAnalyticsManager(RampAnalyticsLogger(RampAnalyticsNetworkClient(analyticsUrl)))
        }
    }

    /** Applies the provided load parameters.
     * @return true if succeeded, false otherwise
     */
    private fun configureLoadParams(loadParams: PWLoadParams): Boolean {
        // Every call returns true, so load()'s first guard never stops a load.
        this.loadTargeting = loadParams.targeting
        return true
    }

    fun load() {
        load(PWLoadParams())
    }

    open fun load(params: PWLoadParams) {
        if (!configureLoadParams(params)) { return }
        if (!conditionPreparedLoadStatus()) { return }

        // The Prepared check lives here, not in unsafeLoad, so subclasses calling unsafeLoad
        // directly skip it.
        this.unsafeLoad()
    }

    // used internally to load a gam ad
    protected open fun unsafeLoad(completion: ((LoadAdError?) -> Unit)? = null) {
        // conditionAdUnit emits an adInitError event when the unit is missing, then the status
        // becomes Failed.
        val adUnit = this.conditionAdUnit()

        if (adUnit == null) {
            this.loadStatus = LoadStatus.Failed
        } else {
            unsafeAdSlotLoad(adUnit, completion)
        }
    }

    protected fun unsafeAdSlotLoad(adUnit: PWAdUnit, completion: ((LoadAdError?) -> Unit)? = null) {
        // completion receives null on success or the LoadAdError on failure, after the listener
        // has been called.
        rampAnalyticsManager?.trackFullAdLoadStart(adUnitName)
        requestTimestamp = PWNotifier.timestamp()
        // The copy is taken before "load targeting" is added, so the slot's context carries
        // requestTimestamp but not this load's targeting. logContext itself keeps the targeting
        // for all later events.
        val localLogContext = HashMap(logContext)
        localLogContext["requestTimestamp"] = requestTimestamp
        logContext["load targeting"] = loadTargeting ?: emptyMap<String, String>()

        // Set before the asynchronous bid step so isLoaded is false while a request is in flight.
        this.loadStatus = LoadStatus.Loading
        val adSlot = PWAdSlot(adUnit.name, configProvider, rampAnalyticsManager, adNetworkType)
        adSlot.logContext = localLogContext
        // The block runs once the slot's bidding step completes; the class note says a bid failure
        // still lets the ad load.
        adSlot.load(this.context.get(), null) {
            rampAnalyticsManager?.trackAdNetworkAdLoadStart()
            // With no bid the request starts from an empty builder, so only mediator and targeting
            // settings reach GAM.
            val adManagerAdRequestBuilder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            // Mediators adjust the builder before GAMRequestCreator adds config targets, load
            // targeting and targeting.
            mediatorsProvider.configureRequestBuilder(adManagerAdRequestBuilder)
            val requestCreator = GAMRequestCreator()
            val request = requestCreator.create(
                adManagerAdRequestBuilder,
                adUnit.customTargets,
                loadTargeting,
                targeting
            )
            this.unsafeGAMAdUnitLoad(
                adUnit.gadUnitId,
                request,
                { response ->
                    // may be lifecycle risk on receiving callback
                    context.get()?.let { context ->
                        rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(context, adNetworkType)
                    }
                    // Set before the listener call, so a listener reading isLoaded sees true.
                    this.loadStatus = LoadStatus.Loaded
                    this.logDidLoad(response)
                    this.listener?.onFullScreenAdLoaded(this)
                    completion?.invoke(null)
                },
                { loadError ->
                    // may be lifecycle risk on receiving callback
                    context.get()?.let { context ->
                        rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(context, adNetworkType)
                    }
                    // A failed instance cannot be reloaded through load(), since that requires
                    // Prepared.
                    this.loadStatus = LoadStatus.Failed
                    this.logDidFailToLoad(loadError)
                    this.listener?.onFullScreenAdFailedToLoad(this)
                    completion?.invoke(loadError)
                })

        }
    }
    /**
     * The base body does nothing, so neither callback fires and the status stays Loading unless a
     * subclass overrides this.
     */
    protected open fun unsafeGAMAdUnitLoad(
        adUnitId: String,
        request: AdManagerAdRequest,
        onAdLoaded: (String) -> Unit,
        onAdFailedToLoad: (LoadAdError) -> Unit
    ) {
        // Overridden by subclasses to perform the actual GAM load
    }

    /**
     * Subclasses supply the availability test for their loaded GAM object and the call that
     * presents it; show() never changes loadStatus.
     */
    protected fun show(isAdAvailable: () -> Boolean, presentationHandler: () -> Unit) {
        if (!this.conditionLoadedLoadStatus()) {
            return
        }

        // Loaded status alone is not enough; the subclass's own ad object must also exist,
        // otherwise a critical adLoadError is sent.
        if (isAdAvailable()) {
            presentationHandler()
        } else {
            // notify Analytics adLoad error
            PWNotifier.notifyEvent(
                "adLoadError",
                critical = true,
                context = this.logContext,
                data = hashMapOf("error" to "ad internal representation not prepared")
            )
        }
    }

    /**
     * Subclasses that override this should call super to keep the load-to-impression tracking.
     */
    protected open fun onAdImpression() {
        // may be lifecycle risk on receiving callback
        context.get()?.let { context ->
            rampAnalyticsManager?.trackAdLoadToImpression(context)
        }
    }

    protected open fun onAdShowedFullScreenContent() {
        // Can be overridden by subclasses
    }

    protected open fun onAdFailedToShowFullScreenContent() {
        // Can be overridden by subclasses
    }

    protected open fun onAdDismissedFullScreenContent() {
        // Can be overridden by subclasses
    }

    /**
     * Each event runs the subclass hook first and then the listener, so subclass state is updated
     * before listener code runs.
     */
    fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                this@PWFullScreenAd.onAdShowedFullScreenContent()
                this@PWFullScreenAd.listener?.onFullScreenAdShowedFullScreenContent(this@PWFullScreenAd)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                this@PWFullScreenAd.onAdFailedToShowFullScreenContent()
                this@PWFullScreenAd.listener?.onFullScreenAdFailedToShowFullScreenContent(this@PWFullScreenAd)
            }

            override fun onAdDismissedFullScreenContent() {
                this@PWFullScreenAd.onAdDismissedFullScreenContent()
                this@PWFullScreenAd.listener?.onFullScreenAdDismissedFullScreenContent(this@PWFullScreenAd)
            }

            override fun onAdImpression() {
                this@PWFullScreenAd.onAdImpression()
                // requestTimestamp goes only into this copy, so the shared logContext is not
                // changed by impressions.
                val localLogContext = HashMap(this@PWFullScreenAd.logContext)
                localLogContext["requestTimestamp"] = this@PWFullScreenAd.requestTimestamp
                val timestamp = PWNotifier.timestamp()
                PWNotifier.notifyEvent(
                    "gamImpression",
                    critical = false,
                    context = localLogContext,
                    data = hashMapOf("timestamp" to timestamp)
                )
                this@PWFullScreenAd.listener?.onFullScreenAdImpression(this@PWFullScreenAd)
            }
        }
    }

    // Helper functions

    private fun conditionPreparedLoadStatus(): Boolean {
        // Any status other than Prepared, including Loading during an in-flight request, sends a
        // critical event and blocks the load.
        if(this.loadStatus == LoadStatus.Prepared) {
            return true
        }
        // notify Analytics adLoad error
        PWNotifier.notifyEvent(
            "adLoadError",
            critical = true,
            context = this.logContext,
            data = hashMapOf("error" to "ad not prepared to be loaded")
        )

        return false
    }

    private fun conditionLoadedLoadStatus(): Boolean {
        // Called by show() before the subclass availability test.
        if(this.loadStatus == LoadStatus.Loaded) {
            return true
        }
        // notify Analytics adLoad error
        PWNotifier.notifyEvent(
            "adLoadError",
            critical = true,
            context = this.logContext,
            data = hashMapOf("error" to "ad not loaded, can't be shown")
        )

        return false
    }

    protected fun conditionAdUnit(): PWAdUnit? {
        // Reports on every call where the unit is missing, so construction and a later unsafeLoad
        // can each emit an adInitError.
        if (this.adUnit == null) {
            // notify Analytics adInit error
            PWNotifier.notifyEvent(
                "adInitError",
                critical = true,
                context = this.logContext,
                data = hashMapOf("error" to "adUnit Not Found")
            )
        }
        return this.adUnit
    }

    private fun conditionAdMode(adUnit: PWAdUnit): Boolean {
        // Compares the configured unit's mode with the mode requested in the constructor; on a
        // mismatch both names are logged.
        if (adUnit.mode == this.mode) {
            return true
        }

        // notify Analytics adInit error
        PWNotifier.notifyEvent(
            "adInitError",
            critical = true,
            context = this.logContext,
            data = hashMapOf(
                "error" to "wrong adUnit mode",
                "mode required" to this.mode.name,
                "mode present in config" to adUnit.mode.name
            )
        )

        return false
    }

    // Listeners

    interface Listener {
        /**
         * Every method has an empty default body, so implementers override only the events they
         * need.
         */
        fun onFullScreenAdLoaded(ad: PWFullScreenAd) {}
        fun onFullScreenAdFailedToLoad(ad: PWFullScreenAd) {}
        fun onFullScreenAdImpression(ad: PWFullScreenAd) {}

        fun onFullScreenAdShowedFullScreenContent(ad: PWFullScreenAd) {}
        fun onFullScreenAdFailedToShowFullScreenContent(ad: PWFullScreenAd) {}
        fun onFullScreenAdDismissedFullScreenContent(ad: PWFullScreenAd) {}

        /**
         * logReward lets subclasses record the same type and amount they pass to this callback.
         */
        fun onFullScreenAdReward(ad: PWFullScreenAd, type: String, amount: Int) {}
    }

    // Analytics

    protected fun logReward(type: String, amount: Int) {
        // Uses logContext directly, so the event carries the last load's targeting but no
        // requestTimestamp.
        PWNotifier.notifyEvent(
            "adReward",
            critical = false,
            context = this.logContext,
            data = hashMapOf("type" to type, "amount" to amount)
        )
    }

    private fun logDidLoad(response: String) {
        val localLogContext = HashMap(logContext)
        localLogContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        // Example: requestTimestamp 1000 and a response at 1450 give a duration of 450, in
        // whatever unit PWNotifier.timestamp() returns.
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent(
            "gamRequestSuccess",
            critical = false,
            context = localLogContext,
            data = hashMapOf(
                "response" to response,
                "timestamp" to timestamp,
                "duration" to duration
            )
        )
    }

    private fun logDidFailToLoad(error: AdError) {
        val localLogContext = HashMap(logContext)
        localLogContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        // Unlike a success, a failed request is reported as critical, and the AdError object
        // itself is placed in the data map.
        PWNotifier.notifyEvent(
            "gamRequestFail",
            critical = true,
            context = localLogContext,
            data = hashMapOf("error" to error, "timestamp" to timestamp, "duration" to duration)
        )
    }
}
