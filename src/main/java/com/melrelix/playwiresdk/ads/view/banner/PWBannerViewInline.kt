/*
 * Sizes an inline adaptive banner from a width in dp and a device orientation. load fills in
 * whichever of the two the caller left out, using the parent's width and ORIENTATION_UNDEFINED,
 * then hands the params to the base class. configureLoadParams keeps both values only when both
 * are present, and conditionAdSize turns them into the single size to request.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.AdSize
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.view.PWViewAd

internal class PWBannerViewInline : PWBannerViewBase {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener? = null) : super(context, adUnitName, listener)

    override fun adMode(): PWAdMode {
        return PWAdMode.BannerInline
    }

    /**
     * Returns null until configureLoadParams has stored both width and orientation; otherwise it
     * returns a one-element array. For example, width 360 in landscape gives the landscape inline
     * adaptive size for 360 dp, and an undefined orientation falls to the current-orientation
     * variant.
     */
    @Suppress("HardCodedStringLiteral")
    override fun conditionAdSize(adUnit: PWAdUnit): Array<AdSize>? {
        var size: AdSize? = null
        val width = width
        val orientation = orientation
        if (width != null && orientation != null) {
            // Any other orientation follows the current one
            size = when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE ->
                    AdSize.getLandscapeInlineAdaptiveBannerAdSize(context, width)

                Configuration.ORIENTATION_PORTRAIT ->
                    AdSize.getPortraitInlineAdaptiveBannerAdSize(context, width)

                else ->
                    AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width)
            }

        }
        return size?.let { arrayOf(it) }
    }

    /**
     * Width in dp, which is set only by configureLoadParams and is always set together with
     * orientation.
     */
    private var width: Int? = null

    private var orientation: Int? = null

    /**
     * Returns false without calling the base implementation when either value is missing, and then
     * leaves the stored fields unchanged.
     */
    @Suppress("HardCodedStringLiteral")
    override fun configureLoadParams(params: PWLoadParams): Boolean {
        val width = params.width
        val orientation = params.deviceOrientation
        if (width != null && orientation != null) {
            this.width = width
            this.orientation = orientation
            return super.configureLoadParams(params)
        }
        return false
    }

    override fun load(params: PWLoadParams) {
        val parent = parent
        // A parent that is not a View gives null, and a parent not yet laid out reports width 0.
        val parentWidth = when {
            parent is View -> parent.width
            else -> null
        }?.toFloat()
        val density = resources.displayMetrics.density
        // Pixels are converted to dp by truncation: 1080 px at density 2.75 is 392.7, so 392 dp.
        val parentWidthDp = when {
            parentWidth != null ->
                (parentWidth / density).toInt()
            else ->
                null
        }
        params.run {
            // A caller-supplied width wins, and the parent width is used only when it is null; the
            // parent width may itself be null.
            width?.let {
                width = it
            } ?: run {
                width = parentWidthDp
            }
            deviceOrientation?.let {
                deviceOrientation = it
            } ?: run {
                // Undefined: follow the current orientation
                deviceOrientation = Configuration.ORIENTATION_UNDEFINED
            }
        }
        super.load(params)
    }
}
