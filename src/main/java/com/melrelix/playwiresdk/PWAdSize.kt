package com.melrelix.playwiresdk

/**
 * An ad size in density-independent pixels.
 */
data class PWAdSize(
    val width: Int,
    val height: Int
)
