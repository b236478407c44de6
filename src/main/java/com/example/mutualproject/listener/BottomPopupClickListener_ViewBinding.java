/*
 * Connects the four incognito and night-mode views of BottomPopupClickListener by id from a source
 * view; each lookup is required and type-checked. unbind nulls them and throws if called twice.
 */
package com.example.mutualproject.listener;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;

public class BottomPopupClickListener_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private BottomPopupClickListener target;

  @UiThread
  public BottomPopupClickListener_ViewBinding(BottomPopupClickListener target, View source) {
    this.target = target;

    target.imgWuheng = Utils.findRequiredViewAsType(source, R.id.img_wuheng, "field 'imgWuheng'", ImageView.class);
    target.tvWuheng = Utils.findRequiredViewAsType(source, R.id.tv_wuheng, "field 'tvWuheng'", TextView.class);
    target.imgMoshi = Utils.findRequiredViewAsType(source, R.id.img_moshi, "field 'imgMoshi'", ImageView.class);
    target.tvMoshi = Utils.findRequiredViewAsType(source, R.id.tv_moshi, "field 'tvMoshi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomPopupClickListener target = this.target;
    // A second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgWuheng = null;
    target.tvWuheng = null;
    target.imgMoshi = null;
    target.tvMoshi = null;
  }
}
