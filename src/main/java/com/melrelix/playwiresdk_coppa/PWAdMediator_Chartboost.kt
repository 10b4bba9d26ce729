package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.privacy.model.COPPA
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

/**
 * Enables COPPA compliance for ChartBoost by calling .addDataUseConsent
 */

class PWAdMediator_Chartboost : PWAdMediator() {
    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)

        // COPPA(true) marks this user as child-directed for Chartboost. The consent is passed
        // through the given context.
        Chartboost.addDataUseConsent(context, COPPA(true))
    }

    companion object {
        /**
         * This maps this class to the Chartboost mediator type so RallavelSDK uses it in place of
         * the default mediator.
         */
        fun register(context: Context) {
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_Chartboost::class, PWAdMediatorType.Chartboost)
        }
    }
}
