/*
 * Checks what a start from Unity does to the SDK and to the mediation partners: mediator
 * registration, child-protection flags when the config sets coppa, the GAM start, and the notifier
 * events reported. setUp clears the SDK's static state and every partner setting the tests read,
 * because a flag left over from an earlier test would satisfy the assertions. events is a field,
 * so each test instance records from its own construction onward.
 */
package com.melrelix.playwiresdk

import com.chartboost.sdk.Chartboost
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.IronSource
import com.melrelix.playwiresdk.SdkTestSupport.idleUntil
import com.melrelix.playwiresdk.SdkTestSupport.initializedInUnity
import com.melrelix.playwiresdk.SdkTestSupport.rampConfig
import com.melrelix.playwiresdk.SdkTestSupport.startFromUnity
import com.unity3d.player.UnityPlayer
import com.vungle.ads.VunglePrivacySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RallavelSDKStartTest {
    private val events = SdkTestSupport.Events()

    @Before
    fun setUp() {
        SdkTestSupport.resetSdk()
        IronSource.metaData.clear()
        Chartboost.dataUseConsents.clear()
        VunglePrivacySettings.coppaStatus = null
        InMobiSdk.isAgeRestricted = null
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
        FirebaseAnalytics.loggedEvents.clear()
    }

    @Test
    fun startFromUnityRegistersMediatorsAppliesChildProtectionAndStartsGam() {
        // Initializing Firebase lets the gamInit event also be checked among Firebase Analytics'
        // logged events.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        startFromUnity(rampConfig(coppa = true))

        assertTrue(idleUntil { initializedInUnity() })
        // gadUnitId is the code given for the reward alias in rampConfig.
        assertEquals("/1024/reward", RallavelSDK.adUnitAt("reward")!!.gadUnitId)
        // Only the child-protection mediators are in this build; each registers by class name.
        val registered = events.named("adNetworksRegistration").single().third
        assertEquals(setOf("Chartboost", "InMobi", "IronSource", "Vungle"), registered.filterValues { it == true }.keys)
        // The registration event has one entry per mediator it reports on: 10 in all, of which
        // only the four listed are true.
        assertEquals(10, registered.size)
        // The config asks for child protection: every mediator and GAM are told.
        assertEquals("true", IronSource.metaData["is_child_directed"])
        assertEquals(true, Chartboost.dataUseConsents["coppa"])
        assertEquals(true, VunglePrivacySettings.coppaStatus)
        assertEquals(true, InMobiSdk.isAgeRestricted)
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
            MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)
        // second is the critical flag, so a successful GAM start is reported as not critical.
        assertFalse(events.named("gamInit").single().second)
        assertTrue(FirebaseAnalytics.loggedEvents.any { it.name == "gamInit" })
    }

    @Test
    fun gamIsNotStartedWhenItsManifestIdDiffersButTheSdkStillReports() {
        // The manifest's GAM app id differs from the config's gamAppId.
        startFromUnity(rampConfig(), gamAppId = "ca-app-pub-other~1")

        assertTrue(idleUntil { initializedInUnity() })
        val gamInit = events.named("gamInit").single()
        // The mismatch is reported as critical with an error entry, yet initialization still
        // reaches Unity. is_child_directed stays unset because coppa defaults to false here.
        assertTrue(gamInit.second)
        assertTrue(gamInit.third.containsKey("error"))
        assertNull(IronSource.metaData["is_child_directed"])
    }

    @Test
    fun aConfigThatDoesNotParseEndsWithoutCallback() {
        // settings.publisherId is required
        startFromUnity("""{"settings": {"gamAppId": "x"}, "adUnits": []}""")

        assertTrue(idleUntil { events.named("configParserError").isNotEmpty() })
        // Runs the looper for another 300 ms so that a late init message, if any, would be caught
        // by the next assertion.
        idleUntil(300) { false }
        assertFalse(initializedInUnity())
        // A parse failure leaves no stored config.
        assertNull(RallavelSDK.getConfig())
    }

    @Test
    fun aSecondStartIsIgnored() {
        startFromUnity(rampConfig())
        assertTrue(idleUntil { initializedInUnity() })

        // A second initialize call with another id and a null callback, made after the first start
        // has completed.
        RallavelSDK.initialize("1024", "other", UnityPlayer.currentActivity, null)

        // There is exactly one SDKInit event, flagged critical, and registration ran only once.
        assertTrue(events.named("SDKInit").single().second)
        assertEquals(1, events.named("adNetworksRegistration").size)
    }
}
