/*
 * Assigns an SreachHisHolder's image and text fields from views found by id in the source view,
 * failing if either is missing; unbind nulls both fields and can run only once.
 */
package com.example.mutualproject.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;

public class SreachHisHolder_ViewBinding implements Unbinder {
  private SreachHisHolder target;

  @UiThread
  public SreachHisHolder_ViewBinding(SreachHisHolder target, View source) {
    this.target = target;

    target.imgTu = Utils.findRequiredViewAsType(source, R.id.img_tu, "field 'imgTu'", ImageView.class);
    target.tvSreach = Utils.findRequiredViewAsType(source, R.id.tv_sreach, "field 'tvSreach'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SreachHisHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared, a second unbind throws instead of touching the holder again.
    this.target = null;

    target.imgTu = null;
    target.tvSreach = null;
  }
}
