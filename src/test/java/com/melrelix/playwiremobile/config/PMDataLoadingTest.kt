/*
 * Checks config data loading against a local config server. The cases are how the retrier treats
 * HTTP client and server errors, how the task scheduler replaces a pending task, and how the file
 * cache answers with the last download while a renewal refreshes it. load waits up to ten seconds
 * on a latch, so each loader must call back exactly once.
 */
package com.melrelix.playwiremobile.config

import com.melrelix.playwiresdk.config.LocalConfigServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PMDataLoadingTest {
    private fun load(loader: PMDataLoaderInterface): String? {
        val latch = CountDownLatch(1)
        var result: String? = null
        // The retry flag is ignored; only the data is returned.
        loader.loadConfigData { data, _ -> result = data; latch.countDown() }
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS))
        return result.also { assertNotNull(loader) }
    }

    @Test
    fun clientErrorsEndTheLoadAndServerErrorsAreRetried() {
        LocalConfigServer().use { server ->
            val loader = PMDataLoaderRetrier(PMHttpDataLoader(server.builder), 3, 1L)
            // A 404 is not retried: one request and a null result.
            server.answer(404 to "")
            assertEquals(null, load(loader))
            assertEquals(1, server.requests.getAndSet(0))

            // The 500 is retried, and the queued 200 answers, so two requests give "{}".
            server.answer(500 to "", 200 to "{}")
            assertEquals("{}", load(loader))
            assertEquals(2, server.requests.getAndSet(0))
        }
    }

    @Test
    fun aTaskScheduledWhileTheLastOneRunsIsStillReplacedByTheNext() {
        val scheduler = PMTaskScheduler()
        val ran = java.util.concurrent.ConcurrentLinkedQueue<String>()
        val latch = CountDownLatch(1)
        // While it runs, the first task schedules a 300 ms task; the next schedule must still
        // replace that pending one.
        scheduler.scheduleTask(1) { scheduler.scheduleTask(300) { ran.add("superseded") } }
        Thread.sleep(100)
        scheduler.scheduleTask(1) { ran.add("latest"); latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        // Waits past the 300 ms task's time, to show that it never ran.
        Thread.sleep(400)
        assertEquals(listOf("latest"), ran.toList())
    }

    @Test
    fun fileCacheServesTheLastDownloadWhileADownloadRenewsIt() {
        val context = RuntimeEnvironment.getApplication()
        val cacheFile = File(context.cacheDir, "PMConfig.json")
        cacheFile.delete()
        LocalConfigServer().use { server ->
            fun loader() = PMHttpDataLoader(server.builder).let { PMCachedDataLoader(context, dataLoader = it, renewDataLoader = it) }

            server.answer(200 to "v1")
            assertEquals("v1", load(loader()))

            server.answer(200 to "v2")
            // The loader keeps itself only weakly while it renews: hold it, as its owner does.
            val renewing = loader()
            // The cache still answers with v1 while the renewal fetches v2 and rewrites the file.
            assertEquals("v1", load(renewing))
            val deadline = System.currentTimeMillis() + 10_000
            // Polls the cache file for up to ten seconds until the renewal has written v2.
            while (cacheFile.takeIf { it.exists() }?.readText() != "v2" && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
            }
            assertEquals("v2", load(renewing))
        }
    }
}
