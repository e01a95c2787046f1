// Stand-in for Google Mobile Ads, which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize(width);
    }

    /** The width in dp; the stand-in's height is always 50 dp. */
    public int getWidth() {
        return width;
    }
}
