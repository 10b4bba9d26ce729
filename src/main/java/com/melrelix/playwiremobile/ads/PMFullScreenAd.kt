package com.melrelix.playwiremobile.ads

import android.app.Activity

/**
 * An ad shown over the whole screen.
 */
interface PMFullScreenAd : PMAd {
    fun show(activity: Activity)

    /**
     * Same as assigning delegate, but accepts only a non-null full screen delegate.
     */
    fun setDelegate(delegate: PMFullScreenAdDelegate) {
        this.delegate = delegate
    }
}
