/*
 * Finds the four views SearechResultActivity marks with @BindView and assigns them to its fields,
 * then clears those fields on unbind. The one-argument constructor searches the activity window's
 * decor view. unbind works only once.
 */
package com.example.mutualproject.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.example.mutualproject.views.BottomPopupWindowView;
import com.tencent.smtt.sdk.WebView;
import com.zhy.autolayout.AutoLinearLayout;

public class SearechResultActivity_ViewBinding implements Unbinder {
  private SearechResultActivity target;

  @UiThread
  public SearechResultActivity_ViewBinding(SearechResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearechResultActivity_ViewBinding(SearechResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all four views.
    target.viewBottomPopupWindowView = Utils.findRequiredViewAsType(source, R.id.view_BottomPopupWindowView, "field 'viewBottomPopupWindowView'", BottomPopupWindowView.class);
    target.layoutWeb = Utils.findRequiredViewAsType(source, R.id.layout_web, "field 'layoutWeb'", AutoLinearLayout.class);
    target.searchResultX5web = Utils.findRequiredViewAsType(source, R.id.search_result_x5web, "field 'searchResultX5web'", WebView.class);
    target.imgYejian = Utils.findRequiredView(source, R.id.img_yejian, "field 'imgYejian'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearechResultActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBottomPopupWindowView = null;
    target.layoutWeb = null;
    target.searchResultX5web = null;
    target.imgYejian = null;
  }
}
