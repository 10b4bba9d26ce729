/*
 * Stand-in for the IMA SDK's AdErrorEvent, written from this project's calls, not from the maker's code.
 * The app only hears that an error happened, so the event carries nothing.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdErrorEvent() {
    }
}
