/*
 * Keeps a string cache in memory and mirrors it to a named file through the storage object. Every
 * assignment writes or removes the file, and storage errors are swallowed.
 */
package com.melrelix.playwiremobile.config

import android.content.Context

internal class PMFileCache(
    private val filename: String,
    private val context: Context,
    private val cacheStorage: PMCacheStorageInterface = PMFileCacheStorage()
) : PMFileCacheInterface {

    override var cache: String? = null
        set(value) {
            field = value
            save(value)
        }

    init {
        // This assignment runs the setter, so the loaded text is written back. A null or failed
        // read removes the file.
        cache = load()
    }

    private fun load(): String? {
        return try {
            cacheStorage.readFile(context, filename)
        } catch (e: Exception) {
            null
        }
    }

    private fun save(contents: String?)
    {
        try {
            if (contents == null) {
                cacheStorage.removeFile(context, filename)
            } else {
                cacheStorage.writeFile(context, filename, contents)
            }
        } catch(e: Exception) {
        }
    }
}
