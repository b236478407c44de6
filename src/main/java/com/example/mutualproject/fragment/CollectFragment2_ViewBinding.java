/*
 * Binds CollectFragment2's four view fields from the inflated layout and clears them on unbind.
 * Each id is looked up with Utils.findRequiredViewAsType, which fails if the view is missing or
 * has another type. unbind can succeed only once, because a second call finds target null and
 * throws IllegalStateException.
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

public class CollectFragment2_ViewBinding implements Unbinder {
  private CollectFragment2 target;

  @UiThread
  public CollectFragment2_ViewBinding(CollectFragment2 target, View source) {
    this.target = target;

    // The quoted field description is used in the error message if the view is missing or of the
    // wrong type.
    target.collectRecy = Utils.findRequiredViewAsType(source, R.id.collect_recy, "field 'collectRecy'", RecyclerView.class);
    target.tu = Utils.findRequiredViewAsType(source, R.id.tu, "field 'tu'", ImageView.class);
    target.tvWu = Utils.findRequiredViewAsType(source, R.id.tv_wu, "field 'tvWu'", TextView.class);
    target.layoutWu = Utils.findRequiredViewAsType(source, R.id.layout_wu, "field 'layoutWu'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind throw instead of running
    // twice.
    this.target = null;

    target.collectRecy = null;
    target.tu = null;
    target.tvWu = null;
    target.layoutWu = null;
  }
}
