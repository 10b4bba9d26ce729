package com.melrelix.playwiresdk.config

/// Set of metadata attributes that identify publisher config file
internal data class PWConfigFileMetadata(
    /// Publisher ID
    val publisherId: String,
    /// Publisher's app ID
    val appId: String,
    /// Publisher's app config version
    val version: String,
    /// Config backend
    val backend: Backend,
    /// Git branch
    val gitBranch: String?,
    /// Git access token
    val gitToken: String?,
    /// Ignore cached config files
    val skipCache: Boolean,
    /// Use old format instead of new format
    val oldFormat: Boolean,
    /// Ramp environment
    val rampEnvironment: RampEnvironment,
    // PreBid environment
    val prebidEnvironment: PrebidEnvironment
) {
    /**
     * Selects which request builder the config loader uses to fetch the config.
     */
    enum class Backend {
        Ramp,
        S3,
        Git
    }

    /**
     * Only read when the backend is Ramp.
     */
    enum class RampEnvironment {
        Staging,
        Production
    }

    /**
     * Not read by the config loader shown here.
     */
    enum class PrebidEnvironment {
        Dev,
        Production
    }
}
