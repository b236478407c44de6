/*
 * Binds HistortFragment's four view fields (the list, the image, the text and the empty-state
 * layout) from the inflated layout, and clears them later. The constructor looks up each id and
 * casts the view, failing at once if a view is missing or has another type. unbind sets all four
 * fields to null and throws on a second call.
 */
package com.example.mutualproject.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class HistortFragment_ViewBinding implements Unbinder {
  private HistortFragment target;

  @UiThread
  public HistortFragment_ViewBinding(HistortFragment target, View source) {
    this.target = target;

    target.collectRecy = Utils.findRequiredViewAsType(source, R.id.collect_recy, "field 'collectRecy'", RecyclerView.class);
    target.tu = Utils.findRequiredViewAsType(source, R.id.tu, "field 'tu'", ImageView.class);
    target.tvWu = Utils.findRequiredViewAsType(source, R.id.tv_wu, "field 'tvWu'", TextView.class);
    target.layoutWu = Utils.findRequiredViewAsType(source, R.id.layout_wu, "field 'layoutWu'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistortFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting the target to null before the fields means any later unbind finds it null and
    // throws.
    this.target = null;

    target.collectRecy = null;
    target.tu = null;
    target.tvWu = null;
    target.layoutWu = null;
  }
}
