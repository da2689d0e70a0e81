// Stand-in for viewpagerheaderlayout's ViewPagerHeaderLayout: the layout around the header (vhl_content) and the
// pager (vhl_viewpager). It can scroll vertically while the pager's shown page, a ScrollingViewChild, can.
package com.sw926.viewpagerheaderlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHeaderLayout extends LinearLayout {
    private ViewPager pager;

    public ViewPagerHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = findViewById(getResources().getIdentifier("vhl_viewpager", "id", getContext().getPackageName()));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page instanceof ScrollingViewChild ? ((ScrollingViewChild) page).canChildScrollVertically(direction)
                : super.canScrollVertically(direction);
    }
}
