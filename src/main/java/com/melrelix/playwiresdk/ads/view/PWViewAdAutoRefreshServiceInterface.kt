package com.melrelix.playwiresdk.ads.view

/**
 * Schedules a view ad's next automatic reload.
 */
internal interface PWViewAdAutoRefreshServiceInterface {
    /**
     * Runs load after the delay; scheduling again replaces a load still waiting.
     */
    fun scheduleAutoRefresh(milliseconds: Int, load: () -> Unit)
    fun invalidateLoad()
}
