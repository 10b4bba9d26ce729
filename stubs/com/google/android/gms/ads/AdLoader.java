// Stand-in for Google Mobile Ads' AdLoader, written from this project's calls. loadAd answers on
// the main looper by StandInAdServer's rule (see its header). On fill, the format served is a
// native ad when only native is asked for, or when both are and the ad unit's last path segment
// contains "native" (any case); else an AdManagerAdView of the first size given (no format asked,
// or a banner with no size, fails with code 1). The format's listener gets the ad, then the
// AdListener gets onAdLoaded and onAdImpression; on an error, onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import java.util.Locale;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        Builder b = builder;
        LoadAdError error = StandInAdServer.check(b.adUnitId, request);
        boolean bannerAsked = b.bannerListener != null && b.sizes.length > 0;
        boolean nativeServed = b.nativeListener != null && (!bannerAsked
                || (error == null && StandInAdServer.lastSegment(b.adUnitId).toLowerCase(Locale.ROOT).contains("native")));
        if (error == null && !nativeServed && !bannerAsked) {
            error = new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "No ad format with a size asked for", null);
        }
        LoadAdError answer = error;
        StandInAdServer.post(() -> {
            AdListener listener = b.adListener;
            if (answer != null) {
                if (listener != null) listener.onAdFailedToLoad(answer);
                return;
            }
            if (nativeServed) {
                b.nativeListener.onNativeAdLoaded(new NativeAd(b.adUnitId, StandInAdServer.response(), listener));
            } else {
                AdManagerAdView view = new AdManagerAdView(b.context);
                view.setAdUnitId(b.adUnitId);
                view.setAdSizes(b.sizes);
                view.setAdListener(listener);
                ((BaseAdView) view).fill();
                b.bannerListener.onAdManagerAdViewLoaded(view);
            }
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private OnAdManagerAdViewLoadedListener bannerListener;
        private AdSize[] sizes = new AdSize[0];
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... adSizes) {
            this.bannerListener = listener;
            this.sizes = adSizes.clone();
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are ignored here; the SDK applies them to the native ads it serves.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
