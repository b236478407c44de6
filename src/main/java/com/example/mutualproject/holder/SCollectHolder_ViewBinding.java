/*
 * Wires an SCollectHolder to its layout: the constructor looks up the image, the clickable layout
 * and the two text views by id in the given source view and stores them in the holder's fields. It
 * also sends taps on the layout to the holder's onViewClicked. unbind reverses this once by
 * nulling those fields and removing the listener.
 */
package com.example.mutualproject.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class SCollectHolder_ViewBinding implements Unbinder {
  private SCollectHolder target;

  /**
   * Kept so unbind can detach the click listener after the holder's fields are cleared.
   */
  private View layoutJiaView;

  @UiThread
  public SCollectHolder_ViewBinding(final SCollectHolder target, View source) {
    this.target = target;

    View view;
    target.imgJia = Utils.findRequiredViewAsType(source, R.id.img_jia, "field 'imgJia'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_jia, "field 'layoutJia' and method 'onViewClicked'");
    target.layoutJia = Utils.castView(view, R.id.layout_jia, "field 'layoutJia'", AutoRelativeLayout.class);
    layoutJiaView = view;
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
    SCollectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.imgJia = null;
    target.layoutJia = null;
    target.collectName = null;
    target.collectUrl = null;

    layoutJiaView.setOnClickListener(null);
    layoutJiaView = null;
  }
}
