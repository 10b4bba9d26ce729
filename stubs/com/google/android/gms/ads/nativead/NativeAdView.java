// Stand-in for Google Mobile Ads' NativeAdView, written from this project's calls: a FrameLayout
// that knows its call-to-action and media views and the native ad they show; a click on its
// call-to-action view is reported to the ad (see NativeAd). The other asset views take no part.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {}

    public void setIconView(View view) {}

    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View view) {
        if (callToActionView != null) callToActionView.setOnClickListener(null);
        callToActionView = view;
        if (view != null) {
            view.setOnClickListener(v -> {
                if (nativeAd != null) nativeAd.click();
            });
        }
    }

    public void setAdvertiserView(View view) {}

    public void setStarRatingView(View view) {}

    public MediaView getMediaView() { return mediaView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public NativeAd getNativeAd() { return nativeAd; }

    /** Also hands the ad's media content to the media view, if one is set. */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (mediaView != null && nativeAd != null) mediaView.setMediaContent(nativeAd.getMediaContent());
    }

    /**
     * Here destroy only forgets the ad, unlike the SDK's, which destroys the ad view itself.
     */
    public void destroy() { nativeAd = null; }
}
