/*
 * Runs a stored callback once all entered work has left: notify and every leave run it whenever
 * the synchronized enter/leave count is zero or below.
 */
package com.melrelix.playwiremobile.util

internal class PMDispatchGroup {

    private var count = 0
    private var runnable: (() -> Unit)? = null

    @Synchronized
    fun enter() {
        count++
    }

    @Synchronized
    fun leave() {
        count--
        notifyGroup()
    }

    @Synchronized
    fun notify(callback: () -> Unit) {
        runnable = callback
        notifyGroup()
    }

    private fun notifyGroup() {
        val runnable = this.runnable ?: return
        if (count <= 0) {
            runnable()
        }
    }
}
