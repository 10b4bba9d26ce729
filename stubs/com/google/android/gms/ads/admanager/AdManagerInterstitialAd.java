// Stand-in for Google Mobile Ads' AdManagerInterstitialAd, written from this project's calls;
// loading and showing are AdScreen's (see its header).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdScreen;
import com.google.android.gms.ads.ResponseInfo;

public class AdManagerInterstitialAd extends AdScreen {
    private AdManagerInterstitialAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        serve(adUnitId, request, callback, AdManagerInterstitialAd::new);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
