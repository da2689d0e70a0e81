// Stand-in for viewpagerheaderlayout's ScrollingViewDelegate: asks a scrolling view whether it can scroll.
package com.sw926.viewpagerheaderlayout;

import android.view.View;

public class ScrollingViewDelegate {
    public static boolean canScrollVertical(View view, int direction) {
        return view.canScrollVertically(direction);
    }
}
