package com.melrelix.playwiresdk.ads.view

import android.os.Handler
import android.os.Looper

/**
 * Runs the reload on the main looper after the delay; a new schedule replaces a pending one.
 */
internal class PWViewAdAutoRefreshService : PWViewAdAutoRefreshServiceInterface {
    private val mainLooperHandler: Handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun scheduleAutoRefresh(milliseconds: Int, load: () -> Unit) {
        // Cancels any pending reload first, so at most one reload is ever queued.
        invalidateLoad()
        val runnable = Runnable {
            // Cleared before load() runs, so a reload scheduled from inside load() keeps its
            // pending entry.
            pending = null
            load()
        }
        pending = runnable
        mainLooperHandler.postDelayed(runnable, milliseconds.toLong())
    }

    override fun invalidateLoad() {
        pending?.let { mainLooperHandler.removeCallbacks(it) }
        pending = null
    }
}
