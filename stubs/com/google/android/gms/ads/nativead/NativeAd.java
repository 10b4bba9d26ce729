// Stand-in for Google Mobile Ads' NativeAd, written from this project's calls: the assets of a
// native ad that AdLoader served. They are plain: the headline names the ad unit's last path
// segment, the icon and main image are solid placeholders. A click on the call-to-action view
// of a NativeAdView showing the ad calls the loader's AdListener (onAdClicked, onAdOpened).
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final String headline;
    private final ResponseInfo responseInfo;
    private final AdListener listener;
    private final Image icon = new Image(new ColorDrawable(Color.rgb(52, 168, 83)));
    private final MediaContent mediaContent = new MediaContent(new ColorDrawable(Color.rgb(66, 133, 244)));
    private boolean destroyed;

    public NativeAd(String adUnitId, ResponseInfo responseInfo, AdListener listener) {
        this.headline = "Ad: " + adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
        this.responseInfo = responseInfo;
        this.listener = listener;
    }

    public String getHeadline() { return headline; }

    public String getCallToAction() { return "Open"; }

    public String getAdvertiser() { return "Stand-in advertiser"; }

    public Image getIcon() { return icon; }

    /**
     * The rating is always 4.5 here; the SDK gives null when the ad carries no rating.
     */
    public Double getStarRating() { return 4.5; }

    public MediaContent getMediaContent() { return mediaContent; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void destroy() { destroyed = true; }

    void click() {
        if (listener != null && !destroyed) {
            listener.onAdClicked();
            listener.onAdOpened();
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() { return drawable; }
    }
}
