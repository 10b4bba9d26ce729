package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * A loaded native ad as handed to a [PWNativeViewFactory]: the ad's assets and a media view
 * already showing its media content, for the factory to place in its layout.
 */
class PWNativeViewContent(val nativeAd: NativeAd, context: Context) {
    /**
     * Binds the ad's media content here, so a factory only has to place this view.
     */
    val mediaView: View = MediaView(context).also { it.mediaContent = nativeAd.mediaContent }
}
