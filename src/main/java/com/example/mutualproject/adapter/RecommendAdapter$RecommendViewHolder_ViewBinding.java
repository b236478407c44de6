/*
 * Connects a RecommendAdapter.RecommendViewHolder to the views of its row: the constructor looks
 * up seven required views by id inside the row view and stores them in the holder's fields. unbind
 * sets the same seven fields and its own target back to null.
 */
package com.example.mutualproject.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mutualproject.R;

public class RecommendAdapter$RecommendViewHolder_ViewBinding implements Unbinder {
  private RecommendAdapter.RecommendViewHolder target;

  @UiThread
  public RecommendAdapter$RecommendViewHolder_ViewBinding(RecommendAdapter.RecommendViewHolder target,
      View source) {
    this.target = target;

    // A required lookup throws if the id is absent from the row, so the layout must contain every
    // id listed here.
    target.gameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'gameName'", TextView.class);
    // gameLine is stored as a plain View, so no type cast is applied to it.
    target.gameLine = Utils.findRequiredView(source, R.id.game_line, "field 'gameLine'");
    target.recommendRelative = Utils.findRequiredViewAsType(source, R.id.recommend_relative, "field 'recommendRelative'", LinearLayout.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'playIcon'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    target.gameType = Utils.findRequiredViewAsType(source, R.id.game_type, "field 'gameType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendAdapter.RecommendViewHolder target = this.target;
    // Calling unbind a second time throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameName = null;
    target.gameLine = null;
    target.recommendRelative = null;
    target.contentText = null;
    target.playIcon = null;
    target.imageView2 = null;
    target.gameType = null;
  }
}
