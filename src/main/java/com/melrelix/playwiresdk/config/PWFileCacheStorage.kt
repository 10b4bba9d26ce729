/*
 * Reads, writes and deletes named text files in the app's cache directory. Each call builds a new
 * File from the context's cacheDir, so no state is kept between calls.
 */
package com.melrelix.playwiresdk.config

import android.content.Context
import com.melrelix.playwiremobile.config.PMCacheStorageInterface
import java.io.BufferedReader
import java.io.File

internal class PWFileCacheStorage: PMCacheStorageInterface
{
    override fun readFile(context: Context, filename: String): String?
    {
        val lFile = File(context.cacheDir, filename)

        // A missing file gives null instead of an exception; use closes the reader once readText
        // finishes.
        val lReader: BufferedReader? = if (lFile.exists()) lFile.bufferedReader() else null

        return lReader?.use { it.readText() }
    }

    override fun writeFile(context: Context, filename: String, contents: String)
    {
        val lFile = File(context.cacheDir, filename)

        // writeText replaces any existing file with the same name.
        lFile.writeText(contents)
    }

    override fun removeFile(context: Context, filename: String)
    {
        val lFile = File(context.cacheDir, filename)

        lFile.delete()
    }
}
