// Stand-in for MagicIndicator's MagicIndicator: holds a CommonNavigator and passes page events to it.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, which takes any IPagerNavigator and calls attach and detach hooks rather
     * than build.
     */
    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView(navigator, -1, -1);
        navigator.build();
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
        navigator.onPageScrolled(position, offset, offsetPixels);
    }

    public void onPageSelected(int position) {
        navigator.onPageSelected(position);
    }
}
