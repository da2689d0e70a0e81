/*
 * Binds the Main activity's views to its fields and wires five clickable views to its methods,
 * using ButterKnife's Unbinder contract. The constructor looks up each view by id under one root,
 * stores it on the target, and attaches debounced click listeners that call back into target.
 * Views that carry a listener are also kept in this object's own fields, so that unbind can detach
 * those listeners and clear every reference. unbind may run only once after construction.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinora.moogab.kpop_world.R;

public class Main_ViewBinding implements Unbinder {
  private Main target;

  /**
   * Each of these holds a view that got a click listener, so unbind can remove it, even for views
   * like searchOpen that have no field on the target.
   */
  private View profileBtnView;

  private View goToTopView;

  private View blindView;

  private View searchOpenView;

  private View searchCloseView;

  public Main_ViewBinding(Main target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public Main_ViewBinding(final Main target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws at once, and the quoted text names the
    // field in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'container'", ConstraintLayout.class);
    target.bottomView = Utils.findRequiredView(source, R.id.main_bottom, "field 'bottomView'");
    target.ad_banner = Utils.findRequiredViewAsType(source, R.id.adView_main, "field 'ad_banner'", AdView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.vhl_viewpager, "field 'pager'", ViewPager.class);
    // One lookup serves both the profileBtn field and the goMyPage click, so the cast must also
    // succeed for the handler to be wired.
    view = Utils.findRequiredView(source, R.id.profileBtn, "field 'profileBtn' and method 'goMyPage'");
    target.profileBtn = Utils.castView(view, R.id.profileBtn, "field 'profileBtn'", ImageView.class);
    profileBtnView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so goMyPage is
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMyPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.goToTop, "field 'goToTop' and method 'goToTop'");
    target.goToTop = Utils.castView(view, R.id.goToTop, "field 'goToTop'", FloatingActionButton.class);
    goToTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToTop();
      }
    });
    // blind is kept as a plain View, and a tap on it cancels the search.
    view = Utils.findRequiredView(source, R.id.main_blind, "field 'blind' and method 'cancelSearch'");
    target.blind = view;
    blindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSearch();
      }
    });
    target.searchFieldMusic = Utils.findRequiredView(source, R.id.main_search_music, "field 'searchFieldMusic'");
    target.searchFieldDance = Utils.findRequiredView(source, R.id.main_search_dance, "field 'searchFieldDance'");
    target.searchFieldKaraoke = Utils.findRequiredView(source, R.id.main_search_karaoke, "field 'searchFieldKaraoke'");
    // searchOpen and searchClose have no field on the target and are reachable only through this
    // binding.
    view = Utils.findRequiredView(source, R.id.main_search_open, "method 'searchOpen'");
    searchOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_search_close, "method 'searchClose'");
    searchCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClose();
      }
    });
  }

  @Override
  public void unbind() {
    Main target = this.target;
    // target is cleared before anything else, so a second call fails here instead of running
    // setOnClickListener on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.bottomView = null;
    target.ad_banner = null;
    target.mRefreshLayout = null;
    target.pager = null;
    target.profileBtn = null;
    target.goToTop = null;
    target.blind = null;
    target.searchFieldMusic = null;
    target.searchFieldDance = null;
    target.searchFieldKaraoke = null;

    // The anonymous listeners capture target, so detaching them lets the activity be released
    // while the views are still alive.
    profileBtnView.setOnClickListener(null);
    profileBtnView = null;
    goToTopView.setOnClickListener(null);
    goToTopView = null;
    blindView.setOnClickListener(null);
    blindView = null;
    searchOpenView.setOnClickListener(null);
    searchOpenView = null;
    searchCloseView.setOnClickListener(null);
    searchCloseView = null;
  }
}
