package com.melrelix.playwiresdk.config

import com.melrelix.playwiremobile.config.PMTaskScheduler
import com.melrelix.playwiremobile.config.PMTaskSchedulerInterface
import com.melrelix.playwiresdk.PWNotifier
import java.lang.ref.WeakReference

/**
 * Wraps another loader and retries it after a delay, at most count attempts in total, only when
 * the inner loader marks the failure retriable.
 */
internal class PWDataLoaderRetrier(private val dataLoader: PWDataLoaderInterface,
                                   private val count: Int,
                                   private val timeInterval: Long): PWDataLoaderInterface
{
    private var loadCount = 0

    internal var taskScheduler: PMTaskSchedulerInterface = PMTaskScheduler()

    override fun loadConfigData(handler: ((String?, Boolean) -> Unit))
    {
        // Reset on every call so a reused retrier gets a fresh attempt budget; the first attempt
        // counts as 1.
        loadCount = 1

        innerLoad(handler)
    }

    /**
     * @param handler execute on completion with the config file string or an error with optional retry suggestion flag.
     * */
    private fun innerLoad(handler: ((String?, Boolean) -> Unit))
    {
        // The inner loader and scheduler hold the callback, so a weak reference lets this retrier
        // be collected while a load is pending; the handler is then never called.
        val weakThis = WeakReference(this)

        dataLoader.loadConfigData { data, retriable -> weakThis.get()?.handleResults(data, retriable, handler) }
    }

    /**
     * @param data downloaded configuration file.
     * @param retriable true for retrying after unexpected error.
     * @param handler execute on completion with the config file string or an error with optional retry suggestion flag.
     * */
    private fun handleResults(data : String?, retriable : Boolean, handler: ((String?, Boolean) -> Unit))
    {
        if (data != null)
        {
            handler(data, false)
        }
        else if (retriable && loadCount < count)
        {
            PWNotifier.notifyEvent(
                "configRetry",
                data = mapOf(
                    "count" to count,
                    "total" to loadCount,
                )
            )

            // With count 3, attempts run at loadCount 1, 2 and 3; after the third failure the
            // handler gets null.
            loadCount += 1

            val weakThis = WeakReference(this)

            taskScheduler.scheduleTask(timeInterval) { weakThis.get()?.innerLoad(handler) }
        }
        else
        {
            // Reports no retry suggestion, since this retrier has already used up its retries.
            handler(null, false)
        }
    }
}
