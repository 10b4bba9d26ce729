/*
 * Stand-in for the IMA SDK's AdsRequest, written from this project's calls, not from the maker's code.
 * The stand-in plays ads without pausing content, so it never polls the content progress provider.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    private String adTagUrl;

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setContentProgressProvider(ContentProgressProvider contentProgressProvider) {
    }
}
