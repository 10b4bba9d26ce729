package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Loads native ads for a PWNativeView; each delivered ad is handed to loadCallback.
 */
interface PWNativeViewLoaderInterface {
    /**
     * Each delivered NativeAd goes to loadCallback; listener receives the AdListener events of the
     * load.
     */
    fun load(context: Context, adUnitId: String, adManagerAdRequest: AdManagerAdRequest, listener: AdListener, loadCallback: (NativeAd) -> Unit)
}
