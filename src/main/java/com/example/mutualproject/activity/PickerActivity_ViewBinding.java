/*
 * Fills PickerActivity's webPicker and mainView fields from views looked up by id under a root
 * view, and clears both fields on unbind.
 */
package com.example.mutualproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;

public class PickerActivity_ViewBinding implements Unbinder {
  private PickerActivity target;

  @UiThread
  public PickerActivity_ViewBinding(PickerActivity target) {
    // With no root given, the window's decor view is used, so the whole activity layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickerActivity_ViewBinding(PickerActivity target, View source) {
    this.target = target;

    target.webPicker = Utils.findRequiredViewAsType(source, R.id.web_picker, "field 'webPicker'", WebView.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickerActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webPicker = null;
    target.mainView = null;
  }
}
