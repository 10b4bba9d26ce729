// Stand-in for Google Mobile Ads' AdSize, written from this project's calls: a size in dp, its
// pixel size from the display density, and the adaptive sizes, computed by this simple rule:
//   - anchored adaptive: the given width, height = width * 0.15 kept within 50..90 dp;
//   - inline adaptive: the given width, height = the screen's height in dp in that orientation
//     (the most an inline banner may take), at least 50 dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The context is ignored here; the SDK's anchored height also depends on the device.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
    }

    public static AdSize getPortraitInlineAdaptiveBannerAdSize(Context context, int width) {
        return inline(width, Math.max(screenDp(context, true), screenDp(context, false)));
    }

    public static AdSize getLandscapeInlineAdaptiveBannerAdSize(Context context, int width) {
        return inline(width, Math.min(screenDp(context, true), screenDp(context, false)));
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? getLandscapeInlineAdaptiveBannerAdSize(context, width)
                : getPortraitInlineAdaptiveBannerAdSize(context, width);
    }

    private static AdSize inline(int width, int maxHeight) {
        return new AdSize(width, Math.max(50, maxHeight));
    }

    private static int screenDp(Context context, boolean widthSide) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round((widthSide ? metrics.widthPixels : metrics.heightPixels) / metrics.density);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() { return width * 31 + height; }

    @Override
    public String toString() { return width + "x" + height; }
}
