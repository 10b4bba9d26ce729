package com.melrelix.playwiremobile.util

import com.melrelix.playwiremobile.config.PMTaskSchedulerInterface
import java.util.Timer
import java.util.TimerTask

internal class TaskScheduler : PMTaskSchedulerInterface {

    private var timer: Timer? = null
    internal var isTaskScheduled: Boolean = false

    override fun scheduleTask(interval: Long, task: () -> Unit) {
        // Each call replaces any pending task, so only the most recent task runs.
        cancelTask()

        timer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread, so the flag is written off the caller's
                    // thread; the flag is only cleared after the task returns.
                    task()
                    isTaskScheduled = false
                }
            }, interval)
        }
        isTaskScheduled = true
    }

    private fun cancelTask() {
        // The timer is cancelled even after its task ran: an ended task may have cleared the flag
        // of the one that replaced it, and a finished timer still holds its thread.
        if (timer != null) {
            timer?.cancel()
            timer = null
            isTaskScheduled = false
        }
    }
}
