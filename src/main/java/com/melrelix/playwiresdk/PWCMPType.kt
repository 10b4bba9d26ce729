package com.melrelix.playwiresdk

/**
 * The consent management platform the SDK runs before it loads its config.
 */
enum class PWCMPType {
    GoogleUmp,
    AlreadyLaunched,
    /**
     * None runs no consent platform before the config loads.
     */
    None
}
