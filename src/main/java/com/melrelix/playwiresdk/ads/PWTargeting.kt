/*
 * Keeps a mutable map of targeting pairs that is edited through chainable methods, each returning
 * this instance. Client tags are stored under keys made from a shared, changeable prefix plus a
 * position.
 */
package com.melrelix.playwiresdk.ads

import java.util.HashMap

class PWTargeting {
    internal val targeting = HashMap<String, String>()

    fun add(targeting: PWTargeting): PWTargeting {
        return add(targeting.targeting)
    }

    /**
     * A null map is ignored, and on duplicate keys the incoming value replaces the stored one.
     */
    fun add(targets: Map<String, String>?): PWTargeting {
        targets?.let {
            this.targeting.putAll(it)
        }
        return this
    }

    fun remove(keys: Array<String>): PWTargeting {
        keys.forEach { targeting.remove(it) }
        return this
    }

    fun setClientTag(tag: String, at: Int): PWTargeting {
        targeting[clientTagBase + at] = tag
        return this
    }

    fun removeClientTag(at: Int): PWTargeting {
        targeting.remove(clientTagBase + at)
        return this
    }

    /**
     * Positions start at 1, so index 0 maps to the key clientTagBase + 1. A null entry removes the
     * tag at that position.
     */
    fun setClientTags(tags: Array<String?>): PWTargeting {
        tags.forEachIndexed { index, tag ->
            tag?.let {
                this.setClientTag(it, index + 1)
            } ?: run {
                this.removeClientTag(index + 1)
            }
        }
        return this
    }

    fun clear(): PWTargeting {
        targeting.clear()
        return this
    }

    companion object {
        var clientTagBase = "cust_cli_tag_"
    }
}
