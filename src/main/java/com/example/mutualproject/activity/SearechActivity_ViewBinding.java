/*
 * Fills SearechActivity's eight view fields by id under a root view. It gives layoutClear,
 * quxiaoRoSreach and tvQingkong click listeners that forward to onViewClicked, the three ids
 * listed in its @OnClick. The three view fields keep those clickable views so unbind can detach
 * their listeners after the activity's fields are nulled. One lookup serves both the field and the
 * listener for each of them. Calling unbind a second time throws.
 */
package com.example.mutualproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class SearechActivity_ViewBinding implements Unbinder {
  private SearechActivity target;

  /**
   * Clickable view kept for unbind, which removes its listener from this reference.
   */
  private View view2131755634;

  private View view2131755635;

  private View view2131755639;

  @UiThread
  public SearechActivity_ViewBinding(SearechActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearechActivity_ViewBinding(final SearechActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method in the error raised when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.layout_clear, "field 'layoutClear' and method 'onViewClicked'");
    target.layoutClear = Utils.castView(view, R.id.layout_clear, "field 'layoutClear'", AutoRelativeLayout.class);
    view2131755634 = view;
    // The debouncing listener ignores a second click that arrives before the first one's reset
    // runs on the main thread, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.quxiaoRoSreach, "field 'quxiaoRoSreach' and method 'onViewClicked'");
    target.quxiaoRoSreach = Utils.castView(view, R.id.quxiaoRoSreach, "field 'quxiaoRoSreach'", TextView.class);
    view2131755635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.aaa = Utils.findRequiredViewAsType(source, R.id.aaa, "field 'aaa'", AutoLinearLayout.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_qingkong, "field 'tvQingkong' and method 'onViewClicked'");
    target.tvQingkong = Utils.castView(view, R.id.tv_qingkong, "field 'tvQingkong'", TextView.class);
    view2131755639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.scorllview = Utils.findRequiredViewAsType(source, R.id.scorllview, "field 'scorllview'", ScrollView.class);
    // Looked up as a plain View with no cast, matching the View type of the imgYejian field.
    target.imgYejian = Utils.findRequiredView(source, R.id.img_yejian, "field 'imgYejian'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearechActivity target = this.target;
    // The null target doubles as the already-unbound marker.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutClear = null;
    target.quxiaoRoSreach = null;
    target.aaa = null;
    target.etSearchContent = null;
    target.listview = null;
    target.tvQingkong = null;
    target.scorllview = null;
    target.imgYejian = null;

    // The activity's fields are already null here, so the stored references are what let the
    // listeners be removed.
    view2131755634.setOnClickListener(null);
    view2131755634 = null;
    view2131755635.setOnClickListener(null);
    view2131755635 = null;
    view2131755639.setOnClickListener(null);
    view2131755639 = null;
  }
}
