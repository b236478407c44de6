/*
 * Wires a HistortAdapter.ViewHolder to its row layout: the constructor finds the check box, the
 * delete container, and the name and url texts, stores them in the holder, and sends clicks on the
 * delete container to the holder's onViewClicked. unbind clears those fields and removes the click
 * listener, so neither the holder nor the listener keeps the views.
 */
package com.example.mutualproject.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class HistortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistortAdapter.ViewHolder target;

  private View imgDeleteView;

  @UiThread
  public HistortAdapter$ViewHolder_ViewBinding(final HistortAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.collectCheck = Utils.findRequiredViewAsType(source, R.id.collect_check, "field 'collectCheck'", CheckBox.class);
    View view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onViewClicked'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", AutoRelativeLayout.class);
    // The delete view is kept here so unbind can remove its click listener after the holder field
    // is cleared.
    imgDeleteView = view;
    // DebouncingOnClickListener drops repeated taps in quick succession before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.collectName = Utils.findRequiredViewAsType(source, R.id.collect_name, "field 'collectName'", TextView.class);
    target.collectUrl = Utils.findRequiredViewAsType(source, R.id.collect_url, "field 'collectUrl'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistortAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectCheck = null;
    target.imgDelete = null;
    target.collectName = null;
    target.collectUrl = null;

    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
  }
}
