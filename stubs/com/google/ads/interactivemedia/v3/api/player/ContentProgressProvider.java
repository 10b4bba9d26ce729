/*
 * Stand-in for the IMA SDK's player.ContentProgressProvider, written from this project's calls, not from the maker's code.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
