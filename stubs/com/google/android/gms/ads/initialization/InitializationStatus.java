// Stand-in for Google Mobile Ads' InitializationStatus, written from this project's calls: the
// stand-in has no adapters, so its own entry is the one status, always ready.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    private final Map<String, String> adapterStatusMap =
            Collections.singletonMap("com.google.android.gms.ads.MobileAds", "READY");

    @Override
    public String toString() {
        return adapterStatusMap.toString();
    }
}
