/*
 * Maps an ad size to one of two native layouts by equality with 320x50 or 300x250; any other size,
 * or null, gives null.
 */
package com.melrelix.playwiresdk.ads.view.banner

import com.melrelix.playwiresdk.PWAdSize

internal enum class PWNativeBannerMode {
    Small,
    Medium;

    companion object {
        private val smallAdSize = PWAdSize(320, 50)
        private val mediumAdSize = PWAdSize(300, 250)

        fun forAdSize(adSize: PWAdSize?): PWNativeBannerMode? {
            return when (adSize) {
                smallAdSize -> Small
                mediumAdSize -> Medium
                else -> null
            }
        }
    }
}
