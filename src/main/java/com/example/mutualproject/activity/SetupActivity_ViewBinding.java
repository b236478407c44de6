/*
 * Binds SetupActivity's twelve @BindView fields to views in its layout, and sends clicks on back,
 * tv_qingli and tv_gengxin to onViewClicked through DebouncingOnClickListener. The three clickable
 * views are also kept in fields of this class, so unbind can remove their listeners as well as
 * null the target's fields. unbind works only once; a second call throws IllegalStateException.
 */
package com.example.mutualproject.activity;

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

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  /**
   * Holds a clickable view only so unbind can remove the listener set on it; the other two view
   * fields do the same.
   */
  private View view2131755641;

  private View view2131755651;

  private View view2131755466;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    // With no source view given, searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and serves as both the field value and the click source; the
    // message names both uses for the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", AutoRelativeLayout.class);
    view2131755641 = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Plain fields with no click handler are looked up and type-checked in one step.
    target.btnGuanggao = Utils.findRequiredViewAsType(source, R.id.btn_guanggao, "field 'btnGuanggao'", CheckBox.class);
    target.btnMoren = Utils.findRequiredViewAsType(source, R.id.btn_moren, "field 'btnMoren'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_qingli, "field 'tvQingli' and method 'onViewClicked'");
    target.tvQingli = Utils.castView(view, R.id.tv_qingli, "field 'tvQingli'", TextView.class);
    view2131755651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.guanyu = Utils.findRequiredViewAsType(source, R.id.guanyu, "field 'guanyu'", TextView.class);
    target.banbenhao = Utils.findRequiredViewAsType(source, R.id.banbenhao, "field 'banbenhao'", TextView.class);
    target.neihe = Utils.findRequiredViewAsType(source, R.id.neihe, "field 'neihe'", TextView.class);
    target.jichu = Utils.findRequiredViewAsType(source, R.id.jichu, "field 'jichu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gengxin, "field 'tvGengxin' and method 'onViewClicked'");
    target.tvGengxin = Utils.castView(view, R.id.tv_gengxin, "field 'tvGengxin'", TextView.class);
    view2131755466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.btnFanye = Utils.findRequiredViewAsType(source, R.id.btn_fanye, "field 'btnFanye'", CheckBox.class);
    target.btnTuichu = Utils.findRequiredViewAsType(source, R.id.btn_tuichu, "field 'btnTuichu'", CheckBox.class);
    target.imgYejian = Utils.findRequiredView(source, R.id.img_yejian, "field 'imgYejian'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // Fails fast on a second unbind, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.btnGuanggao = null;
    target.btnMoren = null;
    target.tvQingli = null;
    target.guanyu = null;
    target.banbenhao = null;
    target.neihe = null;
    target.jichu = null;
    target.tvGengxin = null;
    target.btnFanye = null;
    target.btnTuichu = null;
    target.imgYejian = null;

    // Listeners are removed after the fields are cleared, and each view field is then set to null.
    view2131755641.setOnClickListener(null);
    view2131755641 = null;
    view2131755651.setOnClickListener(null);
    view2131755651 = null;
    view2131755466.setOnClickListener(null);
    view2131755466 = null;
  }
}
