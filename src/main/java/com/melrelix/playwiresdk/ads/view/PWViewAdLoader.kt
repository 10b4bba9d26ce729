/*
 * Defers ad loading work to the main thread by posting the given block to the main looper's
 * message queue.
 */
package com.melrelix.playwiresdk.ads.view

import android.os.Handler
import android.os.Looper

class PWViewAdLoader : PWViewAdLoaderInterface {

    private val mainLooperHandler: Handler = Handler(Looper.getMainLooper())

    override fun load(loadingExecutor: () -> Unit) {
        mainLooperHandler.post { loadingExecutor() }
    }
}
