/*
 * Wraps another data loader and repeats its load after a scheduled delay while it reports a
 * temporary failure, up to count attempts in total. Success, or a permanent failure, goes straight
 * to the caller's handler.
 */
package com.melrelix.playwiremobile.config

import java.lang.ref.WeakReference

class PMDataLoaderRetrier(
    private val dataLoader: PMDataLoaderInterface,
    private val count: Int,
    private val timeInterval: Long
) : PMDataLoaderInterface {

    private var loadCount = 0
    internal var taskScheduler: PMTaskSchedulerInterface = PMTaskScheduler()

    override fun loadConfigData(handler: (String?, Boolean) -> Unit) {
        // loadCount includes the first attempt, so count = 3 allows the initial load plus two
        // retries.
        loadCount = 1
        innerLoad(handler)
    }

    private fun innerLoad(handler: (String?, Boolean) -> Unit) {
        // Weak references let a discarded retrier drop pending callbacks, and in that case the
        // handler is never called.
        val self = WeakReference(this)
        dataLoader.loadConfigData { data, isTemporary ->
            self.get()?.handleResults(data, isTemporary, handler)
        }
    }

    private fun handleResults(data: String?, isTemporary: Boolean, handler: (String?, Boolean) -> Unit) {
        if (data != null) {
            handler(data, false)
            return
        }

        if (isTemporary && loadCount < count) {
            loadCount++
            val self = WeakReference(this)
            taskScheduler.scheduleTask(timeInterval) {
                self.get()?.innerLoad(handler)
            }
            return
        }

        // Once the retries are exhausted, the failure is reported as permanent.
        handler(null, false)
    }


}
