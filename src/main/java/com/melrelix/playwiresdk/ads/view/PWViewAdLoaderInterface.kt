package com.melrelix.playwiresdk.ads.view

/**
 * Runs a view ad's load step; the loader decides on which thread and when.
 */
interface PWViewAdLoaderInterface {
    /**
     * The loader may run loadingExecutor later or on another thread.
     */
    fun load(loadingExecutor: () -> Unit)
}
