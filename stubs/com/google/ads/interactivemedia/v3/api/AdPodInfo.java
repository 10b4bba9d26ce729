/*
 * Stand-in for the IMA SDK's AdPodInfo, written from this project's calls, not from the maker's code.
 * The stand-in serves one ad per request; maxDuration is its VAST Duration in seconds.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdPodInfo {
    private final double maxDuration;

    AdPodInfo(double maxDuration) {
        this.maxDuration = maxDuration;
    }

    public double getMaxDuration() {
        return maxDuration;
    }
}
