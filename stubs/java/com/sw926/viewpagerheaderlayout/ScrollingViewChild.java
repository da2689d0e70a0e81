// Stand-in for viewpagerheaderlayout's ScrollingViewChild: a page that says whether its content can scroll.
package com.sw926.viewpagerheaderlayout;

public interface ScrollingViewChild {
    boolean canChildScrollVertically(int direction);
}
