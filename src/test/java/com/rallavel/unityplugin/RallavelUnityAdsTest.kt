/*
 * Starts the SDK from Unity with ads-platform.json before every test, then calls
 * RallavelUnityPlugin's static methods for interstitial, rewarded, rewarded-interstitial, app-open
 * and banner units. Each payload Unity receives is a JSON object: messages filters them by
 * adUnitId, and events keeps their name fields in order. Errors that never reach Unity are read
 * from SdkTestSupport.Events. Reflection reaches the plug-in's static manager maps and an app-open
 * manager's ad, so state can be cleared and a load backdated.
 */
package com.rallavel.unityplugin

import android.app.Activity
import android.os.Looper
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdScreen
import com.melrelix.playwiresdk.SdkTestSupport
import com.melrelix.playwiresdk.SdkTestSupport.idleUntil
import com.melrelix.playwiresdk.ads.fullscreen.appopen.PWAppOpenAd
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The ad calls Unity makes on the plug-in, read back from the messages Unity receives. */
@RunWith(RobolectricTestRunner::class)
class RallavelUnityAdsTest {
    private lateinit var activity: Activity

    @Before
    fun startSdk() {
        SdkTestSupport.resetSdk()
        // The plug-in keeps one manager per ad unit for the process: start each test with none.
        RallavelUnityPlugin::class.java.declaredFields.filter { Map::class.java.isAssignableFrom(it.type) }
            .forEach { (it.apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear() }
        val config = javaClass.getResource("/config/ads-platform.json")!!.readText()
        // Returns the activity whose content view later holds the banners.
        activity = SdkTestSupport.startFromUnity(config, oldFormat = true)
        // The plug-in is called only once Unity has been told the SDK is initialised.
        assertTrue(idleUntil { SdkTestSupport.initializedInUnity() })
    }

    /**
     * Each message's third entry is parsed as JSON. Payloads without an adUnitId give an empty
     * string, so they match no unit named here.
     */
    private fun messages(adUnitId: String) =
        UnityPlayer.sentMessages.toList().map { JSONObject(it[2]) }.filter { it.optString("adUnitId") == adUnitId }

    private fun events(adUnitId: String) = messages(adUnitId).map { it.getString("name") }

    @Test
    fun interstitialLoadsShowsAndClosesForUnity() {
        // Targeting is set on the unit before it loads.
        RallavelUnityPlugin.setInterstitialTargeting("interstitial", """{"level":"3"}""")
        RallavelUnityPlugin.loadInterstitial("interstitial", null)
        assertTrue(idleUntil { "PW_OnInterstitialAdLoadedEvent" in events("interstitial") })
        assertTrue(RallavelUnityPlugin.isInterstitialReady("interstitial"))

        RallavelUnityPlugin.showInterstitial("interstitial")
        // Showing uses up the loaded ad, so the unit is no longer ready.
        assertFalse(RallavelUnityPlugin.isInterstitialReady("interstitial"))
        assertTrue(AdScreen.closeShowingAd())
        // The full order is one load, then open, impression and close.
        assertEquals(
            listOf(
                "PW_OnInterstitialAdLoadedEvent", "PW_OnInterstitialAdOpenedEvent",
                "PW_OnInterstitialAdRecordedImpressionEvent", "PW_OnInterstitialAdClosedEvent"
            ),
            events("interstitial")
        )
    }

    @Test
    fun fullScreenLoadsThatCannotServeSendNoReadyAd() {
        val sdkEvents = SdkTestSupport.Events()
        // Showing before any load sends nothing to Unity, as the check below shows.
        RallavelUnityPlugin.showInterstitial("interstitial") // before any load
        RallavelUnityPlugin.loadInterstitial("interstitial_nofill", null)
        RallavelUnityPlugin.loadInterstitial("rewarded", null) // a unit of another ad mode
        RallavelUnityPlugin.loadInterstitial("missing", null) // no such unit
        // The test waits for the no-fill unit's failure event; the next check shows the other
        // three calls send Unity nothing.
        assertTrue(idleUntil { "PW_OnInterstitialAdFailedToLoadEvent" in events("interstitial_nofill") })

        assertEquals(emptyList<String>(), events("interstitial") + events("rewarded") + events("missing"))
        listOf("interstitial", "interstitial_nofill", "rewarded", "missing").forEach {
            assertFalse(it, RallavelUnityPlugin.isInterstitialReady(it))
        }
        val initErrors = sdkEvents.named("adInitError").map { it.third["error"] }
        // Both errors must be among the init errors, one for the unit of the wrong mode and one
        // for the missing unit. toString puts all of them in the failure message.
        assertTrue(initErrors.toString(), initErrors.containsAll(listOf("wrong adUnit mode", "adUnit Not Found")))
    }

    @Test
    fun rewardedFormatsSendTheRewardToUnity() {
        // Targeting given as "{}" or as null both load.
        RallavelUnityPlugin.loadRewarded("rewarded", "{}")
        RallavelUnityPlugin.loadRewardedInterstitial("rewarded_interstitial", null)
        assertTrue(idleUntil {
            RallavelUnityPlugin.isRewardedReady("rewarded") &&
                RallavelUnityPlugin.isRewardedInterstitialReady("rewarded_interstitial")
        })
        RallavelUnityPlugin.showRewarded("rewarded")
        assertTrue(AdScreen.closeShowingAd())
        RallavelUnityPlugin.showRewardedInterstitial("rewarded_interstitial")
        assertTrue(AdScreen.closeShowingAd())
        assertFalse(RallavelUnityPlugin.isRewardedReady("rewarded"))
        assertFalse(RallavelUnityPlugin.isRewardedInterstitialReady("rewarded_interstitial"))

        // Rewarded formats add Earned between the impression and the close.
        for ((id, prefix) in listOf("rewarded" to "PW_OnRewardedAd", "rewarded_interstitial" to "PW_OnRewardedInterstitialAd")) {
            assertEquals(
                listOf("Loaded", "Opened", "RecordedImpression", "Earned", "Closed").map { "$prefix${it}Event" },
                events(id)
            )
            val earned = messages(id).single { it.getString("name") == "${prefix}EarnedEvent" }
            // The reward arrives as Base64 of a JSON object, and its amount is the string "10",
            // not a number.
            val reward = JSONObject(String(Base64.decode(earned.getString("parameters"), Base64.DEFAULT)))
            assertEquals("coins", reward.getString("type"))
            assertEquals("10", reward.getString("amount"))
        }
    }

    /**
     * Loads app_open, waits until it is ready and returns the PWAppOpenAd held by that unit's
     * manager, found in appOpenAdUnitManagers by unit name, so a test can read or backdate it.
     */
    private fun loadedAppOpenAd(): PWAppOpenAd {
        RallavelUnityPlugin.loadAppOpenAd("app_open", null)
        assertTrue(idleUntil { RallavelUnityPlugin.isAppOpenAdReady("app_open") })
        val managers = RallavelUnityPlugin::class.java.getDeclaredField("appOpenAdUnitManagers")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        return RallavelAppOpenAdUnitManager::class.java.getDeclaredField("appOpenAd")
            .apply { isAccessible = true }.get(managers["app_open"]) as PWAppOpenAd
    }

    @Test
    fun appOpenAdLoadsAndShows() {
        // Reload on expiration starts off, and a setting made before any load still reaches the ad
        // when it loads.
        assertFalse(RallavelUnityPlugin.getAppOpenAdReloadOnExpiration("app_open"))
        RallavelUnityPlugin.setAppOpenAdReloadOnExpiration("app_open", true)
        assertTrue(RallavelUnityPlugin.getAppOpenAdReloadOnExpiration("app_open"))
        assertTrue(loadedAppOpenAd().autoReloadOnExpiration)

        RallavelUnityPlugin.showAppOpenAd("app_open")
        assertFalse(RallavelUnityPlugin.isAppOpenAdReady("app_open"))
        assertTrue(AdScreen.closeShowingAd())
        assertEquals(
            listOf("Loaded", "Opened", "RecordedImpression", "Closed").map { "PW_OnAppOpenAd${it}Event" },
            events("app_open")
        )
    }

    @Test
    fun expiredAppOpenAdReloadsBeforeShowingOnlyWhenAskedTo() {
        val sdkEvents = SdkTestSupport.Events()
        // Backdating the load request this far makes the ad count as expired, as the warning below
        // shows.
        val fiveHoursAgo = System.currentTimeMillis() - Duration.ofHours(5).toMillis()

        // Reload off: the stale ad shows at once, with a warning.
        loadedAppOpenAd().loadRequestTimestamp = fiveHoursAgo
        RallavelUnityPlugin.showAppOpenAd("app_open")
        // removeSurrounding turns PW_OnAppOpenAdOpenedEvent into Opened.
        assertEquals(listOf("Loaded", "Opened"), events("app_open").take(2).map { it.removeSurrounding("PW_OnAppOpenAd", "Event") })
        assertEquals(false, sdkEvents.named("adLoadWarning").single().third["autoReloadOnExpiration"])
        AdScreen.closeShowingAd()
        // The messages are cleared so the second half reads only its own events.
        UnityPlayer.sentMessages.clear()

        // Reload on: a new ad is loaded first, then shown.
        RallavelUnityPlugin.setAppOpenAdReloadOnExpiration("app_open", true)
        loadedAppOpenAd().loadRequestTimestamp = fiveHoursAgo
        RallavelUnityPlugin.showAppOpenAd("app_open")
        // Right after show, only the load done by loadedAppOpenAd has arrived; the reload has not
        // yet finished.
        assertEquals(listOf("PW_OnAppOpenAdLoadedEvent"), events("app_open"))
        assertTrue(idleUntil { "PW_OnAppOpenAdOpenedEvent" in events("app_open") })
        // The second Loaded is the reload, and the ad opens after it.
        assertEquals(listOf("Loaded", "Loaded", "Opened"), events("app_open").take(3).map { it.removeSurrounding("PW_OnAppOpenAd", "Event") })
    }

    /**
     * Each banner is the first child of a RelativeLayout added to the content view; single fails
     * unless exactly one banner has this unit name.
     */
    private fun bannerOf(adUnitId: String): PWBannerView {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<RelativeLayout>()
            .map { it.getChildAt(0) as PWBannerView }.single { it.adUnitName == adUnitId }
    }

    @Test
    fun bannerIsPlacedShownHiddenRefreshedAndDestroyed() {
        RallavelUnityPlugin.loadBanner("banner", "TopCenter", """{"k":"v"}""")
        val banner = bannerOf("banner")
        // TopCenter becomes top, horizontally centred gravity on the wrapping layout.
        assertEquals(Gravity.TOP or Gravity.CENTER_HORIZONTAL, (banner.parent as RelativeLayout).gravity)
        // A loaded banner stays hidden until showBanner.
        assertEquals(View.GONE, banner.visibility)
        assertTrue(idleUntil { "PW_OnBannerAdRecordedImpressionEvent" in events("banner") })
        // The banner's load event has no "Ad" in its name, unlike its impression event.
        assertEquals(listOf("PW_OnBannerLoadedEvent", "PW_OnBannerAdRecordedImpressionEvent"), events("banner"))

        RallavelUnityPlugin.showBanner("banner")
        assertEquals(View.VISIBLE, banner.visibility)
        RallavelUnityPlugin.hideBanner("banner")
        assertEquals(View.GONE, banner.visibility)

        // The impression scheduled the unit's auto refresh, 45 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44))
        // After 44 s the refresh is still pending.
        assertEquals(1, events("banner").count { it == "PW_OnBannerLoadedEvent" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The 45th second fires the refresh, and idleUntil then waits for the second load's event.
        assertTrue(idleUntil { events("banner").count { it == "PW_OnBannerLoadedEvent" } == 2 })

        RallavelUnityPlugin.destroyBanner("banner")
        assertFalse(banner.isLoaded)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // 60 s after destroy, no further load has happened.
        assertEquals(2, events("banner").count { it == "PW_OnBannerLoadedEvent" })
    }

    @Test
    fun manualRefreshFollowsTheUnitsTimeAndCount() {
        val sdkEvents = SdkTestSupport.Events()
        val units = listOf("banner", "banner_counted_out", "banner_auto")
        units.forEach { RallavelUnityPlugin.loadBanner(it, "BottomCenter", null) }
        assertTrue(idleUntil { units.all { "PW_OnBannerLoadedEvent" in events(it) } })

        // The first manual refresh right after loading goes through.
        RallavelUnityPlugin.refreshBanner("banner")
        assertTrue(idleUntil { events("banner").count { it == "PW_OnBannerLoadedEvent" } == 2 })
        RallavelUnityPlugin.refreshBanner("banner") // again at once: too early
        RallavelUnityPlugin.refreshBanner("banner_counted_out") // manualCount 0
        RallavelUnityPlugin.refreshBanner("banner_auto") // no manual refresh configured
        shadowOf(Looper.getMainLooper()).idle()

        // Each refused call gives one error, in the order the calls were made.
        assertEquals(
            listOf(
                "ad manual refresh has been early called",
                "ad max refresh count has been reached",
                "ad refresh is configured as auto and it can not be manually refreshed"
            ),
            sdkEvents.named("adRefreshError").map { it.third["error"] }
        )
        // Only the first refresh of banner loaded again, giving 2 loads there and 1 for each other
        // unit.
        assertEquals(listOf(2, 1, 1), units.map { id -> events(id).count { it == "PW_OnBannerLoadedEvent" } })
        // A refused refresh keeps the status: shown banners stay loaded, a destroyed one destroyed
        assertTrue(units.all { bannerOf(it).isLoaded })
        // Refreshing a destroyed banner leaves its status as Destroyed.
        val destroyed = bannerOf("banner").apply { destroy(); refresh() }
        assertEquals(PWViewAd.LoadStatus.Destroyed, destroyed.loadStatus)
    }
}
