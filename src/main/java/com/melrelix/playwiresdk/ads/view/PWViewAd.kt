/*
 * Hosts a single ad inside a LinearLayout and drives its life cycle through the LoadStatus state
 * machine. Setting adUnitName runs configureView, which looks up the unit, checks its mode, picks
 * the network, builds the shared log context and moves to Prepared. load() builds the subclass's
 * inner view, adds it and calls unsafeLoad, which has a PWAdSlot load first and then has the
 * loader call loadInnerAdView with the slot's bid. The AdListener from createAdListener passes
 * results to the handle* methods, which set the status, notify the listener and schedule auto
 * refresh. refresh() and the presenter callbacks run unsafeLoad again without going through
 * load().
 */
package com.melrelix.playwiresdk.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiremobile.rendering.PMAdViewPresenter
import com.melrelix.playwiremobile.rendering.PMAdViewPresenterViewHolder
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.R
import com.melrelix.playwiresdk.ads.GAMRequestCreator
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.PWTargeting
import com.melrelix.playwiresdk.ads.orGAM
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManager
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManagerType
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsNetworkClient
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * Subclasses supply the ad mode and create, load and destroy the inner view; this class owns the
 * status, the refresh rules and the logging.
 */
abstract class PWViewAd : LinearLayout, PMAdViewPresenterViewHolder {
    /**
     * The flow is None to Prepared (configureView), then Loading (load), then Loaded or Failed
     * (listener callbacks), and Destroyed (destroy). load() only proceeds from Prepared, so it
     * succeeds at most once; later loads come from refresh, auto refresh or the presenter.
     */
    enum class LoadStatus {
        None,
        Prepared,
        Loading,
        Failed,
        Loaded,
        Destroyed
    }

    interface Listener {
        fun onViewAdLoaded(ad: PWViewAd) {}
        fun onViewAdFailedToLoad(ad: PWViewAd) {}
        fun onViewAdOpened(ad: PWViewAd) {}
        fun onViewAdClicked(ad: PWViewAd) {}
        fun onViewAdClosed(ad: PWViewAd) {}
        fun onViewAdImpression(ad: PWViewAd) {}
    }

    /**
     * In the XML constructor a missing ad_unit_name attribute gives null, so configureView never
     * runs, the status stays None, and an autoload fails the Prepared check in load().
     */
    var adUnitName: String? = null
        set(value) {
            // The name can only be set once, before the ad is configured
            if (loadStatus == LoadStatus.None && value != null) {
                field = value
                configureView()
            }
        }

    var adUnit: PWAdUnit? = null
        private set

    internal var loadStatus = LoadStatus.None


    internal var autoload = false

    /**
     * Created anew by each successful load(); refresh, auto refresh and the presenter callbacks
     * reuse it.
     */
    internal var innerAdView: ViewGroup? = null

    val targeting = PWTargeting()

    /**
     * The three providers default to the SDK's shared instances and are internal vars, so they can
     * be replaced before the name is set.
     */
    internal var configProvider: PWAdConfigurationProviderInterface = RallavelSDK.asPWAdUnitConfigurationProviderInterface
    internal var mediatorsProvider: PWAdMediatorsProviderInterface = RallavelSDK.asPWAdMediatorsProviderInterface
    internal var adNetworkProvider: PWAdNetworkProviderInterface = RallavelSDK.asPWAdNetworkProviderInterface
    private var rampAnalyticsManager: RampAnalyticsManagerType? = null


    internal var loader: PWViewAdLoaderInterface = PWViewAdLoader()

    internal var autoRefreshService: PWViewAdAutoRefreshServiceInterface = PWViewAdAutoRefreshService()

    var listener: Listener? = null

    internal var adNetwork: PWAdNetwork? = null
        private set

    /**
     * Stays null until configureView succeeds. Each request and log method copies it before adding
     * per-request keys, but load() writes "load targeting" into it directly, so later requests
     * carry that key too.
     */
    private var logContext: MutableMap<String, Any>? = null
    /**
     * Set by configureLoadParams and reused by every later request in createGAMRequest, including
     * refreshes.
     */
    private var loadTargeting: Map<String, String>? = null
    /**
     * Set at the start of each unsafeLoad; the gamRequest log events measure their duration from
     * it.
     */
    protected var requestTimestamp: Long = 0

    /**
     * Starts at 0, so the first manual refresh sees an elapsed time in seconds since the epoch and
     * always passes the time check.
     */
    private var manualRefreshTimestamp: Long = 0
    private var manualRefreshCount: Int = 0

    private var showTimestamp: Long = 0

    val isLoaded: Boolean
        get() = loadStatus == LoadStatus.Loaded

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Analytics and the subclass hook are set up before adUnitName is assigned, because that
     * assignment runs configureView at once. This constructor never loads; the caller must call
     * load().
     */
    constructor(
        context: Context?,
        adUnitName: String,
        listener: Listener? = null
    ) : super(context) {
        setupAnalytics()
        setupAdViewCreators()
        this.adUnitName = adUnitName
        this.listener = listener
    }

    /**
     * If autoload is set, load() runs inside the constructor, right after the name setter has
     * configured the view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupAnalytics()
        setupAdViewCreators()
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.PWViewAd, 0, 0
        )
        this.adUnitName = attributes.getString(R.styleable.PWViewAd_ad_unit_name)
        this.autoload = attributes.getBoolean(R.styleable.PWViewAd_autoload, false)
        attributes.recycle()
        if (this.autoload) {
            load()
        }
    }

    /**
     * Without an analyticsUrl the manager stays null, and every tracking call in this class is
     * skipped through the safe call.
     */
    private fun setupAnalytics() {
        RallavelSDK.config?.analyticsUrl?.let {
            val logger = RampAnalyticsLogger(
                RampAnalyticsNetworkClient(it)
            )
            this.rampAnalyticsManager = RampAnalyticsManager(logger)
        }
    }

    protected abstract fun adMode(): PWAdMode

    protected abstract fun createInnerAdView(context: Context): ViewGroup?

    internal abstract fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?)

    protected abstract fun destroyInnerAdView()

    /**
     * When no inner view exists, conditionInnerAdView logs an adLoadError and nothing is removed.
     */
    protected fun removeInnerAdView() {
        conditionInnerAdView()?.let {
            removeView(it)
        }
    }

    /**
     * The inner view wraps its content, is centred horizontally and takes the whole layout weight.
     */
    protected fun addInnerView(innerAdView: ViewGroup) =
        addView(
            innerAdView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                weight = 1.0f
            }
        )

    /**
     * Runs from the constructors before the ad unit name is assigned.
     */
    internal open fun setupAdViewCreators() {}

    /**
     * This method will be called before the load of the ad.
     * The load is cut when it returns false.
     *
     * @param params - New PWLoadParams instance.
     */
    internal open fun configureLoadParams(params: PWLoadParams): Boolean {
        // If an override returns false, load() stops before the inner view is created and the
        // status stays Prepared, so load() can be called again.
        this.loadTargeting = params.targeting
        return true
    }

    /**
     * Each failed check sets Failed. Because load() requires Prepared, a view that fails here can
     * never be loaded.
     */
    internal open fun configureView() {
        // Check Ad Status to Init
        if (!conditionNoneLoadStatus()) {
            loadStatus = LoadStatus.Failed
            return
        }

        // Check AdUnit Name
        val adUnitName = conditionAdUnitName()
        if (adUnitName == null) {
            loadStatus = LoadStatus.Failed
            return
        }

        // Get adUnit
        adUnit = configProvider.adUnitAt(adUnitName)

        // Check AdUnit
        val adUnit = conditionAdUnit()
        if (adUnit == null || !conditionAdMode(adUnit)) {
            loadStatus = LoadStatus.Failed
            return
        }

        // Set Ad Network
        val type = PWAdNetworkType.forAdUnit(adUnit)
        // adNetwork may be null; later calls pass adNetwork?.type through orGAM, which also
        // accepts null.
        adNetwork = adNetworkProvider.getAdNetworkForType(type)

        // Create Log Context
        logContext = hashMapOf(
            "adMode" to adUnit.mode.name,
            "adName" to adUnit.name,
            "adNetwork" to type.orGAM().logName,
            "gadUnitId" to adUnit.gadUnitId,
            "appLovinUnitId" to (adUnit.appLovinUnitId ?: ""),
            "config targeting" to (adUnit.customTargets ?: emptyMap())
        )

        loadStatus = LoadStatus.Prepared
    }

    /**
     * Shared by load, refresh, scheduled auto refresh and didEndPresentingAd. Apart from Destroyed
     * it checks no status and does not set Loading, so an ad reloaded from Loaded keeps Loaded
     * until a callback changes it.
     */
    private fun unsafeLoad() {
        // Pending events can still call this method after the ad is destroyed.
        if (loadStatus == LoadStatus.Destroyed) {
            return
        }
        // Check AdUnit
        val adUnit = conditionAdUnit()
        if (adUnit == null) {
            loadStatus = LoadStatus.Failed
            return
        }
        rampAnalyticsManager?.trackFullAdLoadStart(adUnit.name)

        // Create request timestamp
        requestTimestamp = PWNotifier.timestamp()

        // Create load context
        val localLogContext = (this.logContext?.toMutableMap() ?: mutableMapOf()).apply {
            put("requestTimestamp", requestTimestamp)
        }

        // Create Ad Slot
        val adSlot = PWAdSlot(
            adUnit.name,
            configProvider,
            rampAnalyticsManager,
            adNetwork?.type.orGAM()
        ).apply {
            logContext = localLogContext
        }

        val weakAd = WeakReference(this)
        // Two stages: the slot loads first, and only in its completion is the inner view loaded
        // through the loader with the bid the slot obtained, which may be null.
        adSlot.load(this.context, innerAdView) {
            rampAnalyticsManager?.trackAdNetworkAdLoadStart()
            val ad = weakAd.get()
            loader.load {
                ad?.loadInnerAdView(adUnit, adSlot.bid)
            }
        }
    }

    open fun load() {
        load(PWLoadParams())
    }

    /**
     * Order matters: status check, load params, inner view creation and attachment, log targeting,
     * then Loading. A null inner view sets Failed before any request is sent.
     */
    open fun load(params: PWLoadParams) {
        // Check Ad Status
        if (!conditionPreparedLoadStatus()) return

        // Configure View Load
        if (!conditionalConfigureLoadParams(params)) return

        // Create inner view
        innerAdView = this.createInnerAdView(context)

        // Check inner view
        val innerAdView = conditionInnerAdView()
        if (innerAdView == null) {
            loadStatus = LoadStatus.Failed
            return
        }

        // Add inner view
        addInnerView(innerAdView)

        // Add load targeting to log context
        logContext?.put("load targeting", loadTargeting ?: emptyMap<String, String>())

        loadStatus = LoadStatus.Loading
        unsafeLoad()
    }
    /**
     * A bid that carries a builder supplies the starting builder; otherwise a fresh one is used.
     * Mediators configure it, and GAMRequestCreator adds the unit's custom targets, the load
     * targeting and the public targeting.
     */
    internal fun createGAMRequest(adBid: PWAdBid?): AdManagerAdRequest {
        val builder = adBid?.value ?: AdManagerAdRequest.Builder()
        mediatorsProvider.configureRequestBuilder(builder)
        return GAMRequestCreator().create(
            builder,
            adUnit?.customTargets,
            loadTargeting,
            targeting
        )
    }

    /**
     * A second call only logs adDestroyError. Pending auto refresh and slot callbacks are turned
     * away by the Destroyed checks in unsafeLoad and scheduleLoad.
     */
    fun destroy() {
        if (conditionDestroyedLoadStatus()) return
        if (loadStatus != LoadStatus.None) {
            removeView(innerAdView)
        }
        destroyInnerAdView()
        loadStatus = LoadStatus.Destroyed
    }

    /**
     * Checks run in order: unit exists, manualTime is set, enough time has passed, count not
     * reached. The counter and timestamp change only after all four pass.
     */
    fun refresh() {
        val adUnit = conditionAdUnit() ?: return
        val time = conditionRefreshTime(adUnit) ?: return
        if (!conditionRefreshTimeEnabled(time)) return
        if (!conditionRefreshCountEnabled(adUnit)) return

        // Example with manualCount 3: refreshes one to three see counts 0, 1 and 2 and pass; the
        // fourth sees 3, logs once and is refused; later ones are refused silently.
        manualRefreshCount++
        manualRefreshTimestamp = System.currentTimeMillis()

        // Clears any pending auto refresh through the service before loading again.
        invalidateLoad()

        unsafeLoad()
    }

    internal fun scheduleLoad() {
        val adUnit = conditionAdUnit() ?: return
        scheduleLoad(adUnit)
    }

    private fun scheduleLoad(adUnit: PWAdUnit) {
        // Pending events can still call this method after the ad is destroyed.
        if (loadStatus == LoadStatus.Destroyed) {
            return
        }
        // refresh.autoTime takes precedence over autorefreshTime; when neither is set, no auto
        // refresh is scheduled.
        val autoTime: Int = when {
            adUnit.refresh?.autoTime != null -> adUnit.refresh?.autoTime!!
            adUnit.autorefreshTime != null -> adUnit.autorefreshTime!!.toInt()
            else -> return
        }
        // The floor is 30 s: autoTime 10 gives 30_000 ms and 45 gives 45_000 ms.
        val milliseconds = max(autoTime, 30) * 1_000
        val weakAd = WeakReference(this)
        // The callback holds only a weak reference, so a view that has been collected is not
        // reloaded.
        autoRefreshService.scheduleAutoRefresh(milliseconds) {
            weakAd.get()?.unsafeLoad()
        }
    }

    private fun invalidateLoad() {
        autoRefreshService.invalidateLoad()
    }


    /**
     * Sets Loaded from any status and schedules no refresh; the next auto refresh is scheduled on
     * impression or failure.
     */
    protected fun handleAdLoaded() {
        rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(
            context,
            adNetwork?.type.orGAM()
        )
        loadStatus = LoadStatus.Loaded
        this.listener?.onViewAdLoaded(this)
    }

    protected fun handleAdLoadFailed() {
        rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(
            context,
            adNetwork?.type.orGAM()
        )
        // Only Loading becomes Failed. A failed reload after a success keeps Loaded, so isLoaded
        // stays true while scheduleLoad retries after the auto time.
        if (loadStatus == LoadStatus.Loading) {
            loadStatus = LoadStatus.Failed
        }
        this.listener?.onViewAdFailedToLoad(this)
        scheduleLoad()
    }

    /**
     * Each impression starts a new auto refresh countdown.
     */
    protected fun handleAdImpression() {
        rampAnalyticsManager?.trackAdLoadToImpression(context)
        this.listener?.onViewAdImpression(this)
        scheduleLoad()
    }

    protected open fun createAdListener(): AdListener {
        // Each callback looks up the view through a weak reference and does nothing once the view
        // has been collected.
        val ref = WeakReference(this)
        return object : AdListener() {
            override fun onAdLoaded() {
                ref.get()?.handleAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                ref.get()?.apply {
                    handleAdLoadFailed()
                    logOnAdFailedToLoad(error)
                }
            }

            override fun onAdOpened() {
                ref.get()?.let { it.listener?.onViewAdOpened(it) }
            }

            override fun onAdClosed() {
                ref.get()?.let { it.listener?.onViewAdClosed(it) }
            }

            override fun onAdClicked() {
                ref.get()?.let { it.listener?.onViewAdClicked(it) }
            }

            override fun onAdImpression() {
                ref.get()?.apply {
                    handleAdImpression()
                    logAdImpression()
                }
            }
        }
    }

    /**
     * Every condition* helper logs through PWNotifier when its check fails. conditionAdUnit,
     * conditionAdMode and conditionAdSizes also set Failed; the others leave the status unchanged.
     */
    private fun conditionNoneLoadStatus(): Boolean {
        return conditionLoadStatus(
            LoadStatus.None,
            "adInitError",
            hashMapOf("error" to "ad already initialized")
        )
    }

    private fun conditionPreparedLoadStatus(): Boolean {
        return conditionLoadStatus(
            LoadStatus.Prepared,
            "adLoadError",
            hashMapOf("error" to "ad not prepared to be loaded")
        )
    }

    /**
     * Unlike the other helpers, this returns true when the check fails, meaning the ad is already
     * destroyed.
     */
    private fun conditionDestroyedLoadStatus(): Boolean {
        if (loadStatus == LoadStatus.Destroyed) {
            PWNotifier.notifyEvent(
                "adDestroyError",
                true,
                logContext,
                hashMapOf("error" to "ad already destroyed")
            )
            return true
        }
        return false
    }

    private fun conditionLoadStatus(
        status: LoadStatus,
        event: String,
        data: Map<String, Any>
    ): Boolean {
        if (loadStatus != status) {
            PWNotifier.notifyEvent(event, true, logContext, data)
            return false
        }
        return true
    }


    private fun conditionAdUnitName(): String? {
        if (adUnitName == null) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "adUnitName was not configured")
            )
        }
        return adUnitName
    }

    /**
     * Also sets Failed as a side effect, so refresh() or scheduleLoad on a view without a unit
     * marks it Failed.
     */
    internal fun conditionAdUnit(): PWAdUnit? {
        if (adUnit == null) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "adUnit Not Found")
            )
            loadStatus = LoadStatus.Failed
        }
        return adUnit
    }

    private fun conditionAdMode(adUnit: PWAdUnit): Boolean {
        if (adUnit.mode != adMode()) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "wrong adUnit mode")
            )
            loadStatus = LoadStatus.Failed
            return false
        }
        return true
    }

    /**
     * A null or empty size array counts as missing; it sets Failed and returns null.
     */
    internal fun conditionAdSizes(adUnit: PWAdUnit): Array<PWAdSize>? {
        val sizes = adUnit.gadSizes
        return if (sizes.isNullOrEmpty()) {
            PWNotifier.notifyEvent(
                "adInitError",
                true,
                logContext,
                hashMapOf("error" to "adUnit not contains sizes")
            )
            loadStatus = LoadStatus.Failed
            null
        } else {
            sizes
        }
    }

    internal fun conditionalConfigureLoadParams(params: PWLoadParams): Boolean {
        val result = configureLoadParams(params)
        if (!result) {
            PWNotifier.notifyEvent(
                "adLoadError",
                true,
                logContext,
                mapOf("error" to "missing required load params")
            )
        }
        return result
    }

    internal fun conditionInnerAdView(): ViewGroup? {
        if (innerAdView == null) {
            PWNotifier.notifyEvent(
                "adLoadError",
                true,
                logContext,
                hashMapOf("error" to "ad internal representation not prepared")
            )
        }
        return innerAdView
    }

    /**
     * A unit with no manualTime cannot be refreshed manually. A refused refresh, here or in the
     * time and count checks below, leaves the ad's status as it was.
     */
    private fun conditionRefreshTime(adUnit: PWAdUnit): Int? {
        val time = adUnit.refresh?.manualTime
        if (time == null) {
            PWNotifier.notifyEvent(
                "adRefreshError",
                true,
                logContext,
                hashMapOf("error" to "ad refresh is configured as auto and it can not be manually refreshed")
            )
        }
        return time
    }

    private fun conditionRefreshTimeEnabled(time: Int): Boolean {
        // Integer division truncates: with manualTime 10 and 29.9 s since the last refresh,
        // required is 30 and elapsed is 29, so the refresh is refused and logged.
        val timeRequired = max(time, 30)
        val timeElapsed = (System.currentTimeMillis() - manualRefreshTimestamp) / 1000
        if (timeElapsed < timeRequired) {
            PWNotifier.notifyEvent(
                "adRefreshError",
                false,
                logContext,
                hashMapOf(
                    "error" to "ad manual refresh has been early called",
                    "time elapsed" to timeElapsed,
                    "time required" to timeRequired
                )
            )
            return false
        }
        return true
    }

    private fun conditionRefreshCountEnabled(adUnit: PWAdUnit): Boolean {
        // A missing manualCount means no limit. The log is sent only when the count first equals
        // the limit, not on later refusals.
        val count = adUnit.refresh?.manualCount ?: Int.MAX_VALUE
        val manualCount = manualRefreshCount
        if (manualCount >= count) {
            if (manualCount == count) {
                PWNotifier.notifyEvent(
                    "adRefreshError",
                    false,
                    logContext,
                    hashMapOf(
                        "error" to "ad max refresh count has been reached",
                        "count" to count
                    )
                )
            }
            return false
        }
        return true
    }

    // Logging GAM Events
    internal fun logOnAdLoaded(responseInfo: ResponseInfo?) {
        // The request timestamp is added to a copy, as in unsafeLoad, so the duration below is
        // measured from the request that produced this response.
        val localLogContext = (this.logContext?.toMutableMap() ?: mutableMapOf()).apply {
            put("requestTimestamp", requestTimestamp)
        }
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        // A null responseInfo is logged as the text "null".
        val response = responseInfo.toString()
        PWNotifier.notifyEvent(
            "gamRequestSuccess",
            true,
            localLogContext,
            hashMapOf(
                "response" to response,
                "timestamp" to timestamp,
                "duration" to duration
            )
        )
    }

    internal fun logOnAdFailedToLoad(error: LoadAdError) {
        // Same copy and duration scheme as logOnAdLoaded, with the LoadAdError object placed in
        // the event data.
        val localLogContext = (this.logContext?.toMutableMap() ?: mutableMapOf()).apply {
            put("requestTimestamp", requestTimestamp)
        }
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent(
            "gamRequestFail",
            true,
            localLogContext,
            hashMapOf("error" to error, "timestamp" to timestamp, "duration" to duration)
        )
    }

    internal fun logAdImpression() {
        val localLogContext = (this.logContext?.toMutableMap() ?: mutableMapOf()).apply {
            put("requestTimestamp", showTimestamp)
        }
        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(
            "gamImpression",
            false,
            localLogContext,
            hashMapOf("timestamp" to timestamp)
        )
    }

    // PMAdViewPresenterViewHolder Implementation

    override fun willStartPresentingAd(presenter: PMAdViewPresenter, refresh: Boolean) {
        // A refresh presentation leaves the inner view in place; otherwise it is detached while
        // the presenter shows its ad.
        if (refresh) return
        removeInnerAdView()
    }

    override fun didEndPresentingAd(presenter: PMAdViewPresenter, willRefresh: Boolean) {
        // When no refresh follows, the existing inner view is attached again and a new request is
        // started without going through load().
        if (willRefresh) return
        innerAdView?.let { innerAdView ->
            addInnerView(innerAdView)
            unsafeLoad()
        }
    }
}
