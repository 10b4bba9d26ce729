/*
 * Marks IronSource traffic as child-directed through metadata when COPPA configuration runs;
 * register maps the IronSource mediator type to this subclass in RallavelSDK.
 */
package com.melrelix.playwiresdk_coppa

import android.content.Context
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator
import com.ironsource.mediationsdk.IronSource

class PWAdMediator_IronSource : PWAdMediator() {
    override fun configureCoppa(context: Context) {
        super.configureCoppa(context)
        // The value is passed as the string "true", matching setMetaData's string key and value.
        IronSource.setMetaData("is_child_directed", "true")
    }

    companion object {
        fun register(context: Context) {
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_IronSource::class, PWAdMediatorType.IronSource)
        }
    }
}
