/*
 * Builds and runs the configuration pipeline. create picks a request builder from the metadata
 * backend, wraps it in an HTTP loader, a retrier and a cache loader, and pairs the result with
 * PMConfigParser. loadConfig pulls raw text from that chain, then hands it to the parser, or
 * reports null when no text arrives.
 */
package com.melrelix.playwiremobile.config

import android.content.Context
import com.melrelix.playwiremobile.PMMetadata
import java.lang.ref.WeakReference

/**
 * Loader for the RallavelMobile configuration.
 * Configuration data is loaded by a loader object (instance of PMDataLoaderInterface) and then parsed
 * by a PMConfigParserInterface object.
 */
class PMConfigLoader(
    private val dataLoader: PMDataLoaderInterface, /* Configuration data loader */
    private val configParser: PMConfigParserInterface /* Configuration parser */
) : PMConfigLoaderInterface {

    companion object {

        /**
         * Prepare a PMConfigLoader object
         *
         * @param context Application context
         * @param metadata RallavelMobile metadata
         * @return Prepared PMConfigLoader object
         */
        fun create(context: Context, metadata: PMMetadata): PMConfigLoaderInterface {
            val parameters = mutableMapOf<String, Any?>(
                "publisher" to metadata.publisher,
                "app" to metadata.application,
                "version" to metadata.version,
                "backend" to metadata.backend,
                "skip-cache" to metadata.skipCache,
                "format" to "Native",
            )

            // The when is used as a value without an else branch, so each Backend case needs a
            // builder here. S3 and Git take a version, while Ramp takes a ramp environment
            // instead.
            val requestBuilder: PMHttpDataUrlRequestBuilderInterface = when (metadata.backend) {
                PMMetadata.Backend.S3 -> PMS3RequestBuilder(
                    metadata.publisher,
                    metadata.application,
                    metadata.version,
                )

                PMMetadata.Backend.Git -> {
                    parameters.putAll(
                        listOf(
                            "git-branch" to metadata.gitBranch,
                            "git-token" to metadata.gitToken
                        )
                    )
                    PMGitRequestBuilder(
                        metadata.publisher,
                        metadata.application,
                        metadata.version,
                        metadata.gitBranch,
                        metadata.gitToken,
                    )
                }

                PMMetadata.Backend.Ramp -> PMRampRequestBuilder(
                    metadata.publisher,
                    metadata.application,
                    metadata.rampEnvironment,
                )
            }

            // The retrier wraps this loader, but the cache's renewal path calls it directly, so a
            // cache refresh makes a single request without going through the retrier.
            val httpDataLoader = PMHttpDataLoader(requestBuilder)

            // Retry the HTTP loader without limit, 20 units apart
            val retrierDataLoader = PMDataLoaderRetrier(httpDataLoader, -1, 20L)

            // With no cached text the cache loader falls back to the retrying loader. Otherwise it
            // returns the cached text at once, then refreshes the cache through the HTTP loader.
            val dataLoader = PMCachedDataLoader(
                context,
                dataLoader = retrierDataLoader,
                renewDataLoader = httpDataLoader
            )

            // With skipCache set, loads go straight to the retrying loader, so loadConfig neither
            // reads nor updates the file cache.
            return PMConfigLoader(
                if (metadata.skipCache) retrierDataLoader else dataLoader,
                PMConfigParser(),
            )
        }
    }

    override fun loadConfig(handler: (PMConfig?) -> Unit) {
        // If this loader is gone when data arrives, non-null data is dropped and handler is never
        // called. Null data still reaches handler(null).
        val weakSelf = WeakReference(this)

        // The fatal flag is ignored. Only the presence of text decides between parsing and
        // reporting null.
        dataLoader.loadConfigData { data: String?, _: Boolean ->
            if (data != null) {
                weakSelf.get()?.configParser?.parseConfigData(data, handler)
            } else {
                handler(null)
            }
        }
    }
}
