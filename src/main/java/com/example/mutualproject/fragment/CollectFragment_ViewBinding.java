/*
 * Binds CollectFragment's list and placeholder views from the inflated layout, and nulls them
 * again on unbind. A missing or wrongly typed view makes the constructor fail. Only the first
 * unbind succeeds; a later one throws IllegalStateException.
 */
package com.example.mutualproject.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class CollectFragment_ViewBinding implements Unbinder {
  private CollectFragment target;

  @UiThread
  public CollectFragment_ViewBinding(CollectFragment target, View source) {
    this.target = target;

    // The field name string serves only to build the error message when lookup fails.
    target.collectRecy = Utils.findRequiredViewAsType(source, R.id.collect_recy, "field 'collectRecy'", RecyclerView.class);
    target.layoutWu = Utils.findRequiredViewAsType(source, R.id.layout_wu, "field 'layoutWu'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call hit the check above and throw.
    this.target = null;

    target.collectRecy = null;
    target.layoutWu = null;
  }
}
