/*
 * Reports the scroll direction on each scroll callback and asks subclasses to load more once the
 * last visible row is within five of the end. loadedCount limits onLoadMore to one call per list
 * size, and onDataCleared resets it when the list is emptied.
 */
package com.brinora.moogab.kpop_world.Adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 5;

    // item count when onLoadMore last ran; it runs again only once the list has grown past it
    private int loadedCount = 0;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) onScrollDown();
        else if (dy < 0) onScrollUp();

        // The layout manager must be a LinearLayoutManager, or this cast throws.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = manager.getItemCount();
        // For example, with 20 items, reaching position 15 gives 15 + 5 >= 20, so onLoadMore runs
        // and loadedCount becomes 20. It stays quiet until the count passes 20.
        if (itemCount > loadedCount && manager.findLastVisibleItemPosition() + THRESHOLD >= itemCount) {
            loadedCount = itemCount;
            onLoadMore();
        }
    }

    public void onDataCleared() {
        loadedCount = 0;
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    public abstract void onLoadMore();
}
