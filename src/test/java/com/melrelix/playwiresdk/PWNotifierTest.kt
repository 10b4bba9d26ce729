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
        PWNotifier.notifyEvent(id = "configHttpFailure", error = true, dict = mapOf("status" to 503))

        val logs = ShadowLog.getLogsForTag("PWSDK").map { it.msg }
        assertTrue(logs.any { it.contains("configCacheEmpty") })
        assertTrue(logs.any { it.contains("<CRITICAL>: configHttpFailure") && it.contains("status=503") })
    }

    @Test
    fun listenersGetEveryFormOfEventUntilTheirTokenIsUsed() {
        // Event names of their own, so events from SDK work still running elsewhere do not count
        val events = SdkTestSupport.Events()
        val context = mapOf<String, Any>("adName" to "reward")

        PWNotifier.notifyEvent("test1", true, null, mapOf("error" to "x"))
        PWNotifier.notifyEvent(name = "test2", isPartnerError = true, context = context, extra = mapOf("e" to 1))
        PWNotifier.notifyEvent("test3", isPartnerError = false, context = context, extra = mapOf("e" to 2))
        PWNotifier.notifyEvent(message = "test4", error = false, context = context, data = mapOf("e" to 3))
        PWNotifier.notifyEvent("test5", isError = true, dictionaryParams = hashMapOf("text" to "t"))
        PWNotifier.notifyEvent("test6", metadata = mapOf("gitBranch" to null, "app" to "a"))
        events.token.remove()
        PWNotifier.notifyEvent("test7")

        assertEquals(listOf(
            Triple("test1", true, mapOf("error" to "x")),
            Triple("test2", true, mapOf("e" to 1)),
            Triple("test3", false, mapOf("e" to 2)),
            Triple("test4", false, mapOf("e" to 3)),
            Triple("test5", true, mapOf("text" to "t")),
            Triple("test6", false, mapOf("app" to "a")),
        ), events.all.filter { it.first.startsWith("test") })
    }
}
