/*
 * Stand-in for the IMA SDK's AdError, written from this project's calls, not from the maker's code.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    AdError(String message) {
        super(message);
    }
}
