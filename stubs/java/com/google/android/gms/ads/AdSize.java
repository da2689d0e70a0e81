// Stand-in for the AdMob 19.x AdSize: a banner size in dp, width -1 for full width (no ad service here).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
