/*
 * Connects the completeLoadingBar progress view of a BoardWriter to its field and clears it again.
 * The one-argument constructor searches the activity's whole window, and unbind may run only once
 * because it drops the target.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinora.moogab.kpop_world.R;

public class BoardWriter_ViewBinding implements Unbinder {
  private BoardWriter target;

  public BoardWriter_ViewBinding(BoardWriter target) {
    this(target, target.getWindow().getDecorView());
  }

  public BoardWriter_ViewBinding(BoardWriter target, View source) {
    this.target = target;

    target.completeLoadingbar = Utils.findRequiredViewAsType(source, R.id.completeLoadingBar, "field 'completeLoadingbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BoardWriter target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completeLoadingbar = null;
  }
}
