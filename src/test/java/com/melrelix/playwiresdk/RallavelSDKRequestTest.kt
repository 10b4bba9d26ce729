/*
 * Starts the SDK the way Unity does, loads the reward rewarded unit and captures the
 * AdManagerAdRequest handed to the loader. The tests use it to check what reaches Google Ad
 * Manager: Unity plugin targeting, test-ad and CMP choices, the npa flag under consent and child
 * protection, and which header bidder's request builder wins. TestBidder replaces the bidders for
 * the server types. Its companion collections persist across tests in the process, so setUp clears
 * them along with the SDK.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.content.Context
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.ump.UserMessagingPlatform
import com.melrelix.playwiresdk.SdkTestSupport.idleUntil
import com.melrelix.playwiresdk.SdkTestSupport.initializedInUnity
import com.melrelix.playwiresdk.SdkTestSupport.rampConfig
import com.melrelix.playwiresdk.SdkTestSupport.startFromUnity
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewarded
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewardedAdLoader
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewardedAdLoaderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdBidder
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import com.rallavel.unityplugin.RallavelUnityPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A caller's header bidder: bids on the ad unit ids in [bidding], with its id as targeting. */
class TestBidder : PWAdBidder() {
    /**
     * Sets a bid only when the unit id is in bidding, but returns true either way, so the absence
     * of a bid is not a failure. The bid's builder carries hb set to the unit id, which the tests
     * read back from the GAM request to see whose builder won.
     */
    override suspend fun load(context: Context): Boolean {
        if (config.adUnitConfig.adUnitId in bidding) {
            config.bid = PWAdBid(AdManagerAdRequest.Builder().addCustomTargeting("hb", config.adUnitConfig.adUnitId))
        }
        return true
    }

    companion object {
        val bidding = mutableSetOf<String>()
        val networks = mutableListOf<String>()

        /**
         * Records the name of each server config it is called with.
         * theFirstSuccessfulBidsRequestBuilderIsWhatGamGets expects Amazon, then Prebid.
         */
        fun configureNetwork(context: Context, config: PWConfig, serverConfig: PWAdServerConfig) {
            networks.add(serverConfig.name)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class RallavelSDKRequestTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Both the SDK's static state and TestBidder's companion collections outlive a test, so
        // both are reset before the next one.
        SdkTestSupport.resetSdk()
        TestBidder.bidding.clear()
        TestBidder.networks.clear()
    }

    /**
     * Fails the test if no PW_OnSDKInitializedEvent reaches Unity within idleUntil's default of 10
     * 000 ms.
     */
    private fun start(config: String = rampConfig(), gamAppId: String? = SdkTestSupport.GAM_APP_ID) {
        activity = startFromUnity(config, gamAppId)
        assertTrue(idleUntil { initializedInUnity() })
    }

    /** Loads the rewarded unit through the SDK and returns the request GAM got. */
    private fun gamRequest(): AdRequest {
        // Filled in from inside the loader; idleUntil runs the main looper until that has
        // happened.
        var request: AdRequest? = null
        val loader = object : PWRewardedAdLoaderInterface {
            override fun load(activity: Activity, adUnitId: String, adManagerAdRequest: AdManagerAdRequest, loadCallback: RewardedAdLoadCallback) {
                request = adManagerAdRequest
                // Hands the request on to the real loader so the load finishes as it would without
                // the capture.
                PWRewardedAdLoader().load(activity, adUnitId, adManagerAdRequest, loadCallback)
            }
        }
        PWRewarded(activity, "reward", null, loader, RallavelSDK.asPWAdUnitConfigurationProviderInterface,
            RallavelSDK.asPWAdMediatorsProviderInterface).load()
        assertTrue(idleUntil { request != null })
        return request!!
    }

    /**
     * npa is the AdMob adapter extra for non-personalized ads: "1" means non-personalized, and
     * null means personalized ads were allowed.
     */
    private fun AdRequest.npa() = getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa")

    @Test
    fun unitySettingsReachTheGamRequest() {
        // These settings are made before start, so they must survive initialization to show up in
        // the request.
        RallavelUnityPlugin.setGlobalTargeting("""{"level": "7"}""")
        RallavelUnityPlugin.setTestAds(true)
        RallavelUnityPlugin.setCMP("None")
        start()

        val request = gamRequest()
        assertEquals("7", request.customTargeting.getString("level"))
        assertEquals("true", request.customTargeting.getString("app_test_ad"))
        // With CMP None there is no consent, so the request is marked non-personalized.
        assertEquals("1", request.npa())
        assertTrue(RallavelUnityPlugin.getTestAds())
        assertEquals("None", RallavelUnityPlugin.getCMP())
    }

    @Test
    fun personalizedAdsOnlyWithConsentAndWithoutChildProtection() {
        // With AlreadyLaunched the request carries no npa extra, so personalized ads are allowed.
        RallavelUnityPlugin.setCMP("AlreadyLaunched")
        start()
        assertNull(gamRequest().npa())

        // UMP in test mode forces the EEA: the consent form is shown and answered
        SdkTestSupport.resetSdk()
        RallavelUnityPlugin.setTestAds(true)
        // formsShown is a process-wide counter, so the check compares it with its value before
        // start rather than with zero.
        val formsShown = UserMessagingPlatform.formsShown
        start()
        assertEquals(formsShown + 1, UserMessagingPlatform.formsShown)
        assertNull(gamRequest().npa())

        // UMP fails without a GAM app id in the manifest: no consent
        SdkTestSupport.resetSdk()
        start(gamAppId = null)
        assertEquals("1", gamRequest().npa())

        SdkTestSupport.resetSdk()
        RallavelUnityPlugin.setCMP("AlreadyLaunched")
        // The consent setting is the same as in the first case, yet coppa=true in the config still
        // forces npa=1.
        start(rampConfig(coppa = true))
        assertEquals("1", gamRequest().npa())
    }

    @Test
    fun theFirstSuccessfulBidsRequestBuilderIsWhatGamGets() {
        // One class answers for both server types. The rampConfig defaults enable Amazon, and
        // prebid = true enables Prebid.
        RallavelSDK.setBidderClassForServerType(TestBidder::class, PWAdServerType.Amazon)
        RallavelSDK.setBidderClassForServerType(TestBidder::class, PWAdServerType.Prebid)
        start(rampConfig(prebid = true))
        assertEquals(listOf("Amazon", "Prebid"), TestBidder.networks)

        // Amazon's config comes first: its bid wins when both bid
        TestBidder.bidding.addAll(listOf("amz-reward", "reward"))
        // amz-reward is the Amazon adUnitId in rampConfig and reward is the unit's alias. With
        // both bidding, hb comes out as amz-reward.
        assertEquals("amz-reward", gamRequest().customTargeting.getString("hb"))

        TestBidder.bidding.remove("amz-reward")
        // Only the Prebid config bids now, so its builder, with hb=reward, reaches GAM.
        assertEquals("reward", gamRequest().customTargeting.getString("hb"))

        TestBidder.bidding.clear()
        // With no bid at all, the request carries no hb key.
        assertNull(gamRequest().customTargeting.getString("hb"))

        // A slot for a unit the config lacks ends its bidding with no bid
        var ended = false
        // missing is not an alias in rampConfig. The completion lambda is the only sign that the
        // slot finished.
        PWAdSlot("missing", RallavelSDK.asPWAdUnitConfigurationProviderInterface, null, PWAdNetworkType.GAM)
            .load(activity, null) { ended = true }
        assertTrue(idleUntil { ended })
    }
}
