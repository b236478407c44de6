/*
 * Connects WelComeActivity's four view fields to views found under a root view, routes clicks on
 * the skip label to onViewClicked, and unbind reverses this. The one-argument constructor uses the
 * activity window's decor view as the root.
 */
package com.example.mutualproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.example.mutualproject.R;

public class WelComeActivity_ViewBinding implements Unbinder {
  private WelComeActivity target;

  private View view2131755207;

  @UiThread
  public WelComeActivity_ViewBinding(WelComeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelComeActivity_ViewBinding(final WelComeActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if a view is missing or of the wrong type, naming the field
    // in the message.
    target.bannerGuideForeground = Utils.findRequiredViewAsType(source, R.id.banner_guide_foreground, "field 'bannerGuideForeground'", BGABanner.class);
    view = Utils.findRequiredView(source, R.id.tv_guide_skip, "field 'tvGuideSkip' and method 'onViewClicked'");
    target.tvGuideSkip = Utils.castView(view, R.id.tv_guide_skip, "field 'tvGuideSkip'", TextView.class);
    // Kept so unbind can detach the click listener from the same view.
    view2131755207 = view;
    // The debouncing listener drops a click that closely follows another, so one tap cannot run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.spBg = Utils.findRequiredViewAsType(source, R.id.sp_bg, "field 'spBg'", ImageView.class);
    target.btnGuideEnter = Utils.findRequiredViewAsType(source, R.id.btn_guide_enter, "field 'btnGuideEnter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelComeActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerGuideForeground = null;
    target.tvGuideSkip = null;
    target.spBg = null;
    target.btnGuideEnter = null;

    view2131755207.setOnClickListener(null);
    view2131755207 = null;
  }
}
