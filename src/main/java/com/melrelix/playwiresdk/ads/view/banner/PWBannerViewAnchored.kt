/*
 * Banner view that requests an anchored adaptive banner for a width in dp. load fills a missing
 * width from the parent's pixel width divided by screen density. configureLoadParams stores that
 * width, or rejects the params when there is none. conditionAdSize turns the stored width into a
 * current-orientation anchored adaptive size, returning null until a width has been stored.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.AdSize
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.view.PWViewAd

@Suppress("unused")
class PWBannerViewAnchored : PWBannerViewBase {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener? = null) : super(context, adUnitName, listener)

    override fun adMode(): PWAdMode {
        return PWAdMode.BannerAnchored
    }

    private var width: Int? = null

    override fun conditionAdSize(adUnit: PWAdUnit): Array<AdSize>? {
        val width = this.width ?: return null

        return arrayOf(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width))
    }

    override fun configureLoadParams(params: PWLoadParams): Boolean {
        // With no width the params are rejected and the base configuration is skipped.
        width = params.width ?: return false

        return super.configureLoadParams(params)
    }

    override fun load(params: PWLoadParams) {
        val parent: View? = parent as? View
        val parentWidth: Float? = parent?.width?.toFloat()
        val displayMetrics = this.resources.displayMetrics
        val density = displayMetrics.density
        // For example, a 1080 px parent at density 2.625 gives 411 dp; with no View parent the
        // override stays null.
        val widthOverride = if (parentWidth == null) null else (parentWidth / density).toInt()

        // A caller-supplied width takes precedence over the parent-derived one.
        params.width = params.width ?: widthOverride

        super.load(params)
    }
}
