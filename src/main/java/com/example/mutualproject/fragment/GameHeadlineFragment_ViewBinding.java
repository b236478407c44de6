/*
 * Binds GameHeadlineFragment's two view fields from a layout root and clears them again. The
 * constructor looks up each id and casts the view, failing at once if a view is missing or has
 * another type. unbind sets both fields to null and refuses a second call.
 */
package com.example.mutualproject.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.liaoinstan.springview.widget.SpringView;

public class GameHeadlineFragment_ViewBinding implements Unbinder {
  private GameHeadlineFragment target;

  @UiThread
  public GameHeadlineFragment_ViewBinding(GameHeadlineFragment target, View source) {
    this.target = target;

    target.headlineRecylerView = Utils.findRequiredViewAsType(source, R.id.headline_recylerView, "field 'headlineRecylerView'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView_head, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameHeadlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.headlineRecylerView = null;
    target.springView = null;
  }
}
