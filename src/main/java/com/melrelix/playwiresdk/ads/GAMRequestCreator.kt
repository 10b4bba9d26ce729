/*
 * Turns a Google ad request builder into a finished request by adding merged custom targeting and,
 * when the config supplies them, a comma-joined list of app categories.
 */
package com.melrelix.playwiresdk.ads

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.RallavelSDK

class GAMRequestCreator {
    fun create(
        adRequestBuilder: AdManagerAdRequest.Builder,
        adUnitTargeting: Map<String, String>?,
        loadTargeting: Map<String, String>?,
        unitTargeting: PWTargeting
    ): AdManagerAdRequest = adRequestBuilder.apply {
        // The maps are merged in this order, so later ones win on duplicate keys: a key set in
        // both loadTargeting and unitTargeting keeps the unitTargeting value.
        for ((key, value) in PWTargeting()
            .add(adUnitTargeting)
            .add(loadTargeting)
            .add(RallavelSDK.targeting)
            .add(unitTargeting)
            .targeting
        ) {
            addCustomTargeting(key, value)
        }

        /*
         * Only set sitecont_cat if available in config. Otherwise,
         * don't send anything to GAM.
         */
        RallavelSDK.config?.app?.categories?.let {
            addCustomTargeting("sitecont_cat", it.joinToString(","))
        }
    }.build()
}
