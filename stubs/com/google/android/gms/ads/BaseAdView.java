// Stand-in for Google Mobile Ads' BaseAdView, written from this project's calls: a banner view.
// loadAd answers on the main looper by StandInAdServer's rule (a view with no ad size fails with
// code 1 as well): on fill the view shows a plain placeholder creative of its ad size (the first
// size set) and its AdListener gets onAdLoaded then onAdImpression; else onAdFailedToLoad.
// A click on the creative calls onAdClicked and onAdOpened. A destroyed view gets no more events.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAdView extends ViewGroup {
    private String adUnitId;
    private AdListener adListener;
    private AdSize[] adSizes = new AdSize[0];
    private ResponseInfo responseInfo;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    // Kotlin's `view.adUnitId = ...` and `view.adListener = ...` need the getters as well as the setters.
    public String getAdUnitId() { return adUnitId; }

    /**
     * A second set is kept here; the SDK throws IllegalStateException.
     */
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public AdSize getAdSize() { return adSizes.length > 0 ? adSizes[0] : null; }

    protected void setSizes(AdSize... adSizes) { this.adSizes = adSizes.clone(); }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    /**
     * With no ad size or ad unit id, this fails through the listener; the SDK throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        LoadAdError checked = StandInAdServer.check(adUnitId, request);
        LoadAdError error = checked == null && getAdSize() == null
                ? new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Ad size not set", null) : checked;
        StandInAdServer.post(() -> {
            if (destroyed) return;
            if (error == null) fill();
            if (adListener == null) return;
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            adListener.onAdLoaded();
            adListener.onAdImpression();
        });
    }

    /** Takes a new response and shows its placeholder creative. */
    void fill() {
        responseInfo = StandInAdServer.response();
        removeAllViews();
        View creative = new View(getContext());
        creative.setBackgroundColor(Color.rgb(66, 133, 244));
        creative.setOnClickListener(v -> {
            if (adListener != null && !destroyed) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
        addView(creative);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdSize size = getAdSize();
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = size.getWidthInPixels(getContext());
        int height = size.getHeightInPixels(getContext());
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
