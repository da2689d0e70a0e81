// Stand-in for multisnaprecyclerview's OnSnapListener: told the item a MultiSnapRecyclerView came to rest on.
package com.takusemba.multisnaprecyclerview;

public interface OnSnapListener {
    void snapped(int position);
}
