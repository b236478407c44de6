/*
 * ButterKnife binding for CollectAdapter.ViewHolder: the constructor looks up the checkbox, delete
 * layout, name and url views in the row and routes taps on the delete layout to onViewClicked.
 * unbind clears the same fields and the listener, and it can run only once.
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

public class CollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener it set on this view.
   */
  private View imgDeleteView;

  @UiThread
  public CollectAdapter$ViewHolder_ViewBinding(final CollectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw an IllegalStateException naming the field if the id is missing or
    // the view has a different type.
    target.collectCheck = Utils.findRequiredViewAsType(source, R.id.collect_check, "field 'collectCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onViewClicked'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", AutoRelativeLayout.class);
    imgDeleteView = view;
    // The debouncing listener drops a repeat click that comes right after the first, so one tap
    // gives one delete.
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
    CollectAdapter.ViewHolder target = this.target;
    // Clearing target marks the binding as used up, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectCheck = null;
    target.imgDelete = null;
    target.collectName = null;
    target.collectUrl = null;

    // The listener is removed before the view reference is dropped, so the view no longer calls
    // back into the holder.
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
  }
}
