/*
 * Robolectric tests of the RallavelMobile ad layer, end to end. A local HTTP server serves VAST
 * tags, and each config is written to the app's cache file, which the SDK reads when it starts.
 * The tests cover adapter start-up, a Unity-driven interstitial from load to close, falling
 * through to the next network on no fill, frequency caps, mock and success-rate loaders, the
 * banner manual refresh limit, config validation and the VastGam tag. setUp clears the SDK's
 * static state before each test.
 */
package com.melrelix.playwiremobile

import android.app.Activity
import com.melrelix.playwiremobile.ads.PMAdLoaderBuilder
import com.melrelix.playwiremobile.ads.PMFullScreenAd
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigParser
import com.melrelix.playwiremobile.network.mock.PMMockNetwork
import com.melrelix.playwiremobile.notifier.PMNotifier
import com.melrelix.playwiremobile_vast.PMVastFullScreenAdActivity
import com.melrelix.playwiremobile_vast.PMVastGamNetwork
import com.melrelix.playwiremobile_vast.PMVastGamNetworkAdapter
import com.melrelix.playwiremobile_vast.PMVastNetwork
import com.melrelix.playwiremobile_vast.PMVastNetworkAdapter
import com.melrelix.playwiremobile_vast.PMVastNetworkBase
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.SdkTestSupport
import com.rallavel.unityplugin.RallavelUnityPlugin
import com.sun.net.httpserver.HttpServer
import com.unity3d.player.UnityPlayer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RallavelMobileAdsTest {
    // Serves VAST ad tags from this machine: /ad.xml has an ad with a MediaFile, /empty.xml none
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Every path is served here: /ad.xml returns an inline linear ad whose media file points
        // back at this server, and any other path returns a VAST with no ad.
        createContext("/") { exchange ->
            val body = if (exchange.requestURI.path == "/ad.xml") """<VAST version="4.0"><Ad id="1"><InLine>
                <Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>
                <MediaFile delivery="progressive" type="video/mp4">$base/ad.mp4</MediaFile>
                </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>""" else """<VAST version="4.0"/>"""
            // Content-Length is taken from the byte array, not from the string length.
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // Binding to port 0 lets the system pick a free port; tearDown stops the server.
        start()
    }
    /**
     * The port is read back from the bound socket, because the system chose it.
     */
    private val base: String get() = "http://127.0.0.1:${server.address.port}"

    /**
     * A Vast network is named vast and a VastGam network gam; units is raw JSON spliced into the
     * array.
     */
    private fun config(units: String) = """{
        "app": {"storeUrl": "https://play.example/store/apps/details?id=com.example.game", "publisherUrl": "https://example.com/"},
        "networks": {"vast": {"type": "Vast"}, "gam": {"type": "VastGam"}},
        "units": [$units]}"""

    /**
     * Builds an interstitial unit that tries each url in order on the vast network, with a
     * frequencyCap of cap (0 by default).
     */
    private fun unit(name: String, vararg urls: String, cap: Int = 0) = """{"name": "$name", "mode": "Interstitial",
        "refresh": {"frequencyCap": $cap}, "networks": [${urls.joinToString { """{"name": "vast", "vast": {"url": "$it"}}""" }}]}"""

    @Before
    fun setUp() {
        // These flags and maps are static and outlive each test, so they are reset first.
        RallavelMobileAds.isInitialized = false
        RallavelMobileAds.networkAdapters.clear()
        SdkTestSupport.resetSdk()
    }

    @After
    fun tearDown() = server.stop(0)

    // Starts RallavelMobile as the Rallavel SDK does, from a config in its file cache
    private fun start(config: String, activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): Boolean? {
        // initialize picks up the config from this cache file.
        File(RuntimeEnvironment.getApplication().cacheDir, "PMConfig.json").writeText(config)
        var initialized: Boolean? = null
        RallavelMobileAds.initialize(activity = activity, publisherId = "1024", appId = "game",
            initializeListener = { initialized = it })
        // Stays null if the listener never fired.
        SdkTestSupport.idleUntil { initialized != null }
        return initialized
    }

    @Test
    fun startCreatesAndInitializesEachConfiguredNetworkAdapter() {
        // Turns on console logging, so the PMSDK lines can be checked in ShadowLog.
        PMNotifier.startConsoleLogger()
        assertEquals(true, start(config(unit("interstitial", "$base/ad.xml"))))

        val adapters = RallavelMobileAds.getNetworkAdapters()
        assertTrue(adapters["vast"] is PMVastNetworkAdapter && adapters["vast"]!!.isInitialized())
        assertTrue(adapters["gam"] is PMVastGamNetworkAdapter && adapters["gam"]!!.isInitialized())
        assertTrue(ShadowLog.getLogsForTag("PMSDK").any { it.msg.contains("NetworkInitialization") && it.msg.contains("vast=true") })

        // One start per process: a second call reports false
        var second: Boolean? = null
        // The assert follows with no idling, so this refusal must come back synchronously.
        RallavelMobileAds.initialize(activity = Robolectric.buildActivity(Activity::class.java).get(),
            publisherId = "1024", appId = "game", initializeListener = { second = it })
        assertEquals(false, second)
    }

    @Test
    fun unityInterstitialPlaysVastAdFromLocalTagToItsClose() {
        // One file holds both SDKs' configs, as served to an app
        val config = SdkTestSupport.rampConfig().trimEnd().removeSuffix("}").replace("\"alias\": \"reward\", \"unit\": \"rewarded_ad\"",
            "\"alias\": \"interstitial\", \"unit\": \"interstitial\"") +
            """, "networks": {"vast": {"type": "Vast"}}, "units": [${unit("interstitial", "$base/ad.xml")}]}"""
        File(RuntimeEnvironment.getApplication().cacheDir, "PMConfig.json").writeText(config)
        // Starts both SDKs as a Unity game would; the returned activity is the one that later
        // starts the ad screen.
        val activity = SdkTestSupport.startFromUnity(config)
        assertTrue(SdkTestSupport.idleUntil { SdkTestSupport.initializedInUnity() })
        assertTrue(RallavelSDK.isRallavelMobileInitialized)

        RallavelUnityPlugin.loadInterstitial("interstitial", "{}")
        assertTrue(SdkTestSupport.idleUntil { RallavelUnityPlugin.isInterstitialReady("interstitial") })
        RallavelUnityPlugin.showInterstitial("interstitial")
        // Robolectric only records the started intent, so the test builds the ad activity itself
        // below.
        SdkTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PMVastFullScreenAdActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PMVastFullScreenAdActivity::class.java, intent).setup().get()
        val network = screenNetwork(screen)
        // Waits until the network attaches a completion listener, then fires it as if the video
        // had ended.
        SdkTestSupport.idleUntil { shadowOf(network.videoView).onCompletionListener != null }
        // The video plays to its end
        shadowOf(network.videoView).onCompletionListener.onCompletion(null)
        SdkTestSupport.idleUntil { screen.isFinishing }

        // The third element of each recorded Unity message is its text; each of the four events
        // must appear in one.
        val unity = UnityPlayer.sentMessages.map { it[2] }
        listOf("Loaded", "Opened", "RecordedImpression", "Closed").forEach { event ->
            assertTrue(event, unity.any { it.contains("PW_OnInterstitialAd${event}Event") })
        }
        // The shown ad is used up: showing again starts no screen
        RallavelUnityPlugin.showInterstitial("interstitial")
        // Drains the main looper, so that any screen started by the second show would have been
        // recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun screenNetwork(screen: PMVastFullScreenAdActivity): PMVastNetworkBase {
        // The ad sits in a private field of the screen's superclass, so it is read by reflection
        // to reach the VAST network and its video view.
        val field = screen.javaClass.superclass.getDeclaredField("ad").apply { isAccessible = true }
        return (field.get(screen) as PMFullScreenAd).network as PMVastNetworkBase
    }

    @Test
    fun noFillMovesToNextNetworkFrequencyCapMockAndSuccessRate() {
        // The first url answers with no ad and the second with one, so the load falls through to
        // the second network.
        start(config(unit("interstitial", "$base/empty.xml", "$base/ad.xml", cap = 60)))
        val loader = PMAdLoaderBuilder("interstitial").buildInterstitialAdLoader()
        val ads = mutableListOf<PMFullScreenAd?>()
        loader.load(RuntimeEnvironment.getApplication()) { ad: PMFullScreenAd? -> ads.add(ad) }
        SdkTestSupport.idleUntil { ads.size == 1 }
        assertEquals("$base/ad.xml", (ads[0]!!.network as PMVastNetworkBase).vastUrl)

        // Inside the 60 frequency cap the second load answers null at once, with no idling needed.
        loader.load(RuntimeEnvironment.getApplication()) { ad: PMFullScreenAd? -> ads.add(ad) }
        assertEquals(2, ads.size)
        assertNull(ads[1])

        // A mock loader fills from the mock network; a success rate of 0 drops the load
        PMAdLoaderBuilder("interstitial").with(true).buildInterstitialAdLoader()
            .load(RuntimeEnvironment.getApplication()) { ad: PMFullScreenAd? -> ads.add(ad) }
        // with(true) builds a mock loader whose ad comes synchronously from PMMockNetwork.
        assertTrue(ads[2]!!.network is PMMockNetwork)
        // A success rate of 0.0 drops the load, so the answer is null.
        PMAdLoaderBuilder("interstitial").with(0.0).buildInterstitialAdLoader()
            .load(RuntimeEnvironment.getApplication()) { ad: PMFullScreenAd? -> ads.add(ad) }
        assertNull(ads[3])

        // A network object loaded again without an ad no longer reports the earlier fill
        val network = PMVastNetwork()
        // Reloads the same network object from a one-unit config at url and returns its isSuccess.
        fun filledFrom(url: String): Boolean {
            val parsed = parse(config(unit("a", url)))!!
            var done = false
            network.load(RuntimeEnvironment.getApplication(), parsed, parsed.units!![0], parsed.units!![0].networks!![0], null) { done = true }
            SdkTestSupport.idleUntil { done }
            return network.isSuccess()
        }
        assertTrue(filledFrom("$base/ad.xml"))
        // A reload from empty.xml after a fill must turn isSuccess false.
        assertFalse(filledFrom("$base/empty.xml"))
    }

    @Test
    fun bannerManualRefreshesStopAtTheirOwnCount() {
        PMNotifier.startConsoleLogger()
        // manualMaxCount 0 allows no manual refresh, so the first refresh() is refused and logged.
        start(config("""{"name": "banner", "mode": "Banner", "refresh": {"autoMaxCount": 5, "manualMaxCount": 0},
            "networks": [{"name": "vast", "vast": {"url": "$base/ad.xml"}}]}"""))
        PMAdLoaderBuilder("banner").buildBannerAdLoader(RuntimeEnvironment.getApplication()).refresh()
        assertTrue(ShadowLog.getLogsForTag("PMSDK").any { it.msg.contains("AdLoadingRefreshManualCountReached") })
    }

    private fun parse(json: String): PMConfig? {
        var parsed: PMConfig? = null
        // The parser answers synchronously; a config that fails validation gives null.
        PMConfigParser().parseConfigData(json) { parsed = it }
        return parsed
    }

    @Test
    fun validationFailsOnDuplicateUnitNamesAndMissingNetworks() {
        assertNotNull(parse(config(unit("a", "$base/ad.xml") + "," + unit("b", "$base/ad.xml"))))
        // A repeated unit name fails validation.
        assertNull(parse(config(unit("a", "$base/ad.xml") + "," + unit("a", "$base/ad.xml"))))
        // Naming a network that the config does not define fails validation.
        assertNull(parse(config(unit("a", "$base/ad.xml")).replace("\"name\": \"vast\"", "\"name\": \"other\"")))
        // A VastGam assignment needs its code
        assertNull(parse(config(unit("a", "$base/ad.xml")).replace("\"name\": \"vast\"", "\"name\": \"gam\"")))
    }

    @Test
    fun vastGamNetworkBuildsItsTagFromUnitCodeAndApp() {
        // iu comes from the vastGam code, url from the id in storeUrl, and description_url from
        // the encoded publisherUrl.
        val config = config("""{"name": "a", "mode": "Interstitial", "networks": [{"name": "gam", "vastGam": {"code": "/1024/video"}}]}""")
        val parsed = parse(config)!!
        val unit = parsed.units!![0]
        val url = PMVastGamNetwork().getVastUrl(parsed, unit, unit.networks!![0])!!
        assertTrue(url, url.startsWith("https://pubads.g.doubleclick.net/gampad/ads?iu=/1024/video&url=com.example.game.adsenseformobileapps.com" +
            "&description_url=https%3A%2F%2Fexample.com%2F&env=vp&gdfp_req=1&output=xml_vast4"))
        // The tag must end with impl=s and nofb=1 and must not carry any _impl parameter.
        assertTrue(url, url.endsWith("&impl=s&nofb=1"))
        assertFalse(url.contains("_impl"))
    }
}
