/*
 * A single nullable string that implementations may persist when it is set.
 */
package com.melrelix.playwiremobile.config

interface PMFileCacheInterface {
    var cache: String?
}
