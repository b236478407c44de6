/*
 * Sets a TimeAdapter2.ViewHolder's two view fields from views looked up by id under the row's root
 * view, and clears them again on unbind. The constructor fills timeNumber and collectRecyContent,
 * and unbind sets both back to null.
 */
package com.example.mutualproject.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;

public class TimeAdapter2$ViewHolder_ViewBinding implements Unbinder {
  private TimeAdapter2.ViewHolder target;

  @UiThread
  public TimeAdapter2$ViewHolder_ViewBinding(TimeAdapter2.ViewHolder target, View source) {
    this.target = target;

    target.timeNumber = Utils.findRequiredViewAsType(source, R.id.time_number, "field 'timeNumber'", TextView.class);
    target.collectRecyContent = Utils.findRequiredViewAsType(source, R.id.collect_recy_content, "field 'collectRecyContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeAdapter2.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeNumber = null;
    target.collectRecyContent = null;
  }
}
