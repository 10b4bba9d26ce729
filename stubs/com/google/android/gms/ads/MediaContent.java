// Stand-in for Google Mobile Ads' MediaContent, written from this project's calls: a native ad's
// main image (a plain placeholder).
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public Drawable getMainImage() { return mainImage; }
}
