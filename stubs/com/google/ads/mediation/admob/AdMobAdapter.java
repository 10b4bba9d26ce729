// Stand-in for Google Mobile Ads' AdMobAdapter, written from this project's calls: only its class
// is used, as the key of the request's network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
