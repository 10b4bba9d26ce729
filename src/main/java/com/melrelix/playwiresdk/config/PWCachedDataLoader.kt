/*
 * Serves config data from a file cache first and then refreshes that cache in the background,
 * falling back to a direct load when nothing is cached. With a cached copy, the caller is answered
 * at once and renewDataLoader rewrites the cache for the next load. With an empty cache,
 * dataLoader's result is both stored and passed to the caller.
 */
package com.melrelix.playwiresdk.config

import android.content.Context
import com.melrelix.playwiremobile.config.PMFileCache
import com.melrelix.playwiremobile.config.PMFileCacheInterface
import com.melrelix.playwiresdk.PWNotifier
import java.lang.ref.WeakReference

/// Data loader that caches latest loaded config data, serves the cached data first and then renews the cache
internal class PWCachedDataLoader (
    private val context: Context,
    private val fileCache: PMFileCacheInterface = PMFileCache("PWConfig.json", context, PWFileCacheStorage()),
    private val dataLoader: PWDataLoaderInterface,
    private val renewDataLoader: PWDataLoaderInterface?
) : PWDataLoaderInterface {


    override fun loadConfigData(handler: (String?, Boolean) -> Unit) {
        val reference = WeakReference(this)
        val cachedConfigData = fileCache.cache
        // The caller gets the cached copy at once with retriable set to false; the renewal result
        // below only updates the cache and never reaches this handler.
        if (cachedConfigData != null) {
            PWNotifier.notifyEvent("configCacheSuccess")
            handler(cachedConfigData, false)

            // When renewDataLoader is null, the cached copy is served without any renewal.
            this.renewDataLoader?.loadConfigData {
                    data: String?, _: Boolean ->
                reference.get()?.fileCache?.cache = data
                PWNotifier.notifyEvent("configCacheUpdated")
            }
        } else {
            PWNotifier.notifyEvent("configCacheEmpty")
            dataLoader.loadConfigData {
                    data: String?, retriable: Boolean ->
                reference.get()?.fileCache?.cache = data
                PWNotifier.notifyEvent("configCacheUpdated")
                handler(data, retriable)
            }
        }
    }
}
