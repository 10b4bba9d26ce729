/*
 * Sets Vungle's COPPA status to true when COPPA configuration runs; no other base hook is
 * overridden.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator
import com.vungle.ads.VunglePrivacySettings

class PWAdMediator_Vungle : PWAdMediator() {
    override fun configureCoppa(context: Context) {
        // The base configureCoppa has an empty body, so the Vungle call below is the only effect.
        super.configureCoppa(context)

        VunglePrivacySettings.setCOPPAStatus(true)
    }

    companion object {
        /**
         * This maps this class to the Vungle mediator type in RallavelSDK.
         */
        fun register(context: Context) {
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_Vungle::class, PWAdMediatorType.Vungle)
        }
    }
}
