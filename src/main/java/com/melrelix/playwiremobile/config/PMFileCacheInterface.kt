package com.melrelix.playwiremobile.config

/**
 * Holds a single cached string; null means no cached data.
 */
interface PMFileCacheInterface {
    var cache: String?
}

// Callers read and write the cache in accessor form.
fun PMFileCacheInterface.getCache(): String? = cache
fun PMFileCacheInterface.setCache(value: String?) { cache = value }
