/*
 * Looks up the holder's two views by id and stores them in its public fields, then sets them back
 * to null on unbind.
 */
package com.example.mutualproject.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;

public class CollTimeHolder_ViewBinding implements Unbinder {
  private CollTimeHolder target;

  @UiThread
  public CollTimeHolder_ViewBinding(CollTimeHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has a different type. The
    // quoted field name is used in that error.
    target.timeNumber = Utils.findRequiredViewAsType(source, R.id.time_number, "field 'timeNumber'", TextView.class);
    target.collectRecyContent = Utils.findRequiredViewAsType(source, R.id.collect_recy_content, "field 'collectRecyContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollTimeHolder target = this.target;
    // Because the first unbind sets target to null, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeNumber = null;
    target.collectRecyContent = null;
  }
}
