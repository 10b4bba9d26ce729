package com.melrelix.playwiremobile

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.melrelix.playwiresdk.config.PWConfigFileMetadata
import java.util.Locale

/**
 * Identifies the RallavelMobile config file: publisher, application and config version, plus the
 * backend settings the app declares in its manifest meta-data (the same PWInit... keys the
 * Rallavel SDK reads).
 */
class PMMetadata(context: Context, val publisher: String, val application: String, val version: String) {

    /**
     * A meta-data value must match a name once its first letter is raised: "s3" gives S3 and "git"
     * gives Git, but "RAMP" fails and falls back to Ramp.
     */
    enum class Backend {
        Ramp,
        S3,
        Git
    }

    /**
     * With no meta-data the bundle is empty, so every setting takes its default.
     */
    private val bundle: Bundle = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
    ).metaData ?: Bundle()

    val skipCache: Boolean = bundle.getBoolean("PWInitSkipCache", false)
    val gitBranch: String? = bundle.getString("PWInitGitBranch")
    val gitToken: String? = bundle.getString("PWInitGitToken")

    // A missing or unknown name falls back to Ramp / Production; only the first letter is
    // capitalized, as for the Rallavel SDK.
    val backend: Backend = try {
        Backend.valueOf(capitalized("PWInitBackend"))
    } catch (e: Exception) {
        Backend.Ramp
    }

    /**
     * Same rule as backend, falling back to Production.
     */
    internal val rampEnvironment: PWConfigFileMetadata.RampEnvironment = try {
        PWConfigFileMetadata.RampEnvironment.valueOf(capitalized("PWInitRampEnvironment"))
    } catch (e: Exception) {
        PWConfigFileMetadata.RampEnvironment.Production
    }

    /**
     * A missing key never matches a name, so valueOf throws and the default is used.
     */
    private fun capitalized(key: String): String =
        (bundle.getString(key) ?: "").replaceFirstChar { it.uppercase(Locale.ROOT) }
}
