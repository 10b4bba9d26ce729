/*
 * Places the SDK's banner and native views the ways app code can: through layout attributes,
 * constructors taking a unit name, or a custom native factory. It then checks the loaded GAM
 * content, the layout, and the custom targeting on a rewarded request. Each test starts the SDK
 * from the ads-platform.json resource in the old config format, so unit names such as banner,
 * anchored, native_banner and rewarded must exist there. idleUntil drives the main looper while
 * loads finish.
 */
package com.melrelix.playwiresdk.ads

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.melrelix.playwiresdk.R
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.SdkTestSupport
import com.melrelix.playwiresdk.SdkTestSupport.idleUntil
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewarded
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewardedAdLoaderInterface
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.melrelix.playwiresdk.ads.view.banner.PWBannerViewAnchored
import com.melrelix.playwiresdk.ads.view.banner.PWBannerViewInline
import com.melrelix.playwiresdk.ads.view.nativead.PWNativeView
import com.melrelix.playwiresdk.ads.view.nativead.PWNativeViewContent
import com.melrelix.playwiresdk.ads.view.nativead.PWNativeViewFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The SDK's view ads as app code places them, and the targeting every GAM request carries. */
@RunWith(RobolectricTestRunner::class)
class PWAdViewsTest {
    private lateinit var activity: Activity

    @Before
    fun startSdk() {
        SdkTestSupport.resetSdk()
        // The resource uses the old format, hence oldFormat = true, which sets PWInitOldFormat in
        // the manifest meta-data.
        val config = javaClass.getResource("/config/ads-platform.json")!!.readText()
        activity = SdkTestSupport.startFromUnity(config, oldFormat = true)
        assertTrue(idleUntil { SdkTestSupport.initializedInUnity() })
    }

    @Test
    fun bannerViewFromLayoutAttributesLoadsItself() {
        // These are the attributes a layout XML would set; autoload=true means the test never
        // calls load() itself.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ad_unit_name, "banner")
            .addAttribute(R.attr.autoload, "true")
            .build()
        val banner = PWBannerView(activity, attrs)
        activity.setContentView(banner)

        assertTrue(idleUntil { banner.isLoaded })
        // A fixed-size unit: the banner keeps its configured 320x50.
        assertEquals(AdSize(320, 50), banner.gamBanner()!!.adSize)
    }

    @Test
    fun adaptiveBannersTakeTheirSizeFromTheLoadWidth() {
        val anchored = PWBannerViewAnchored(activity, "anchored")
        val inline = PWBannerViewInline(activity, "inline")
        // The anchored size depends on the width and the current orientation. For inline, 2 is
        // Configuration.ORIENTATION_LANDSCAPE, so the landscape inline size is expected.
        anchored.load(PWLoadParams().withWidth(360))
        inline.load(PWLoadParams().withWidth(300).withDeviceOrientation(2))

        assertTrue(idleUntil { anchored.isLoaded && inline.isLoaded })
        assertEquals(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, 360), anchored.gamBanner()!!.adSize)
        assertEquals(AdSize.getLandscapeInlineAdaptiveBannerAdSize(activity, 300), inline.gamBanner()!!.adSize)
    }

    @Test
    fun nativeBannerFillsItsLayoutWithEveryViewInsideItsSize() {
        // Each native banner unit is paired with the outer size it must fill: 300x250 and 320x50.
        mapOf("native_banner" to AdSize(300, 250), "native_banner_small" to AdSize(320, 50)).forEach { (unit, size) ->
            val banner = PWBannerView(activity, unit)
            banner.load()

            assertTrue(idleUntil { banner.isLoaded })
            val adView = banner.innerAdView as NativeAdView
            val nativeAd = adView.nativeAd!!
            // The SDK's own layout binds headline, call to action and media content from the
            // loaded native ad.
            assertEquals(nativeAd.headline, adView.findViewById<TextView>(R.id.pw_ad_headline).text.toString())
            assertEquals(nativeAd.callToAction, (adView.callToActionView as Button).text.toString())
            assertSame(nativeAd.mediaContent, adView.findViewById<MediaView>(R.id.pw_ad_media).mediaContent)

            // As PWViewAd wraps it on a screen: at most the screen's size.
            val screen = activity.resources.displayMetrics
            // AT_MOST specs let the view choose its own size up to the screen's. The expected
            // bounds are the AdSize converted to pixels for this display.
            adView.measure(
                View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST)
            )
            adView.layout(0, 0, adView.measuredWidth, adView.measuredHeight)
            val bounds = Rect(0, 0, size.getWidthInPixels(activity), size.getHeightInPixels(activity))
            assertEquals(bounds, Rect(0, 0, adView.width, adView.height))
            listOf(
                R.id.pw_ad_app_icon, R.id.pw_ad_media, R.id.pw_ad_headline,
                R.id.pw_ad_advertiser, R.id.pw_ad_stars, R.id.pw_ad_call_to_action
            ).forEach { id ->
                val view = adView.findViewById<View>(id)
                // getDrawingRect gives the child's rectangle in its own coordinates, and
                // offsetDescendantRectToMyCoords moves it into adView's coordinates so it can be
                // compared with bounds.
                val frame = Rect().also { view.getDrawingRect(it); adView.offsetDescendantRectToMyCoords(view, it) }
                // A child passes only if it is visible, non-empty and wholly inside the ad's
                // bounds. The message names the unit and view class to locate a failure.
                assertTrue(
                    "$unit: ${view.javaClass.simpleName} at $frame",
                    view.visibility == View.VISIBLE && !frame.isEmpty && bounds.contains(frame)
                )
            }
        }
    }

    @Test
    fun nativeViewShowsTheCallersContentView() {
        // The factory builds its content around the mediaView the SDK supplies and marks its
        // button with id 7, which callToActionView looks up again.
        val factory = object : PWNativeViewFactory {
            override fun createAdContentView(nativeView: PWNativeView, content: PWNativeViewContent): View =
                LinearLayout(nativeView.context).apply {
                    addView(TextView(context).apply { text = content.nativeAd.headline })
                    addView(content.mediaView)
                    addView(Button(context).apply { id = 7; text = content.nativeAd.callToAction })
                }

            override fun callToActionView(nativeView: PWNativeView, adContentView: View): View? =
                adContentView.findViewById(7)
        }
        val nativeView = PWNativeView(activity, "native", factory)
        nativeView.load()

        assertTrue(idleUntil { nativeView.isLoaded })
        val adView = nativeView.innerAdView as NativeAdView
        // The SDK registers the factory's button as the NativeAdView's call-to-action view and the
        // supplied media view as its media view.
        assertEquals(adView.nativeAd!!.callToAction, (adView.callToActionView as Button).text.toString())
        assertSame(adView.nativeAd!!.mediaContent, adView.mediaView!!.mediaContent)
    }

    @Test
    fun requestCarriesUnitLoadSdkAndAdTargetingWithCategories() {
        // test = true is what produces app_test_ad=true in the expected targeting.
        RallavelSDK.test = true
        RallavelSDK.targeting.add(mapOf("sdk_key" to "s", "shared" to "sdk"))
        val requests = mutableListOf<AdManagerAdRequest>()
        val loader = object : PWRewardedAdLoaderInterface {
            override fun load(activity: Activity, adUnitId: String, adManagerAdRequest: AdManagerAdRequest, loadCallback: RewardedAdLoadCallback) {
                requests += adManagerAdRequest
                RewardedAd.load(activity, adUnitId, adManagerAdRequest, loadCallback)
            }
        }
        val ad = PWRewarded(
            activity, "rewarded", null, loader,
            RallavelSDK.asPWAdUnitConfigurationProviderInterface, RallavelSDK.asPWAdMediatorsProviderInterface
        )
        ad.targeting.add(mapOf("ad_key" to "a", "shared" to "ad"))
        // shared is set at three levels: SDK to sdk, ad to ad, load to load. The expected value is
        // ad, so the ad's own targeting overrides both the load params and the SDK.
        ad.load(PWLoadParams().withTargeting(mapOf("load_key" to "l", "shared" to "load")))

        assertTrue(idleUntil { ad.isLoaded })
        val targeting = requests.single().customTargeting
        // unit_key and sitecont_cat come from the unit's entry in ads-platform.json, not from this
        // test. npa is left out of the comparison because its value depends on consent.
        assertEquals(
            mapOf(
                "unit_key" to "u", "load_key" to "l", "sdk_key" to "s", "ad_key" to "a", "shared" to "ad",
                "sitecont_cat" to "IAB9,IAB1", "app_test_ad" to "true"
            ),
            targeting.keySet().associateWith { targeting.getString(it) }.filterKeys { it != "npa" }
        )
    }
}
