/*
 * Stand-in for the IMA SDK's AdPodInfo, written from this project's calls, not from the maker's code.
 * The player gets it with the ad and reads nothing from it, so it holds nothing.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdPodInfo {
    AdPodInfo() {
    }
}
