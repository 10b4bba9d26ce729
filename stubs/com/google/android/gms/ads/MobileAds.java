// Stand-in for Google Mobile Ads' MobileAds, written from this project's calls: initialize
// answers its listener on the main looper with a ready status; the request configuration is
// kept so a run can read it.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAdServer.post(() -> {
            if (listener != null) listener.onInitializationComplete(new InitializationStatus());
        });
    }

    public static RequestConfiguration getRequestConfiguration() { return requestConfiguration; }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
