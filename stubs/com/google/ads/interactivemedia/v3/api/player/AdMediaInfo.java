/*
 * Stand-in for the IMA SDK's player.AdMediaInfo, written from this project's calls, not from the maker's code.
 */
package com.google.ads.interactivemedia.v3.api.player;

public class AdMediaInfo {
    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
