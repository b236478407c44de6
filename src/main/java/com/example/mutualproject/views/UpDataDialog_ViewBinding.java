/*
 * Binds the three views of UpDataDialog by id from the dialog's decor view and clears them again
 * on unbind.
 */
package com.example.mutualproject.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.example.mutualproject.R;

public class UpDataDialog_ViewBinding implements Unbinder {
  private UpDataDialog target;

  @UiThread
  public UpDataDialog_ViewBinding(UpDataDialog target) {
    // The window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpDataDialog_ViewBinding(UpDataDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", RoundCornerProgressBar.class);
    target.tvJindu = Utils.findRequiredViewAsType(source, R.id.tv_jindu, "field 'tvJindu'", TextView.class);
    target.tvZhuagntai = Utils.findRequiredViewAsType(source, R.id.tv_zhuagntai, "field 'tvZhuagntai'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpDataDialog target = this.target;
    // A second unbind fails, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressbar = null;
    target.tvJindu = null;
    target.tvZhuagntai = null;
  }
}
