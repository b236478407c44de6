/*
 * Game center screen: after binding its views, it fills the nickname, balance and avatar from
 * values stored by SharedPreferencesUtility. The back button closes it, the my-game row opens
 * MyGameActivity, and Resume shows the night overlay when the stored flag is true.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 游戏中心
 */
public class GameCenterActivity extends BaseActivity1 {
    @BindView(R.id.img_yejian)
    View imgYejian;

    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.rl_mygame)
    AutoRelativeLayout rlMygame;

    @Override
    public void initview() {
        setContentView(R.layout.activity_game_center);

        ButterKnife.bind(this);

        // These values are read only once, in initview, so a change made while this screen stays
        // open does not show until it is created again.
        tvNickname.setText(SharedPreferencesUtility.getUserNickName(this));
        tvBalance.setText("钻石币/金币："+SharedPreferencesUtility.getUserBanlance());

        // Glide loads the stored avatar address asynchronously into imgIcon.
        Glide.with(this).load(SharedPreferencesUtility.getUserHeadIcon()).into(imgIcon);

    }

    /**
     * Both clicks need no server call: one finishes this screen, the other opens MyGameActivity on
     * top of it.
     */
    @OnClick({R.id.btn_back, R.id.rl_mygame})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_mygame:
                startActivity(new Intent(GameCenterActivity.this,MyGameActivity.class));
                break;
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        // Read on every Resume, so a day/night change made elsewhere shows when the user returns.
        boolean dayOrNight = SharedPreferencesUtility.getDayOrNight();
        if (dayOrNight) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }

    }
}
