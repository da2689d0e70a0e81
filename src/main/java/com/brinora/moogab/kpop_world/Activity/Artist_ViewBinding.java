/*
 * Connects the annotated view fields of an Artist to views found under a source view, by default
 * the window's decor view, and sends clicks on the wiki icon to onWikiOpen. The constructor does
 * all lookups at once, so a missing or wrongly typed view fails there. unbind clears the same
 * fields and removes the click listener, and it may run only once.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinora.moogab.kpop_world.R;

public class Artist_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private Artist target;

  private View artistWikiView;

  public Artist_ViewBinding(Artist target) {
    this(target, target.getWindow().getDecorView());
  }

  public Artist_ViewBinding(final Artist target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.artist_container, "field 'container'", ConstraintLayout.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", ProgressBar.class);
    target.actionWrite = Utils.findRequiredViewAsType(source, R.id.write, "field 'actionWrite'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.artist_wiki, "field 'artistWiki' and method 'onWikiOpen'");
    target.artistWiki = Utils.castView(view, R.id.artist_wiki, "field 'artistWiki'", ImageView.class);
    artistWikiView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap opens the wiki
    // dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWikiOpen();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    Artist target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.loadingBar = null;
    target.actionWrite = null;
    target.artistWiki = null;
    target.mRefreshLayout = null;

    // The view is kept in its own field only so that its listener can be removed here.
    artistWikiView.setOnClickListener(null);
    artistWikiView = null;
  }
}
