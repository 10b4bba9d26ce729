package com.melrelix.playwiresdk.ads.view.nativead

import android.view.View

/**
 * Implemented by the app: builds the view that shows a native ad inside a [PWNativeView].
 */
interface PWNativeViewFactory {
    /** The view showing the ad's content; null leaves the load failed. */
    fun createAdContentView(nativeView: PWNativeView, content: PWNativeViewContent): View?

    /** The view in adContentView that acts as the ad's call to action, if any. */
    fun callToActionView(nativeView: PWNativeView, adContentView: View): View?
}
