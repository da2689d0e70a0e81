// Stand-in for the AdMob 19.x UnifiedNativeAd: a placeholder ad headed "Ad" with a grey image (no ad service here).
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    public String getHeadline() {
        return "Ad";
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(new NativeAd.Image());
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
