/*
 * Turns on InMobi's age-restricted flag whenever COPPA configuration runs, and register points
 * RallavelSDK at this subclass for the InMobi mediator type.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.inmobi.sdk.InMobiSdk
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

class PWAdMediator_Inmobi : PWAdMediator() {
    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)

        // The flag is always true; nothing from context or user state is consulted.
        InMobiSdk.setIsAgeRestricted(true)
    }

    companion object {
        fun register(context: Context) {
            // This maps this class to the InMobi mediator type in RallavelSDK.
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_Inmobi::class, PWAdMediatorType.InMobi)
        }
    }
}
