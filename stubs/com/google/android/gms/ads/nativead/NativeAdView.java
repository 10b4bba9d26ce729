// Stand-in for Google Mobile Ads' NativeAdView, written from this project's calls: a FrameLayout
// that knows its asset views and the native ad they show; a click on its call-to-action view
// is reported to the ad (see NativeAd).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View iconView;
    private View callToActionView;
    private View advertiserView;
    private View starRatingView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() { return headlineView; }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getIconView() { return iconView; }

    public void setIconView(View view) { iconView = view; }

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

    public View getAdvertiserView() { return advertiserView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public View getStarRatingView() { return starRatingView; }

    public void setStarRatingView(View view) { starRatingView = view; }

    public MediaView getMediaView() { return mediaView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public NativeAd getNativeAd() { return nativeAd; }

    /** Also hands the ad's media content to the media view, if one is set. */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (mediaView != null && nativeAd != null) mediaView.setMediaContent(nativeAd.getMediaContent());
    }

    public void destroy() { nativeAd = null; }
}
