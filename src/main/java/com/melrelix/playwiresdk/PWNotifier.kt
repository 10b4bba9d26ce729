/*
 * Routes named events to listeners that are held only weakly, each paired with a filter and an
 * action. addListener stores a channel keyed by the listener's weak reference and returns a token
 * whose callback removes it. notifyEvent walks a copy of the channels, drops any whose listener
 * has been collected, strips null values from context and data, and runs each action whose filter
 * accepts the event. The console logger registers this object itself as the listener.
 */
package com.melrelix.playwiresdk

import android.util.Log
import java.lang.ref.WeakReference

object PWNotifier {
    private data class PWChannel(
        val listenerRef: WeakReference<Any>,
        val filter: (event: String, critical: Boolean, context: Map<String, Any>) -> Boolean,
        val action: (
            listener: Any,
            event: String,
            critical: Boolean,
            context: Map<String, Any>,
            data: Map<String, Any>
        ) -> Unit
    )

    private val channels = HashMap<WeakReference<Any>, PWChannel>()

    fun timestamp(): Long {
        return System.currentTimeMillis()
    }

    fun startConsoleLogger() {
        startConsoleLoggerWithFilter { _, _, _ ->
            true
        }
    }

    fun startConsoleLoggerWithFilter(filter: (event: String, critical: Boolean, context:  Map<String, Any>) -> Boolean) {
        // No token is returned here, so this logger channel stays registered for the life of the
        // process.
        addListener(this, filter, { _, event, critical, context, data ->
            Log.d(
                "PWSDK",
                "Logger \nEvent ${if (critical) "<CRITICAL>" else ""}: $event " +
                        " \nContext: ${context} \nData: ${data}"
            )
        })
    }

    fun addListener(
        listener: Any,
        filter: (event: String, critical: Boolean, context:  Map<String, Any>) -> Boolean,
        action: (
            listener: Any,
            event: String,
            critical: Boolean,
            context: Map<String, Any>,
            data: Map<String, Any>
        ) -> Unit
    ): PWListenerToken {
        val ref = WeakReference(listener)
        val channel = PWChannel(ref, filter, action)

        // WeakReference does not override equals, so keys compare by identity: adding the same
        // listener twice creates two channels.
        channels[ref] = channel
        return PWListenerToken {
            channels.remove(ref)
        }
    }

    fun notifyEvent(
        event: String,
        critical: Boolean = false,
        context: Map<String, Any?>? = null,
        data: Map<String, Any?>? = null
    ) {
        // Listeners get maps without null values.
        val context = context?.withoutNulls()
        val data = data?.withoutNulls()
        // Iterating a copy lets actions add or remove listeners, or drop dead channels, without
        // changing the map being looped over.
        val existingChannels = HashMap(channels)
        for (channel in existingChannels.values) {
            val actualListener = channel.listenerRef.get()
            if (actualListener == null) {
                channels.remove(channel.listenerRef)
                continue
            }

            // A null context or data reaches filters and actions as an empty map.
            val actualContext = context ?: emptyMap()
            if (channel.filter(event, critical, actualContext)) {
                channel.action(actualListener, event, critical, actualContext, data ?: emptyMap())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.withoutNulls() = filterValues { it != null } as Map<String, Any>
}
