/*
 * Checks config loading against LocalConfigServer: which status codes PWDataLoaderRetrier retries,
 * and parse failures. It also covers the file cache, which answers from the last download while a
 * renewal runs, Git request URLs, and what PWConfigLoader logs about its metadata. await turns a
 * callback API into a blocking call that fails the test after 10 seconds without an answer.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.SdkTestSupport
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PWConfigLoadingTest {
    private val platformJson = javaClass.getResource("/config/platform.json")!!.readText()

    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        // The result is stored before countDown, so it is visible once await returns.
        start { result = it; latch.countDown() }
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS))
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun load(server: LocalConfigServer): PWConfig? {
        // 3 is the attempt limit: three 503s end the load after exactly three requests.
        val loader = PWConfigLoader(PWDataLoaderRetrier(PWHttpDataLoader(server.builder), 3, 1L), PWPlatformConfigParser())
        return await<PWConfig?> { handler -> loader.loadConfig(handler) }.also { assertNotNull(loader) }
    }

    @Test
    fun clientErrorsEndTheLoadAndServerErrorsAreRetried() {
        LocalConfigServer().use { server ->
            server.answer(404 to "")
            // 404 is not retried: one request, then a null config.
            assertNull(load(server))
            assertEquals(1, server.requests.getAndSet(0))

            server.answer(503 to "", 500 to "", 200 to platformJson)
            assertNotNull(load(server))
            assertEquals(3, server.requests.getAndSet(0))

            server.answer(503 to "")
            assertNull(load(server))
            assertEquals(3, server.requests.getAndSet(0))

            server.answer(200 to "{\"adUnits\": [")
            // The 200 passes the loader, but the truncated JSON fails in PWPlatformConfigParser,
            // which yields null.
            assertNull(load(server))
        }
    }

    @Test
    fun fileCacheServesTheLastDownloadWhileADownloadRenewsIt() {
        val context = RuntimeEnvironment.getApplication()
        val cacheFile = File(context.cacheDir, "PWConfig.json")
        // Deleting the cache first forces the first load to download.
        cacheFile.delete()
        LocalConfigServer().use { server ->
            fun loader() = PWHttpDataLoader(server.builder).let { PWCachedDataLoader(context, dataLoader = it, renewDataLoader = it) }
            fun load(loader: PWCachedDataLoader = loader()) =
                await<Pair<String?, Boolean>> { handler -> loader.loadConfigData { s, b -> handler(s to b) } }

            server.answer(200 to "v1")
            // With no cache, the first load answers with the download and also writes it to the
            // cache file.
            assertEquals("v1" to false, load())
            assertEquals("v1", cacheFile.readText())

            server.answer(200 to "v2")
            // The loader keeps itself only weakly while it renews: hold it, as its owner does.
            val renewing = loader()
            // With a cache present, the load answers at once with v1 while the renewal fetches v2.
            // The loop then waits up to 10 s for the file to change.
            assertEquals("v1" to false, load(renewing))
            val deadline = System.currentTimeMillis() + 10_000
            while (cacheFile.takeIf { it.exists() }?.readText() != "v2" && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
            }
            assertEquals("v2", cacheFile.readText())

            server.answer(503 to "")
            // A failed renewal keeps the cached v2 and still answers with it.
            assertEquals("v2" to false, load(renewing))
        }
    }

    @Test
    fun gitRequestAsksForBranchAndTokenOnlyWhenSet() {
        // ref and token are appended only when the branch is non-empty and the token is non-null.
        assertEquals("https://config-git.adconfig.example/7/abc/config.json?ref=dev&token=t1",
            PWGitRequestBuilder("7", "abc", "config", "dev", "t1").makeConfigFileURL().toString())
        assertEquals("https://config-git.adconfig.example/7/abc/config.json",
            PWGitRequestBuilder("7", "abc", "config", "", null).makeConfigFileURL().toString())

        // The loader logs its metadata, the token's presence but never its value
        val events = SdkTestSupport.Events()
        // Creating the loader alone is enough to log configMetadata.
        PWConfigLoader.create(RuntimeEnvironment.getApplication(), PWConfigFileMetadata("7", "abc", "config",
            PWConfigFileMetadata.Backend.Git, "dev", "t1", true, true,
            PWConfigFileMetadata.RampEnvironment.Production, PWConfigFileMetadata.PrebidEnvironment.Production))
        val logged = events.named("configMetadata").single().third
        assertEquals("dev", logged["gitBranch"])
        assertTrue(logged.containsKey("gitToken") && "t1" !in logged.values)
    }
}
