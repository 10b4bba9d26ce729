/*
 * Starts the adapter for each network in a config on a background coroutine and hands back the
 * name/adapter pairs on the main thread. Each adapter class is found by reflection from its type's
 * adapterName. The coroutine suspends until that adapter's own initialize callback fires, so
 * networks are set up one after another in the config's order.
 */
package com.melrelix.playwiremobile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.network.PMNetworkAdapter
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SDKInitializer: ViewModel() {

    fun initialize(
        context: Context,
        config: PMConfig,
        onInitialized: (List<NetworkNameWithAdapter>) -> Unit
    ) {
        viewModelScope.launch(context = Dispatchers.IO) {

            // If the config has no networks map, the result is an empty list and onInitialized is
            // still called.
            val results = config.networks?.map { (name, networkConfig) ->
                NetworkNameWithAdapter(
                    name,
                    initializeNetwork(context, networkConfig)
                )
            } ?: emptyList()

            // The results are delivered on Main because the receiving callback writes
            // RallavelMobileAds state and calls the caller's completion.
            withContext(Dispatchers.Main) {
                onInitialized(results)
            }
        }
    }

    private suspend fun initializeNetwork(
        context: Context,
        config: PMConfigNetwork
    ): PMNetworkAdapter? {

        try {
            // adapterName must name a class visible to Class.forName that has a no-argument
            // constructor.
            val adapterClass = Class.forName(config.type.adapterName)

            (adapterClass.newInstance() as? PMNetworkAdapter)?.let { adapter ->
                return suspendCoroutine { continuation ->
                    adapter.initialize(context, config) {
                        // If an adapter never calls back, this coroutine stays suspended and
                        // onInitialized never runs. A second callback makes resume throw
                        // IllegalStateException.
                        continuation.resume(adapter)
                    }
                }
            } ?: run {
                // This case is reached when the class exists but is not a PMNetworkAdapter.
                PMNotifier.notify(PMNEvent(PMNEventType.NetworkInitializationAdapterNotFound))
                return null
            }

        } catch (exception: ClassNotFoundException) {
            // A missing class gives null without any notification, unlike the wrong-type case.
            return null
        }
    }
}
