/*
 * Connects six views of a BoardViewer screen to its fields and clears them again. The constructor
 * looks each view up by id under a source view and writes it into a field of the target, and
 * unbind nulls those same fields. The single-argument constructor searches the whole window's
 * decor view. unbind must run at most once per binding, since the target reference is dropped on
 * the first call.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinora.moogab.kpop_world.R;

public class BoardViewer_ViewBinding implements Unbinder {
  private BoardViewer target;

  public BoardViewer_ViewBinding(BoardViewer target) {
    // Uses the activity's window decor view as the root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public BoardViewer_ViewBinding(BoardViewer target, View source) {
    this.target = target;

    // The quoted text names the field, so an error raised for a missing id can say which binding
    // failed; the AsType variants also cast the view to the given class.
    target.replyCupBlinder = Utils.findRequiredView(source, R.id.replyCup_blinder, "field 'replyCupBlinder'");
    target.blind = Utils.findRequiredView(source, R.id.blind, "field 'blind'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.myProfilePhoto = Utils.findRequiredViewAsType(source, R.id.myProfilePhoto, "field 'myProfilePhoto'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.sendReplyLoadingBar = Utils.findRequiredViewAsType(source, R.id.sendReplyLoadingBar, "field 'sendReplyLoadingBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BoardViewer target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the activity is no longer held once the views are
    // released.
    this.target = null;

    target.replyCupBlinder = null;
    target.blind = null;
    target.mRefreshLayout = null;
    target.myProfilePhoto = null;
    target.listView = null;
    target.sendReplyLoadingBar = null;
  }
}
