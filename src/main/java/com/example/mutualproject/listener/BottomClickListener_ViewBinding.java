/*
 * Connects the view fields of BottomClickListener to views found by id in a source layout, and
 * later clears them. The constructor looks up fourteen views with findRequiredViewAsType, which
 * fails when an id is absent or a view has a different type. unbind nulls the same fields and may
 * run only once per binding.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class BottomClickListener_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private BottomClickListener target;

  @UiThread
  public BottomClickListener_ViewBinding(BottomClickListener target, View source) {
    this.target = target;

    // Each lookup is required and cast to the declared field type, so a layout change that drops
    // or retypes a view fails here at bind time, not later at first use.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvColl = Utils.findRequiredViewAsType(source, R.id.tv_coll, "field 'tvColl'", TextView.class);
    target.imgMygame = Utils.findRequiredViewAsType(source, R.id.img_mygame, "field 'imgMygame'", ImageView.class);
    target.tvMygame = Utils.findRequiredViewAsType(source, R.id.tv_mygame, "field 'tvMygame'", TextView.class);
    target.imgTuichu = Utils.findRequiredViewAsType(source, R.id.img_tuichu, "field 'imgTuichu'", ImageView.class);
    target.tvTuichu = Utils.findRequiredViewAsType(source, R.id.tv_tuichu, "field 'tvTuichu'", TextView.class);
    target.imgWuheng = Utils.findRequiredViewAsType(source, R.id.img_wuheng, "field 'imgWuheng'", ImageView.class);
    target.tvWuheng = Utils.findRequiredViewAsType(source, R.id.tv_wuheng, "field 'tvWuheng'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.myselfName = Utils.findRequiredViewAsType(source, R.id.myself_name, "field 'myselfName'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgMoshi = Utils.findRequiredViewAsType(source, R.id.img_moshi, "field 'imgMoshi'", ImageView.class);
    target.tvMoshi = Utils.findRequiredViewAsType(source, R.id.tv_moshi, "field 'tvMoshi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomClickListener target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object no longer points at
    // the listener.
    this.target = null;

    target.imageView = null;
    target.tvColl = null;
    target.imgMygame = null;
    target.tvMygame = null;
    target.imgTuichu = null;
    target.tvTuichu = null;
    target.imgWuheng = null;
    target.tvWuheng = null;
    target.imgShare = null;
    target.tvShare = null;
    target.myselfName = null;
    target.tvName = null;
    target.imgMoshi = null;
    target.tvMoshi = null;
  }
}
