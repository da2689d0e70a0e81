// Stand-in for the AdMob 19.x banner AdView: a plain grey box reading "Ad" (no ad service here).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize size = new AdSize(-1, 50);

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("adSize") && attrs.getAttributeValue(i).equals("BANNER"))
                size = new AdSize(320, 50);
        }
    }

    public void setAdSize(AdSize adSize) {
        size = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Shows a grey "Ad" box at once instead of requesting an ad, and never fails.
     */
    public void loadAd(AdRequest request) {
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.LTGRAY);
        float d = getResources().getDisplayMetrics().density;
        removeAllViews();
        addView(text, new LayoutParams(size.width < 0 ? -1 : (int) (size.width * d), (int) (size.height * d)));
    }
}
