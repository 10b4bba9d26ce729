// Stand-in for Google Mobile Ads' AdManagerAdView, written from this project's calls: a
// BaseAdView that takes several ad sizes (the first one is served, see BaseAdView).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) { setSizes(adSizes); }
}
