package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.util.TaskScheduler
import com.melrelix.playwiresdk.config.PWConfigLoaderExecutorInterface
import com.melrelix.playwiresdk.config.PWDataLoaderInterface
import com.melrelix.playwiresdk.config.PWGitRequestBuilder
import com.melrelix.playwiresdk.config.PWHttpDataUrlRequestBuilderInterface
import com.melrelix.playwiresdk.config.PWRampRequestBuilder
import com.melrelix.playwiresdk.config.PWS3RequestBuilder

// RallavelMobile loads its config file from the same backends, with the same request builders,
// as the Rallavel SDK (com.melrelix.playwiresdk.config).
typealias PMDataLoaderInterface = PWDataLoaderInterface
/**
 * These aliases are internal, so the Rallavel SDK builder types stay out of RallavelMobile's
 * public API. Only PMDataLoaderInterface is public.
 */
internal typealias PMHttpDataUrlRequestBuilderInterface = PWHttpDataUrlRequestBuilderInterface
internal typealias PMConfigLoaderExecutorInterface = PWConfigLoaderExecutorInterface
internal typealias PMS3RequestBuilder = PWS3RequestBuilder
internal typealias PMGitRequestBuilder = PWGitRequestBuilder
internal typealias PMRampRequestBuilder = PWRampRequestBuilder

/**
 * Runs a task after a delay; util/TaskScheduler is its implementation for both SDKs.
 */
internal interface PMTaskSchedulerInterface {
    /**
     * The task is handed to the scheduler; this interface fixes no time unit for interval.
     */
    fun scheduleTask(interval: Long, task: () -> Unit)
}
/**
 * Callers name PMTaskScheduler, so changing the scheduler means changing only this alias.
 */
internal typealias PMTaskScheduler = TaskScheduler
