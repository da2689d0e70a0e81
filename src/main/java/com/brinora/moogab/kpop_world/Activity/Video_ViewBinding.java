/*
 * Links Video's four view fields to views found by id in a source view (by default the activity
 * window's decor view) and sets those fields back to null on unbind. Every lookup is required, and
 * the string argument names the field that the id belongs to.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinora.moogab.kpop_world.R;

public class Video_ViewBinding implements Unbinder {
  private Video target;

  public Video_ViewBinding(Video target) {
    this(target, target.getWindow().getDecorView());
  }

  public Video_ViewBinding(Video target, View source) {
    this.target = target;

    target.bottomView = Utils.findRequiredView(source, R.id.bottomBar, "field 'bottomView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.goToTop = Utils.findRequiredViewAsType(source, R.id.goToTop, "field 'goToTop'", FloatingActionButton.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    Video target = this.target;
    // The cleared target doubles as a flag, so a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomView = null;
    target.recyclerView = null;
    target.goToTop = null;
    target.loadingBar = null;
  }
}
