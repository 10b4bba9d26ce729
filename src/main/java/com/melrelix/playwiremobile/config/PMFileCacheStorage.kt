/*
 * Reads, writes and deletes plain text files by name inside the app's cache directory, which the
 * system may clear.
 */
package com.melrelix.playwiremobile.config

import android.content.Context
import java.io.File
import java.io.IOException

internal class PMFileCacheStorage : PMCacheStorageInterface {

    @Throws(IOException::class)
    override fun readFile(context: Context, filename: String): String? {
        // A missing file yields null instead of an exception.
        val file = File(context.cacheDir, filename).takeIf { it.exists() }
        return file?.bufferedReader()?.use { it.readText() }
    }

    @Throws(IOException::class)
    override fun writeFile(context: Context, filename: String, contents: String) {
        val file = File(context.cacheDir, filename)
        file.writeText(contents)
    }

    override fun removeFile(context: Context, filename: String) {
        // The delete result is ignored, so a missing file is not an error.
        File(context.cacheDir, filename).delete()
    }
}
