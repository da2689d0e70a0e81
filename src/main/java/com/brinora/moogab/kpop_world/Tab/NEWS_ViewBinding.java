/*
 * Fills the recyclerView and loadingBar fields of NEWS with views found by id under the given
 * source view, and unbind later sets both fields back to null.
 */
package com.brinora.moogab.kpop_world.Tab;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinora.moogab.kpop_world.R;

public class NEWS_ViewBinding implements Unbinder {
  private NEWS target;

  public NEWS_ViewBinding(NEWS target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tab_news_recycler, "field 'recyclerView'", RecyclerView.class);
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NEWS target = this.target;
    // The target is cleared below, so a second unbind finds it null and throws; each binding can
    // be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingBar = null;
  }
}
