/*
 * ButterKnife binding for GameHeadAdapter.ViewHolder: the constructor looks up nine views in the
 * row by id and stores each in its field, with no click listeners attached. unbind nulls the same
 * nine fields and clears target, so it can run only once.
 */
package com.example.mutualproject.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;
import com.zhy.autolayout.AutoLinearLayout;

public class GameHeadAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses a null value to detect a second call.
   */
  private GameHeadAdapter.ViewHolder target;

  @UiThread
  public GameHeadAdapter$ViewHolder_ViewBinding(GameHeadAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is missing or the
    // view has another type, so a layout without one of these ids fails here.
    target.headText = Utils.findRequiredViewAsType(source, R.id.head_text, "field 'headText'", TextView.class);
    target.minuteTime = Utils.findRequiredViewAsType(source, R.id.minute_time, "field 'minuteTime'", TextView.class);
    target.gameHead = Utils.findRequiredViewAsType(source, R.id.game_head, "field 'gameHead'", AutoLinearLayout.class);
    target.imglayout = Utils.findRequiredViewAsType(source, R.id.img_layout, "field 'imglayout'", AutoLinearLayout.class);
    target.gameUserName = Utils.findRequiredViewAsType(source, R.id.game_user_name, "field 'gameUserName'", TextView.class);
    target.numberHead = Utils.findRequiredViewAsType(source, R.id.number_head, "field 'numberHead'", TextView.class);
    target.gameheadImage1 = Utils.findRequiredViewAsType(source, R.id.gamehead_image1, "field 'gameheadImage1'", ImageView.class);
    target.gameheadImage2 = Utils.findRequiredViewAsType(source, R.id.gamehead_image2, "field 'gameheadImage2'", ImageView.class);
    target.gameheadImage3 = Utils.findRequiredViewAsType(source, R.id.gamehead_image3, "field 'gameheadImage3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameHeadAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the holder with no references to the row's views.
    target.headText = null;
    target.minuteTime = null;
    target.gameHead = null;
    target.imglayout = null;
    target.gameUserName = null;
    target.numberHead = null;
    target.gameheadImage1 = null;
    target.gameheadImage2 = null;
    target.gameheadImage3 = null;
  }
}
