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

    /**
     * Keys are the WeakReference objects themselves, compared by identity, so adding the same
     * listener twice creates two separate channels.
     */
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
        // The notifier registers itself, and it is never collected, so the logger channel stays
        // until its token is used.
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

        channels[ref] = channel
        // The token removes only this registration and leaves other channels for the same listener
        // in place.
        return PWListenerToken {
            channels.remove(ref)
        }
    }

    // Callers name the event, its critical flag and its data in several ways; each alias is folded
    // into event, critical and data below.
    fun notifyEvent(
        event: String? = null,
        critical: Boolean = false,
        context: Map<String, Any?>? = null,
        data: Map<String, Any?>? = null,
        id: String? = null, name: String? = null, message: String? = null,
        error: Boolean = false, isError: Boolean = false, isPartnerError: Boolean = false,
        dict: Map<String, Any?>? = null, extra: Map<String, Any?>? = null,
        dictionaryParams: Map<String, Any?>? = null, metadata: Map<String, Any?>? = null
    ) {
        val event = event ?: id ?: name ?: message ?: ""
        val critical = critical || error || isError || isPartnerError
        // Listeners get maps without null values.
        val context = context?.withoutNulls()
        val data = (data ?: dict ?: extra ?: dictionaryParams ?: metadata)?.withoutNulls()
        // Iterating over a copy lets channels be removed during the loop, including by actions
        // that call the token, without a ConcurrentModificationException.
        val existingChannels = HashMap(channels)
        for (listener in existingChannels.values) {
            val actualListener = listener.listenerRef.get()
            // A collected listener has its channel dropped lazily here, the first time an event is
            // sent after collection.
            if (actualListener == null) {
                channels.remove(listener.listenerRef)
                continue
            }

            // A null context or data reaches filters and actions as an empty map, never as null.
            val actualContext = context ?: emptyMap()
            if (listener.filter(event, critical, actualContext)) {
                listener.action(actualListener, event, critical, actualContext, data ?: emptyMap())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.withoutNulls() = filterValues { it != null } as Map<String, Any>
}
