// Stand-in for Google Mobile Ads' FullScreenContentCallback, written from this project's calls:
// AdScreen calls it as a show goes on; every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(AdError adError) {}
    public void onAdDismissedFullScreenContent() {}
    public void onAdImpression() {}
}
