package com.melrelix.playwiremobile.config

import android.content.Context
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import java.lang.ref.WeakReference

/**
 * Cached data loader: attempts to read from file cache first, then requests fresh data in second handler call
 */
class PMCachedDataLoader(
    private val context: Context, /* Application context */
    private val fileCache: PMFileCacheInterface = PMFileCache("PMConfig.json", context), /* File cache to use */
    private val dataLoader: PMDataLoaderInterface, /* If no cached data found, use this data loader */
    private val renewDataLoader: PMDataLoaderInterface?, /* Data loader to renew cached data */
) : PMDataLoaderInterface {

    override fun loadConfigData(handler: (data: String?, fatal: Boolean) -> Unit) {
        // The weak reference keeps a pending load from holding this loader alive. If the loader is
        // collected first, the cache is not written, but the callbacks below still run.
        val weakSelf = WeakReference(this)

        // If we have cached data, return it first, then update with new data
        if (fileCache.cache != null) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingCacheUse))
            // The handler gets cached data once. The renewal below never calls it again, so fresh
            // data only takes effect on the next load.
            handler(fileCache.cache, false)
            // The renewal's fatal flag is ignored. Whatever it returns replaces the cache.
            renewDataLoader?.loadConfigData { data, _ ->
                weakSelf.get()?.fileCache?.cache = data
                PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingCacheUpdate))
            }
        } else {
            // Otherwise load, cache, then return output
            dataLoader.loadConfigData { data, fatal ->
                weakSelf.get()?.fileCache?.cache = data
                PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingCacheUpdate))
                // The handler is called even when the cache write was skipped because the loader
                // was collected.
                handler(data, fatal)
            }
        }
    }
}
