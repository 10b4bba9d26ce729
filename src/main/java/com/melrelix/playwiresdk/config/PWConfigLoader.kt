package com.melrelix.playwiresdk.config

import android.content.Context
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import java.lang.ref.WeakReference

/// Configuration loader and parser that handles both old and new config file formats
internal class PWConfigLoader(
    private val dataLoader: PWDataLoaderInterface,
    private val configParser: PWConfigParserProtocol
) : PWConfigLoaderInterface {

    companion object {
        /// Make config loader with provided config file metadata
        /// - Parameter metadata: Metadata attributes of the config file
        /// - Parameter context: Application context
        fun create(context: Context, metadata: PWConfigFileMetadata): PWConfigLoaderInterface {
            // The format key logs "Platform" for the old format and "Ramp" otherwise;
            // backend-specific keys are added below.
            val logMetadata = mutableMapOf<String, Any?>("publisher" to metadata.publisherId, "app" to metadata.appId, "version" to metadata.version, "backend" to metadata.backend, "skipCache" to metadata.skipCache, "format" to if (metadata.oldFormat) "Platform" else  "Ramp")

            val builder: PWHttpDataUrlRequestBuilderInterface =  when (metadata.backend) {
                PWConfigFileMetadata.Backend.Ramp -> {
                    logMetadata["rampEnvironment"] = metadata.rampEnvironment
                    PWRampRequestBuilder(metadata.publisherId, metadata.appId, metadata.rampEnvironment)
                }
                PWConfigFileMetadata.Backend.S3 -> PWS3RequestBuilder(metadata.publisherId, metadata.appId, metadata.version)
                PWConfigFileMetadata.Backend.Git -> {
                    // Git branch and token are logged only when set (the token masked, as it is a
                    // secret), and are passed on as empty strings when null.
                    metadata.gitBranch?.let { logMetadata["gitBranch"] = it }
                    metadata.gitToken?.let { logMetadata["gitToken"] = "***" }
                    PWGitRequestBuilder(metadata.publisherId, metadata.appId, metadata.version, metadata.gitBranch ?: "", metadata.gitToken ?: "")
                }
            }

            val httpDataLoader: PWDataLoaderInterface = PWHttpDataLoader(builder)
            // The retrier wraps only the first load; the cache renew path uses the bare HTTP
            // loader, so a failed renew is not retried.
            var dataLoader: PWDataLoaderInterface = PWDataLoaderRetrier(httpDataLoader, -1, 20L)

            // Skipping the cache means every load goes through the retrier to the network and
            // nothing is read from or written to the file cache.
            if (!metadata.skipCache) {
                dataLoader = PWCachedDataLoader(context,
                    dataLoader = dataLoader,
                    renewDataLoader = httpDataLoader)
            }

            val configParser = if (metadata.oldFormat) {
                PWPlatformConfigParser()
            } else {
                // The new format is parsed by the Ramp parser and then adapted to the platform
                // config, with access to the metadata.
                PWRampToPlatformAdapterConfigParser(rampConfigParser = PWRampConfigParser(), metadata = metadata)
            }

            PWNotifier.notifyEvent("configMetadata", data = logMetadata)
            return PWConfigLoader(dataLoader, configParser)
        }
    }
    /**
     * Load config file from PW backend
     * @param handler handler called once config is retrieved and parsed
     */
    override fun loadConfig(handler: (PWConfig?) -> Unit) {
        val reference = WeakReference(this)
        dataLoader.loadConfigData { jsonString, _ ->
            if (jsonString != null) {
                // If this loader has been released, the parser is never reached and the handler is
                // not called at all.
                reference.get()?.configParser?.parseConfig(jsonString, handler)
            } else {
                // Missing data reports null to the caller.
                handler(null)
            }

        }
    }
}
