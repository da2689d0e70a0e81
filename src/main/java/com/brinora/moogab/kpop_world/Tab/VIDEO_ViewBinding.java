/*
 * Binds and releases this tab's three layout views: the constructor looks each one up by id in the
 * inflated view and assigns it to the tab's field, and unbind clears those fields and its own
 * target. A second unbind throws, because target is already null after the first one.
 */
package com.brinora.moogab.kpop_world.Tab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinora.moogab.kpop_world.R;

public class VIDEO_ViewBinding implements Unbinder {

    private VIDEO target;

    public VIDEO_ViewBinding(VIDEO target, View source) {
        this.target = target;

        target.contentsCup = Utils.findRequiredViewAsType(source, R.id.contents_cup, "field 'contentsCup'", LinearLayout.class);
        target.contentsScroll = Utils.findRequiredViewAsType(source, R.id.contents_scrollview, "field 'contentsScroll'", ScrollView.class);
        target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        VIDEO target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.contentsCup = null;
        target.contentsScroll = null;
        target.loadingBar = null;
    }

}
