/*
 * Starts the ad networks in parallel and reports a single success flag. initialize launches one
 * coroutine on the IO dispatcher in the ViewModel's scope and runs Google Mobile Ads, Rallavel
 * Mobile and, optionally, AppLovin as concurrent async jobs. It then calls onComplete on the main
 * thread. The Google and Rallavel Mobile initializers turn a callback-based SDK start into a
 * suspending call, so awaitAll finishes only after their listeners fire. The RallavelSDK child
 * protection flag changes two paths: GAM requests get child-directed and under-age tags, and
 * AppLovin is left out.
 */
package com.melrelix.playwiresdk.init

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.melrelix.playwiremobile.RallavelMobileAds
import com.melrelix.playwiremobile.notifier.PMNotifier
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * As a ViewModel, its launched work belongs to viewModelScope and is cancelled when the ViewModel
 * is cleared, in which case onComplete is not called.
 */
internal class SDKInitializer : ViewModel() {

    fun initialize(
        publisherId: String,
        appId: String,
        bundle: Bundle,
        config: PWConfig,
        activity: Activity,
        onComplete: (Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // PW init runs independently of GAM and AppLovin
            val pmInitialized = AtomicBoolean()
            // All launched initializers are awaited before reporting, so onComplete waits for the
            // slowest network even though only the Rallavel Mobile result is passed on.
            listOfNotNull(
                async { initializeGoogle(bundle, config, activity) },
                async { pmInitialized.set(initializeRallavelMobile(publisherId, appId, activity)) },
                // AppLovin is skipped under child protection
                config.app.appLovinAppId?.takeIf { !RallavelSDK.childProtection }
                    ?.let { async { initializeAppLovin(activity, config) } }
            ).awaitAll()
            withContext(Dispatchers.Main) {
                // The callback is switched to the main thread and reports only whether Rallavel
                // Mobile initialized; GAM and AppLovin outcomes do not affect it.
                onComplete(pmInitialized.get())
            }
        }
    }


    /**
     * A mismatch returns at once, so that job still completes and never holds up awaitAll.
     */
    private suspend fun initializeGoogle(bundle: Bundle, config: PWConfig, activity: Activity) {
        // GAM init
        val definedGAMAppId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID") ?: ""
        // The manifest GAM id must equal the config's gamAppId. On a mismatch, a gamInit event is
        // sent with the true flag and an error entry, and MobileAds is never initialized or
        // configured.
        if (definedGAMAppId != config.app.gamAppId) {
            PWNotifier.notifyEvent(
                "gamInit", true, null,
                hashMapOf(
                    "error" to "GAM Id defined at GADApplicationIdentifier" +
                            " doesn't match with GAM id in your config file"
                )
            )
            return
        }

        // The child tags are applied before MobileAds.initialize, building on the current request
        // configuration rather than replacing it.
        if (RallavelSDK.childProtection) {
            val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
        }

        // Suspends until the completion listener runs, after the gamInit event carrying the
        // adapter status has been sent.
        suspendCoroutine { continuation ->
            MobileAds.initialize(activity, OnInitializationCompleteListener { status ->
                PWNotifier.notifyEvent(
                    "gamInit",
                    false,
                    null,
                    hashMapOf("status" to status)
                )
                continuation.resume(Unit)
            })
        }
    }

    private suspend fun initializeAppLovin(context: Context, config: PWConfig) {
        // If no AppLovin network is registered with the provider, the safe call skips
        // initialization without reporting anything.
        RallavelSDK.asPWAdNetworkProviderInterface.getAdNetworkForType(PWAdNetworkType.APP_LOVIN)?.initialize(context, config)
    }

    private suspend fun initializeRallavelMobile(
        publisherId: String,
        appId: String,
        activity: Activity
    ): Boolean {
        // The console logger starts before initialization so that logs from the initialization
        // itself are captured.
        PMNotifier.startConsoleLogger()
        // The Boolean from the listener becomes this function's result and is stored in
        // pmInitialized by the caller.
        return suspendCoroutine { continuation ->
            RallavelMobileAds.initialize(
                activity = activity,
                publisherId = publisherId,
                appId = appId,
                initializeListener = { isInitialized -> continuation.resume(isInitialized) }
            )
        }
    }

}
