/*
 * Initializes the ad SDK once per process and keeps the resulting config and network adapters in
 * this singleton's state. The public initialize splits the app string into metadata, and the
 * internal initialize then picks a config loader. It loads the config and hands it to
 * SDKInitializer. When every network has finished, adapters that were created are stored in
 * networkAdapters, a per-network status map is broadcast through PMNotifier, and onComplete
 * reports success.
 */
package com.melrelix.playwiremobile

import android.app.Activity
import android.content.Context
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigLoader
import com.melrelix.playwiremobile.config.PMConfigLoaderInterface
import com.melrelix.playwiremobile.network.PMNetworkAdapter
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier

object RallavelMobileAds {
    private var config: PMConfig? = null
    internal var configuration: PMAdsConfiguration? = null
    private var loader: PMConfigLoaderInterface? = null
    internal var isInitialized = false

    internal var testingConfigLoaderProvider: ((Context, PMMetadata) -> PMConfigLoader)? = null
    internal var networkAdapters: MutableMap<String, PMNetworkAdapter> = mutableMapOf()

    fun initialize(
        context: Context,
        publisher: String,
        app: String,
        configuration: PMAdsConfiguration = PMAdsConfiguration(),
        onComplete: (Boolean) -> Unit
    ) {
        // app is given as "<name>:<config>", the config part being optional
        val components = app.split(":")
        // For example, "game:prod" gives appName "game" and config "prod", and "game" alone falls
        // back to config "config". Segments after the second are ignored.
        val appName = components.getOrElse(0) { "" }
        val config = components.getOrElse(1) { "config" }
        val metadata = PMMetadata(context, publisher, appName, config)
        initialize(context, metadata, onComplete)
    }

    // The Rallavel SDK starts RallavelMobile with these names
    fun initialize(activity: Activity, publisherId: String, appId: String, initializeListener: (Boolean) -> Unit) =
        initialize(activity, publisherId, appId, onComplete = initializeListener)

    internal fun initialize(
        context: Context,
        metadata: PMMetadata,
        onComplete: (Boolean) -> Unit
    ) {
        // Any later call, whatever became of the first one, only emits
        // SDKInitializationUserMultiple and answers false. The loader is never touched again.
        if (isInitialized) {
            PMNotifier.notify(PMNEvent(PMNEventType.SDKInitializationUserMultiple))
            onComplete(false)
            return
        }

        // The flag is set before the asynchronous load starts, so a second call made while the
        // first is still loading is already rejected.
        isInitialized = true
        // When testingConfigLoaderProvider is set, it replaces PMConfigLoader.create and receives
        // the same context and metadata.
        loader = if (testingConfigLoaderProvider != null) {
            testingConfigLoaderProvider!!(context, metadata)
        } else {
            PMConfigLoader.create(context, metadata)
        }

        loader?.loadConfig { config ->
            if (config == null) {
                // If the loader yields no config, initialization ends with false, no adapters
                // start and isInitialized stays true.
                onComplete(false)
                return@loadConfig
            }

            this.config = config

            val initializer = SDKInitializer()
            initializer.initialize(context, config) {
                val initializationStatusMap = hashMapOf<String, Boolean>()

                // A network whose adapter came back null is left out of networkAdapters but still
                // appears in the status map as false.
                it.forEach { (name, adapter) ->
                    if (adapter != null) {
                        networkAdapters[name] = adapter
                    }

                    initializationStatusMap[name] = adapter?.isInitialized() ?: false
                }

                PMNotifier.notify(PMNEvent(PMNEventType.NetworkInitialization), initializationStatusMap)
                // Success is reported even when some or all networks failed; only the notified
                // status map shows each network's outcome.
                onComplete(true)
            }
        }
    }

    internal fun getConfig(): PMConfig? {
        return config
    }

    fun getNetworkAdapters(): Map<String, PMNetworkAdapter> = networkAdapters

}
