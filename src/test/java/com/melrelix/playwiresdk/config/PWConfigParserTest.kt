/*
 * Checks the two parsers that produce a PWConfig. Ramp-format JSON goes through
 * PWRampConfigParser, wrapped in PWRampToPlatformAdapterConfigParser with fixed metadata, and
 * platform-format JSON goes through PWPlatformConfigParser. Fixtures come from the /config/ test
 * resources and can be edited as a JSONObject before parsing, so each failure case is one key
 * removed or changed in a valid file. A null result means the parser rejected the input.
 */
package com.melrelix.playwiresdk.config

import com.google.gson.Gson
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PWConfigParserTest {
    /**
     * Passed to the adapter on every Ramp parse; the platform parser takes no metadata.
     */
    private val metadata = PWConfigFileMetadata("1024", "game", "config", PWConfigFileMetadata.Backend.Ramp,
        null, null, false, false, PWConfigFileMetadata.RampEnvironment.Production,
        PWConfigFileMetadata.PrebidEnvironment.Production)

    /**
     * Reads the resource as JSON, applies the edit and serialises it again. The default edit
     * leaves the file unchanged, and a missing resource fails at the !! operator.
     */
    private fun file(name: String, edit: JSONObject.() -> Unit = {}) =
        JSONObject(javaClass.getResource("/config/$name")!!.readText()).apply(edit).toString()

    private fun parse(parser: PWConfigParserProtocol, data: String): PWConfig? {
        var result: PWConfig? = null
        // The result is seen only if parseConfig calls back before it returns; with no callback it
        // stays null.
        parser.parseConfig(data) { result = it }
        return result
    }

    private fun ramp(data: String) = parse(PWRampToPlatformAdapterConfigParser(PWRampConfigParser(), metadata), data)
    private fun platform(data: String) = parse(PWPlatformConfigParser(), data)

    @Test
    fun rampConfigBecomesThePWConfigOfThePlatformFormat() {
        val fromRamp = ramp(file("ramp.json"))!!
        val fromPlatform = platform(file("platform.json"))!!

        // Comparing the Gson output compares every serialised field, so the Ramp conversion must
        // match the platform file in full, not just in the fields checked below.
        assertEquals(Gson().toJson(fromPlatform), Gson().toJson(fromRamp))
        assertEquals(listOf(PWAdMode.Banner, PWAdMode.Interstitial, PWAdMode.Rewarded), fromRamp.adUnits.map { it.mode })
        assertEquals("amzn-banner", fromRamp.adUnits[0].adUnitConfigs!![0].adUnitId)
        assertEquals(true, fromRamp.app.childProtection)
    }

    @Test
    fun missingRequiredKeysFailTheWholeConfig() {
        assertNull(platform(file("platform.json") { remove("app") }))
        assertNull(platform(file("platform.json") { remove("adUnits") }))
        assertNull(platform(file("platform.json") { getJSONArray("adUnits").getJSONObject(1).remove("gadUnitId") }))
        assertNull(platform(file("platform.json") { getJSONObject("app").remove("gamAppId") }))
        assertNull(ramp(file("ramp.json") { getJSONObject("settings").remove("publisherId") }))
        assertNull(ramp(file("ramp.json") { getJSONArray("adUnits").getJSONObject(0).remove("unit") }))
        assertNull(ramp(""))
    }

    @Test
    fun unknownEnumNamesFailThePlatformFormatButDropARampUnit() {
        assertNull(platform(file("platform.json") { getJSONArray("adUnits").getJSONObject(0).put("mode", "Popup") }))
        assertNull(platform(file("platform.json") { getJSONArray("serverConfigs").getJSONObject(0).put("serverType", "Other") }))
        assertNull(platform(file("platform.json") { getJSONArray("adUnits").getJSONObject(0).put("strategy", "Highest") }))

        // Unit 1 becomes "popup" and is dropped, leaving banner and rewarded, while the rest of
        // the config still parses.
        val config = ramp(file("ramp.json") { getJSONArray("adUnits").getJSONObject(1).put("unit", "popup") })!!
        assertEquals(listOf("banner", "rewarded"), config.adUnits.map { it.name })
    }
}
