/*
 * Checks PWNotifier's two outputs. The console logger is started through RallavelUnityPlugin and
 * read back from Robolectric's ShadowLog under the PWSDK tag. Listeners are registered through
 * SdkTestSupport.Events and receive each event's name, critical flag and data until their token is
 * removed.
 */
package com.melrelix.playwiresdk

import com.rallavel.unityplugin.RallavelUnityPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PWNotifierTest {

    @Test
    fun consoleLoggerLogsEveryEvent() {
        RallavelUnityPlugin.startConsoleLogger()

        PWNotifier.notifyEvent("configCacheEmpty")
        // The log line for a critical event with data is expected to carry "<CRITICAL>: " before
        // the name and the data written as key=value, here status=503.
        PWNotifier.notifyEvent("configHttpFailure", critical = true, data = mapOf("status" to 503))

        val logs = ShadowLog.getLogsForTag("PWSDK").map { it.msg }
        assertTrue(logs.any { it.contains("configCacheEmpty") })
        assertTrue(logs.any { it.contains("<CRITICAL>: configHttpFailure") && it.contains("status=503") })
    }

    @Test
    fun listenersGetEventsWithoutNullValuesUntilTheirTokenIsUsed() {
        // Event names of their own, so events from SDK work still running elsewhere do not count
        val events = SdkTestSupport.Events()
        val context = mapOf<String, Any>("adName" to "reward")

        // The arguments are positional: true is the critical flag and null is the context.
        PWNotifier.notifyEvent("test1", true, null, mapOf("error" to "x"))
        // The null gitBranch entry is expected to be dropped before listeners get the data,
        // leaving only app=a.
        PWNotifier.notifyEvent("test2", context = context, data = mapOf("gitBranch" to null, "app" to "a"))
        // Removing the token stops recording, so test3 must not appear and the list ends at test2.
        events.token.remove()
        PWNotifier.notifyEvent("test3")

        assertEquals(listOf(
            Triple("test1", true, mapOf("error" to "x")),
            Triple("test2", false, mapOf("app" to "a")),
        ), events.all.filter { it.first.startsWith("test") })
    }
}
