// Stand-in for the AdMob 19.x MobileAds: nothing to start (no ad service here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
