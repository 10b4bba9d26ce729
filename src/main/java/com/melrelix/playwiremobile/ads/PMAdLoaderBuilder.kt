/*
 * Collects loader settings through chained with overloads that mutate one configuration. Banner
 * loaders receive that same object, so later with calls still affect them, while interstitial
 * loaders receive a copy.
 */
package com.melrelix.playwiremobile.ads

import android.app.Activity
import android.content.Context

class PMAdLoaderBuilder(adUnitName: String) {
    private val configuration = PMAdLoaderConfiguration(adUnitName)

    fun with(activity: Activity): PMAdLoaderBuilder {
        configuration.activity = activity
        return this
    }


    fun with(successRate: Double): PMAdLoaderBuilder {
        configuration.successRate = successRate
        return this
    }

    fun with(mock: Boolean): PMAdLoaderBuilder {
        configuration.mock = mock
        return this
    }

    fun buildBannerAdLoader(context: Context): PMBannerAdLoader {
        return PMBannerAdLoader(context, configuration)
    }

    fun buildInterstitialAdLoader(): PMInterstitialAdLoader {
        return PMInterstitialAdLoader(configuration.copy)
    }
}
