package com.melrelix.playwiremobile.ads

import android.app.Activity

// Holds configuration of ad loaders
class PMAdLoaderConfiguration(val adUnitName: String) {
    // Activity used for ad loading
    var activity: Activity? = null

    // Probability of success
    var successRate: Double = 1.0

    // Whether to use mock
    var mock: Boolean = false

    /**
     * Returns a new object on each read; the activity reference is shared, not duplicated.
     */
    val copy: PMAdLoaderConfiguration
        get() {
            val newConfiguration = PMAdLoaderConfiguration(this.adUnitName)
            newConfiguration.activity = this.activity
            newConfiguration.successRate = this.successRate
            newConfiguration.mock = this.mock
            return newConfiguration
        }
}
