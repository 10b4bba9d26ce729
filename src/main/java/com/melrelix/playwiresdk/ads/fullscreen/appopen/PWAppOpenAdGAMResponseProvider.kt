/*
 * Builds the load message for an app-open ad from the string form of its responseInfo.
 */
package com.melrelix.playwiresdk.ads.fullscreen.appopen

import com.google.android.gms.ads.appopen.AppOpenAd

internal class PWAppOpenAdGAMResponseProvider : PWAppOpenAdResponseProvider {
    override fun getGAMResponseMessage(appOpenAd: AppOpenAd): String =
        appOpenAd.responseInfo.toString()
}
