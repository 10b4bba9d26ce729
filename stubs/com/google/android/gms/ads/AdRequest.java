// Stand-in for Google Mobile Ads' AdRequest, written from this project's calls: the base of
// AdManagerAdRequest, keeping the custom targeting and network extras it was built with.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle customTargeting;
    private final Map<Class<?>, Bundle> networkExtras;

    protected AdRequest(Bundle customTargeting, Map<Class<?>, Bundle> networkExtras) {
        this.customTargeting = new Bundle(customTargeting);
        this.networkExtras = new HashMap<>(networkExtras);
    }

    public Bundle getCustomTargeting() {
        return new Bundle(customTargeting);
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }
}
