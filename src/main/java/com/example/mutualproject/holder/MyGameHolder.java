/*
 * Renders one game from the user's game list and opens its detail screen from the play button.
 * refreshView stores the bean and the activity for the click handler, loads the icon with Glide,
 * formats the play time and sets the rating out of five stars.
 */
package com.example.mutualproject.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.GameDetailActivity;
import com.example.mutualproject.bean.MyGameBean;
import com.example.mutualproject.utils.TimeUtils;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.base.BaseHolder;
import com.hedgehog.ratingbar.RatingBar;
import com.zhy.autolayout.AutoRelativeLayout;

public class MyGameHolder extends BaseHolder<MyGameBean> {
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ratingbar)
    RatingBar ratingbar;
    @BindView(R.id.btn_play)
    TextView btnPlay;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.rl_1)
    AutoRelativeLayout rl1;
    private MyGameBean myGameBean;
    /**
     * Set in refreshView and used by the click handler, so the play button works only after a
     * first refresh.
     */
    private Activity activity;

    @Override
    protected void refreshView(MyGameBean data, int position,Activity activity) {
        myGameBean = data;
        this.activity = activity;
        Glide.with(Utils.app()).load(data.getIcon()).into(imgIcon);
        tvName.setText(data.getGame_name());
        tvMsg.setText(data.getFeatures());
        tvType.setText(data.getGame_type_name());
        tvTime.setText(TimeUtils.getStandardDate(data.getPlay_time()));
        ratingbar.setStarCount(5);
        // The star count is fixed at five before the value is set, and the value is converted with
        // Float.valueOf.
        ratingbar.setStar(Float.valueOf(data.getStar()));
    }

    @Override
    protected View initView() {
        // Inflated with the application context and no parent. The tag lets the holder be
        // recovered from the view.
        View view = View.inflate(Utils.app(), R.layout.holder_mygame, null);
        view.setTag(this);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.btn_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                // The detail screen receives the game's id and name as the extras game_id and
                // game_name.
                Intent intent = new Intent(activity, GameDetailActivity.class);
                intent.putExtra("game_id",myGameBean.getGame_id());
                intent.putExtra("game_name",myGameBean.getGame_name());
                activity.startActivity(intent);
                break;
        }
    }
}
