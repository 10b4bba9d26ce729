package com.melrelix.playwiresdk.mediation

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * Default mediator object with no partner-specific functionality.
 * Mediators may be used for initialization and object interaction when an adapter is not
 * appropriate.
 */
open class PWAdMediator {

    /**
     * The base register does nothing, so the default mediator never maps itself to a mediator
     * type. Partner subclasses supply their own companion register that maps their class.
     */
    companion object {
        /**
         * The context parameter is unused here and is kept so every mediator exposes the same
         * register signature.
         */
        fun register(context: Context) {
        }
    }

    /** Hook for mediator-specific initialization. */
    open fun initialize() {}

    /** After side characteristics are known, this gets called to configure the DFP request.
     *  This allows mediators to set targeting params so that mediating networks can conform to
     *  the privacy characteristics of this user.
     */
    open fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {}

    /** This allows mediators to enable or set COPPA status */
    open fun configureCoppa(context: Context) {}

    /** This allows mediators to clear any existing manual consent settings */
    open fun clearExistingManualConsent(context: Context) {}

}
