package com.melrelix.playwiremobile.config

import android.content.Context

/**
 * Interface for storage of the file cache
 */
interface PMCacheStorageInterface {

    /**
     * Read a file from storage
     *
     * @param context Application context
     * @param filename Path of file to read
     * @return Read file
     */
    @Throws(Exception::class)
    fun readFile(context: Context, filename: String): String?

    /**
     * Write a file to storage
     *
     * @param context Application context
     * @param filename Path of file to save
     * @param contents File contents
     */
    @Throws(Exception::class)
    fun writeFile(context: Context, filename: String, contents: String)

    /**
     * Remove a file from storage
     *
     * @param context Application context
     * @param filename Path of file to remove
     */
    @Throws(Exception::class)
    fun removeFile(context: Context, filename: String)
}
