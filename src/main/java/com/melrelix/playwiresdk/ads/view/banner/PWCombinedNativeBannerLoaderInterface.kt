/*
 * Declares the contract for loading a combined native-or-banner ad, with the result delivered
 * through a callback rather than returned.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.melrelix.playwiresdk.PWAdUnit

internal interface PWCombinedNativeBannerLoaderInterface {

    /**
     * adView is the view to display; the loader shown sets nativeAd only for native results and
     * null for banners.
     */
    data class Response(
        val adView: ViewGroup,
        val responseInfo: ResponseInfo?,
        val adSize: AdSize?,
        val nativeAd: NativeAd?,
    )

    fun load(
        context: Context,
        adUnit: PWAdUnit,
        listener: AdListener,
        request: AdManagerAdRequest,
        callback: (Response) -> Unit,
    )
}
