package com.melrelix.playwiremobile.config

/**
 * Refresh rules of a unit; times are in seconds. An absent value takes the default below, and no
 * frequency cap means none (0).
 */
class PMConfigUnitRefresh(
    autoTime: Int?,
    autoMaxCount: Int?,
    manualTime: Int?,
    manualMaxCount: Int?,
    frequencyCap: Int?,
) {
    /**
     * Only autoTime is widened to Long; an absent value gives 30L seconds.
     */
    val autoTime: Long = (autoTime ?: 30).toLong()
    val autoMaxCount: Int = autoMaxCount ?: 10
    val manualTime: Int = manualTime ?: 10
    val manualMaxCount: Int = manualMaxCount ?: 10
    val frequencyCap: Int = frequencyCap ?: 0

    companion object Refresh {
        /**
         * All defaults: auto every 30 s up to 10 times, manual every 10 s up to 10 times, and no
         * cap.
         */
        val default = PMConfigUnitRefresh(null, null, null, null, null)
    }
}
