/*
 * Stand-in for the IMA SDK's player.VideoProgressUpdate, written from this project's calls, not from the maker's code.
 * Nothing in the stand-in reads a progress, so it keeps none.
 */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    /**
     * Both arguments are dropped; the IMA SDK's class keeps them for its getters.
     */
    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
