package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.mediation.PWAdMediator
import kotlin.reflect.KClass

/**
 * Supplies the registered ad mediators to the ads, which let them configure each GAM request.
 */
interface PWAdMediatorsProviderInterface {
    fun setMediatorClassForMediatorType(mediatorClass: KClass<out PWAdMediator>, mediatorType: PWAdMediatorType)

    /**
     * Returns nothing, so mediators act by changing the builder before the request is built.
     */
    fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder)
}
