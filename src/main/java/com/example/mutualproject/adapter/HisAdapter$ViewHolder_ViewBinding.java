/*
 * Binds a HisAdapter.ViewHolder to its row: the constructor finds the time_number text and the
 * collect_recy_content list inside the given row view and stores them in the holder. unbind clears
 * both holder fields and the stored target.
 */
package com.example.mutualproject.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;

public class HisAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HisAdapter.ViewHolder target;

  @UiThread
  public HisAdapter$ViewHolder_ViewBinding(HisAdapter.ViewHolder target, View source) {
    this.target = target;

    target.timeNumber = Utils.findRequiredViewAsType(source, R.id.time_number, "field 'timeNumber'", TextView.class);
    target.collectRecyContent = Utils.findRequiredViewAsType(source, R.id.collect_recy_content, "field 'collectRecyContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HisAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeNumber = null;
    target.collectRecyContent = null;
  }
}
