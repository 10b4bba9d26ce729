/*
 * Runs a local HTTP server on a free port and points the config's analytics URL at its /collect
 * path, then loads a rewarded ad and checks the first batch posted there. The handler parses each
 * body as a JSON array of events and answers 204 with no body. posts is synchronized because
 * server threads add to it while the test thread reads it.
 */
package com.melrelix.playwiresdk

import com.melrelix.playwiresdk.SdkTestSupport.idleUntil
import com.melrelix.playwiresdk.SdkTestSupport.initializedInUnity
import com.melrelix.playwiresdk.SdkTestSupport.rampConfig
import com.melrelix.playwiresdk.SdkTestSupport.startFromUnity
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewarded
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class RampAnalyticsTest {
    private val posts = Collections.synchronizedList(mutableListOf<JSONArray>())
    /**
     * Port 0 lets the system choose a free port; the test reads it back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/collect") { exchange ->
            posts.add(JSONArray(exchange.requestBody.bufferedReader().readText()))
            // -1 as the length tells HttpServer that there is no response body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun benchmarkEventsArePostedToTheConfigsAnalyticsUrl() {
        SdkTestSupport.resetSdk()
        val activity = startFromUnity(rampConfig(analyticsUrl = "http://127.0.0.1:${server.address.port}/collect"))
        assertTrue(idleUntil { initializedInUnity() })

        PWRewarded(activity, "reward").load()

        assertTrue(idleUntil { posts.isNotEmpty() })
        // Both benchmark events for the ad request are expected in the first batch, in this order,
        // each tagged with the unit alias.
        val names = (0 until posts[0].length()).map { posts[0].getJSONObject(it).getString("event_name") }
        assertEquals(listOf("benchmark_gamAdRequestTime", "benchmark_fullAdRequestTime"), names)
        assertEquals("reward", posts[0].getJSONObject(0).getString("ad_unit_name"))
    }
}
