/*
 * Starts the ad SDK once and holds its global state. initialize sets up analytics and ad network
 * registration and turns manifest metadata into config-file metadata. Then, on the main looper, it
 * runs consent, loads the remote config, applies child-protection settings, registers bidder
 * networks and finishes native initialization before calling the success callback. The loaded
 * config, the consent result, the bidder classes and the mediators are shared state that later ad
 * requests read through configureRequestBuilder and the provider objects. Consent clearing and
 * COPPA setup only reach mediators already in the list when they run.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWTargeting
import com.melrelix.playwiresdk.analytics.PWAnalytics
import com.melrelix.playwiresdk.analytics.PWFirebaseAnalyticsLogger
import com.melrelix.playwiresdk.config.PWConfigFileMetadata
import com.melrelix.playwiresdk.config.PWConfigLoader
import com.melrelix.playwiresdk.config.PWConfigLoaderInterface
import com.melrelix.playwiresdk.consent.PWUMPDebug
import com.melrelix.playwiresdk.consent.PWUMPManager
import com.melrelix.playwiresdk.headerbidding.PWAdBidder
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdNetworkRegistrationService
import com.melrelix.playwiresdk.init.AdNetworkRegistry
import com.melrelix.playwiresdk.init.SDKInitializer
import com.melrelix.playwiresdk.mediation.PWAdMediator
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import kotlin.reflect.KClass

/**
 * Primary public interface for the Rallavel SDK. Configure [test] and [cmp], then call initialize().
 */
object RallavelSDK {

    // Whether you're testing (i.e., displaying test ads).
    var test = false

    // The CMPType
    var cmp: PWCMPType = PWCMPType.GoogleUmp

    // The targeting parameters (key-values) you'd like to send to the ad network
    val targeting = PWTargeting()

    /**
     * Stays null until the loader delivers a non-null config; the lookups below return null or an
     * empty list while it is null.
     */
    internal var config: PWConfig? = null

    private val umpManager = PWUMPManager()
    /**
     * Never reset, so after the first call it stays true even if consent, config loading or native
     * initialization later fails.
     */
    private var isInitialized = false
    /**
     * Holds the flag passed to SDKInitializer's callback; it is written just before the success
     * callback runs.
     */
    internal var isRallavelMobileInitialized = false
    private lateinit var configLoader: PWConfigLoaderInterface
    private lateinit var analytics: PWAnalytics

    /**
     * Starts true and is replaced by the consent result. It is forced to false when the config
     * enables child protection, and disablePersonalizedAdsIfNeeded reads it on every request.
     */
    private var personalizedAds: Boolean = true

    /**
     * Holds one bidder class per server type; registering the same type again replaces the earlier
     * class.
     */
    private val registry = mutableMapOf<PWAdServerType, KClass<out PWAdBidder>>()
    /**
     * Mediators are kept in registration order, and add does not check for duplicates, so the same
     * class can appear twice.
     */
    private val mediators = mutableListOf<PWAdMediator>()


    /**
     *
     * Initializes the Rallavel SDK. Repeat calls are ignored.
     */
    fun initialize(
        publisherId: String,
        appId: String,
        activity: Activity,
        success: (() -> Unit)?
    ) {

        // A repeat call only reports an event and returns, so its activity and success callback
        // are never used.
        if (isInitialized) {
            PWNotifier.notifyEvent(
                "SDKInit",
                true,
                null,
                hashMapOf("info" to "SDK was required to be initialized multiple times")
            )
            return
        }

        // We're initialized (or technically... in the state of trying) so no need to do this again
        isInitialized = true
        initializeSDK(activity, publisherId, appId, success)
    }

    /**
     * Get the current PWConfig object
     */
    fun getConfig(): PWConfig? {
        return config
    }

    private fun initializeSDK(
        activity: Activity,
        publisherId: String,
        appId: String,
        onComplete: (() -> Unit)?
    ) {
        // Analytics and ad network registration run on the calling thread before the manifest
        // metadata is read.
        initializeAnalytics(activity)
        AdNetworkRegistry().registerAdNetworks(activity)


        // The !! throws NullPointerException when the application's manifest declares no
        // meta-data.
        val metaData = activity.packageManager.getApplicationInfo(
            activity.packageName,
            PackageManager.GET_META_DATA
        ).metaData!!

        val metadata = constructConfigFileMetadata(metaData, publisherId, appId)

        val applicationContext = activity.applicationContext
        configLoader = PWConfigLoader.create(applicationContext, metadata)

        // Runs at once on the calling thread, before the posted consent flow, so only mediators
        // registered by now have their manual consent cleared.
        clearExistingConsentForDemand(activity)

        // Posted to the main looper so it runs after any work that is already queued there
        Handler(Looper.getMainLooper()).post {
            // The config is loaded only after consent finishes, and the Boolean from runCmp
            // becomes personalizedAds; with a non-UMP cmp that value is always true.
            runCmp(activity) {
                personalizedAds = it
                configLoader.loadConfig config@{ config ->
                    if (config == null) {
                        // A null config ends the flow here: config stays null, no networks are
                        // registered and onComplete is not invoked.
                        return@config
                    }
                    // Set COPPA settings in the ad mediators that support it
                    configureConsentForDemand(activity.applicationContext, config)
                    // Hold onto our config object in case we need it later
                    this.config = config
                    // configureNetworks reads the stored config, so the assignment above must come
                    // first.
                    configureNetworks(activity)
                    val initializer = SDKInitializer()
                    // The raw manifest Bundle is passed on here as well, so the initializer sees
                    // every metadata key and not just the parsed fields.
                    initializer.initialize(
                        publisherId,
                        appId,
                        metaData,
                        config,
                        activity
                    ) { isRallavelMobileInitialized ->
                        this@RallavelSDK.isRallavelMobileInitialized = isRallavelMobileInitialized
                        onComplete?.invoke()
                    }
                }
            }
        }

    }

    private fun initializeAnalytics(activity: Activity) {
        // Set up our analytics wrapper
        analytics = PWAnalytics(PWFirebaseAnalyticsLogger(activity.applicationContext))
        analytics.start()
    }

    /**
     * If cmp is UMP, call ump to run through UMP consent request, invoke onComplete with
     * personalizedAds true/false. Otherwise, call onComplete with true
     */
    private fun runCmp(
        activity: Activity,
        onComplete: ((Boolean) -> Unit)?
    ) {
        // Any cmp other than GoogleUmp skips the consent request and reports personalized ads as
        // allowed.
        if (this.cmp != PWCMPType.GoogleUmp) {
            onComplete?.invoke(true)
            return
        }

        // In test mode a debug settings object built from the activity is attached to the UMP
        // manager before the request, so it applies to this consent request.
        if (test) {
            val builder = PWUMPDebug.PWUMPDebugBuilder(activity).apply {
                resettingInfo()
                forcingEEALocation()
            }
            umpManager.debug = builder.build()
        }
        umpManager.requestConsent(
            activity,
            onComplete
        )
    }

    /**
     * Reads the PWInit* manifest keys; missing boolean keys default to false and missing string
     * keys give null or an empty string.
     */
    private fun constructConfigFileMetadata(
        bundle: Bundle,
        publisherId: String,
        appId: String
    ): PWConfigFileMetadata {
        val skipCache = bundle.getBoolean("PWInitSkipCache", false)
        val oldFormat = bundle.getBoolean("PWInitOldFormat", false)
        val gitBranch: String? = bundle.getString("PWInitGitBranch")
        val gitToken: String? = bundle.getString("PWInitGitToken")

        // For example, "abc:xyz" gives pubId "abc" and configId "xyz". "abc" gives configId
        // "config", and "a:b:c" ignores "c". An empty appId splits into one empty string, so pubId
        // is "".
        val appIdComponents = appId.split(":")

        val pubId: String = try {
            appIdComponents[0]
        } catch (e: IndexOutOfBoundsException) {
            ""
        }

        // The caught index error is what supplies the "config" default when the appId has no
        // colon.
        val configId: String = try {
            appIdComponents[1]
        } catch (e: IndexOutOfBoundsException) {
            "config"
        }

        val backend = bundle.getString("PWInitBackend") ?: ""
        // Only the first character is upper-cased, so "ramp" becomes "Ramp", while "RAMP" and
        // "rAMP" stay unmatched unless the enum has such names.
        val capitalizedBackend = (backend.replaceFirstChar {
            it.uppercase(Locale.ROOT)
        })

        // valueOf throws for an empty or unknown name, and any exception falls back to Ramp, so a
        // bad value never stops initialization.
        val backendType: PWConfigFileMetadata.Backend = try {
            PWConfigFileMetadata.Backend.valueOf(capitalizedBackend)
        } catch (e: Exception) {
            PWConfigFileMetadata.Backend.Ramp
        }

        val rampEnvironment = bundle.getString("PWInitRampEnvironment") ?: ""
        val capitalizedRampEnvironment = (rampEnvironment.replaceFirstChar {
            it.uppercase(Locale.ROOT)
        })
        // Uses the same capitalize-then-valueOf pattern as the backend, falling back to
        // Production.
        val rampEnvironmentType: PWConfigFileMetadata.RampEnvironment = try {
            PWConfigFileMetadata.RampEnvironment.valueOf(capitalizedRampEnvironment)
        } catch (e: Exception) {
            PWConfigFileMetadata.RampEnvironment.Production
        }

        val prebidEnvironment = bundle.getString("PWInitPrebidEnvironment") ?: ""
        val capitalizedPrebidEnvironment = (prebidEnvironment.replaceFirstChar {
            it.uppercase(Locale.ROOT)
        })
        // The Prebid environment follows the same pattern, also falling back to Production.
        val prebidEnvironmentType: PWConfigFileMetadata.PrebidEnvironment = try {
            PWConfigFileMetadata.PrebidEnvironment.valueOf(capitalizedPrebidEnvironment)
        } catch (e: Exception) {
            PWConfigFileMetadata.PrebidEnvironment.Production
        }

        return PWConfigFileMetadata(
            publisherId,
            pubId,
            configId,
            backendType,
            gitBranch,
            gitToken,
            skipCache,
            oldFormat,
            rampEnvironmentType,
            prebidEnvironmentType,
        )
    }

    /**
     * Does a linear search that returns the first config with a matching name, or null before the
     * config loads.
     */
    internal fun serverConfigAt(name: String): PWAdServerConfig? {
        val serverConfigs = config?.serverConfigs ?: return null
        return serverConfigs.find { it.name == name }
    }

    /**
     * Ad units are matched by name in the same way, and the first match wins when names repeat.
     */
    internal fun adUnitAt(name: String): PWAdUnit? {
        val adUnits = config?.adUnits ?: return null
        return adUnits.find { it.name == name }
    }

    /**
     * Returns a list of pairs of each ad unit's mode and name.
     */
    fun adUnitNames(): List<Pair<PWAdMode, String>> {
        // Before a config loads this returns an empty list, not null.
        val adUnits = config?.adUnits ?: return listOf()
        return adUnits.map { adUnit: PWAdUnit ->
            Pair(
                adUnit.mode,
                adUnit.name
            )
        }
    }

    /**
     * Sets the (header bidding) bidder class to use for a given server type.
     */
    @Suppress("WeakerAccess")
    fun setBidderClassForServerType(bidderClass: KClass<out PWAdBidder>, serverType: PWAdServerType) {
        registry[serverType] = bidderClass
    }

    internal fun getBidderClassForServerType(serverType: PWAdServerType): KClass<out PWAdBidder>? {
        return registry[serverType]
    }

    /**
     * Header-bidding code gets ad unit, server config and bidder lookups through this object
     * instead of through the SDK object itself.
     */
    internal val asPWAdUnitConfigurationProviderInterface: PWAdConfigurationProviderInterface =
        object : PWAdConfigurationProviderInterface {
            override fun adUnitAt(name: String): PWAdUnit? = RallavelSDK.adUnitAt(name)
            override fun serverConfigAt(name: String): PWAdServerConfig? =
                RallavelSDK.serverConfigAt(name)

            override fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder? =
                RallavelSDK.getBidderForServerType(serverType)
        }

    internal fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder? {
        val bidderClass = registry[serverType]
        // Creates a new bidder on every call through a no-argument constructor; with no class
        // registered the result is null, and a missing constructor throws NoSuchMethodException.
        return bidderClass?.java?.getDeclaredConstructor()?.newInstance()
    }

    private fun configureNetworks(context: Context) {
        // Each server config is registered in list order with the full config; when config is null
        // nothing runs.
        config?.serverConfigs?.forEach { serverConfig: PWAdServerConfig ->
            PWAdNetworkRegistrationService.registerBidderNetwork(
                context,
                config!!,
                serverConfig
            )
        }
    }

    /**
     * Computed on each read, so it is false until a config loads and false when childProtection is
     * null.
     */
    val childProtection: Boolean get() {
        return config?.app?.childProtection == true
    }

    private fun clearExistingConsentForDemand(activity: Activity) {
        mediators.forEach { it.clearExistingManualConsent(activity) }
    }

    private fun configureConsentForDemand(context: Context, config: PWConfig) {
        // Both null and false skip the COPPA setup, and personalizedAds keeps the consent result.
        if (config.app.childProtection != true) {
            // We only want to tell ad networks this is COPPA if childProtection is true.
            return
        }
        // Set after consent has already written personalizedAds, so child protection overrides any
        // consent the user gave.
        personalizedAds = false
        mediators.forEach { it.configureCoppa(context) }
    }

    /**
     * Runs in a fixed order: the non-personalized extras first, then each mediator in registration
     * order, then the test targeting.
     */
    internal fun configureRequestBuilder(
        requestBuilder: AdManagerAdRequest.Builder
    ) {
        disablePersonalizedAdsIfNeeded(requestBuilder)
        mediators.forEach { it.configureRequestBuilder(requestBuilder) }
        configureTesting(requestBuilder)
    }

    private fun configureTesting(requestBuilder: AdManagerAdRequest.Builder) {
        if (test) {
            // Adds the custom targeting pair app_test_ad=true to every request while test is on.
            requestBuilder.addCustomTargeting("app_test_ad", "true")
        }
    }

    private fun disablePersonalizedAdsIfNeeded(requestBuilder: AdManagerAdRequest.Builder) {
        // Use non-personalized ads in the following cases:
        // 1) If CMP type is set to none, assume publisher is handling it
        // 2) If COPPA is enabled, all ads must be non-personalized
        // 3) If CMP type is set to UMP (Google User Messaging Platform), but user gave us NO consent
        if (cmp == PWCMPType.None || childProtection || !personalizedAds) {
            // npa=1 is the AdMob network extra for non-personalized ads; it is attached through
            // AdMobAdapter.
            val bundle = Bundle()
            bundle.putString("npa", "1")
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        }
    }

    /**
     * Adds mediator with given type if it can be instantiated.
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun setMediatorClassForMediatorType(
        mediatorClass: KClass<out PWAdMediator>,
        mediatorType: PWAdMediatorType
    ) {
        // Constructor and initialize errors reach the caller, and the mediator is added only after
        // initialize returns, so a failure leaves the list unchanged.
        val mediator = mediatorClass.java.getDeclaredConstructor().newInstance()
        mediator.initialize()
        mediators.add(mediator)
    }

    /**
     * Lets other parts of the SDK register mediators and build requests without holding the SDK
     * object; both calls forward to the methods above.
     */
    internal val asPWAdMediatorsProviderInterface: PWAdMediatorsProviderInterface =
        object : PWAdMediatorsProviderInterface {
            @Throws(
                IllegalAccessException::class,
                InstantiationException::class,
                NoSuchMethodException::class,
                InvocationTargetException::class
            )
            override fun setMediatorClassForMediatorType(
                mediatorClass: KClass<out PWAdMediator>,
                mediatorType: PWAdMediatorType
            ) {
                this@RallavelSDK.setMediatorClassForMediatorType(mediatorClass, mediatorType)
            }

            override fun configureRequestBuilder(
                requestBuilder: AdManagerAdRequest.Builder,
            ) {
                this@RallavelSDK.configureRequestBuilder(requestBuilder)
            }
        }

    internal val asPWAdNetworkProviderInterface: PWAdNetworkProviderInterface =
        object : PWAdNetworkProviderInterface {
            override fun getAdNetworkForType(
                type: PWAdNetworkType
            ): PWAdNetwork? {
                // A type with no class name gives null. Class.forName throws
                // ClassNotFoundException when the class is absent, and an instance that is not a
                // PWAdNetwork also gives null.
                val className = type.className ?: return null
                val networkClass = Class.forName(className)
                val objectInstance = networkClass?.getDeclaredConstructor()?.newInstance()
                return if (objectInstance is PWAdNetwork) {
                    objectInstance
                } else {
                    null
                }
            }
        }

}
