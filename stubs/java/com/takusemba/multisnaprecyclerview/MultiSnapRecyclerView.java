// Stand-in for multisnaprecyclerview's MultiSnapRecyclerView: a horizontal androidx RecyclerView that snaps to item starts.
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MultiSnapRecyclerView extends RecyclerView {
    private OnSnapListener listener;

    public MultiSnapRecyclerView(Context context) {
        super(context);
    }

    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSnapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    /**
     * Always snaps the nearest item's start to the left edge; the real view honours its snap
     * gravity and snap count attributes.
     */
    @Override
    public void onScrollStateChanged(int state) {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        View view = manager.findViewByPosition(position);
        if (state != SCROLL_STATE_IDLE || view == null) {
            return;
        }
        if (-view.getLeft() > view.getWidth() / 2 && manager.findViewByPosition(position + 1) != null) {
            view = manager.findViewByPosition(++position);
        }
        int dx = view.getLeft();
        if (dx != 0 && canScrollHorizontally(dx)) {
            smoothScrollBy(dx, 0);
        } else if (listener != null) {
            listener.snapped(position);
        }
    }
}
