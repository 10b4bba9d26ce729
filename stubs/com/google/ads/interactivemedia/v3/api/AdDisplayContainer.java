/*
 * Stand-in for the IMA SDK's AdDisplayContainer, written from this project's calls, not from the maker's code.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    private final VideoAdPlayer player;

    AdDisplayContainer(VideoAdPlayer player) {
        this.player = player;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }
}
