/*
 * Builds the user centre: a banner carousel fetched once at creation, a header with the user's
 * nickname and avatar, and entries that lead to other screens. Resume reads the stored login state
 * into isLogin and fills the header from cached preferences. When logged in, it also fetches fresh
 * user info, whose callback updates the header and writes nickname, avatar, phone and balance back
 * to preferences. The click handler uses isLogin from the latest Resume, and banner data in
 * listDatas is shared by the banner's image loader and click listener.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.UserCenterBinnerBean;
import com.example.mutualproject.bean.UserInfoBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.GlideRoundImage;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.stx.xhb.xbanner.XBanner;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import rx.Observable;

public class UserInfoActivity extends BaseActivity1 {

    private static final String TAG = "UserInfoActivity";

    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.rl_personal)
    AutoRelativeLayout rlPersonal;
    @BindView(R.id.btn_shoucang)
    AutoLinearLayout btnShoucang;
    @BindView(R.id.btn_lishi)
    AutoLinearLayout btnLishi;
    @BindView(R.id.btn_xiazai)
    AutoLinearLayout btnXiazai;
    @BindView(R.id.btn_youxi)
    AutoLinearLayout btnYouxi;
    @BindView(R.id.btn_fankui)
    AutoLinearLayout btnFankui;
    @BindView(R.id.xBanner)
    XBanner xBanner;
    @BindView(R.id.img_yejian)
    View imgYejian;
    /**
     * Written only in Resume, so clicks use the login state read when the screen last came to the
     * foreground.
     */
    private boolean isLogin = false;

    /**
     * Filled from the banner reply; the banner's loader and click listener both index it with the
     * banner position, so it must stay in the same order as the data given to setData.
     */
    private List<UserCenterBinnerBean> listDatas = new ArrayList<>();

    @Override
    public void initview() {
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // Requested here and not in Resume, so the banner loads once per activity instance.
        getBinner();
    }

    @RequiresApi(api = 21)
    @Override
    public void Resume() {
        super.Resume();
        isLogin = SharedPreferencesUtility.getState(this);
        if (isLogin) {
            // Shows the cached nickname at once; getUserInfo replaces it when the server reply
            // arrives.
            tvLogin.setText("" + SharedPreferencesUtility.getUserNickName(x.app()));
            // Glide shows the default avatar drawable if the stored icon fails to load, and
            // GlideRoundImage transforms the image before it reaches imgIcon.
            Glide.with(this).load(SharedPreferencesUtility.getUserHeadIcon())
                    .error(R.drawable.icon_touxiang1)
                    .transform(new GlideRoundImage(this)).into(imgIcon);
            getUserInfo();
        } else {
            // When logged out, the header is reset to the login prompt and default avatar so an
            // earlier user's details do not remain.
            tvLogin.setText("登录");
            imgIcon.setImageResource(R.drawable.icon_touxiang1);
        }

        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }


    //用户信息
    private void getUserInfo() {
        final HttpApi httpApi = HttpApi.getInstance();
        // Called only from the logged-in branch of Resume, so a stored token is expected here.
        Observable<HttpResult<UserInfoBean>> observable = httpApi.requestService.UserInfoData(SharedPreferencesUtility.getUserToken(this));
        httpApi.toSubscribe(observable, new ProgressSubscriber<UserInfoBean>(this) {
            @Override
            protected void _onNext(UserInfoBean userInfo) {
                tvLogin.setText("" + userInfo.getNickname());
                // A missing phone clears the stored one, so preferences do not keep a number the
                // server no longer reports.
                if (!TextUtils.isEmpty(userInfo.getPhone())) {  //是否存在手机号
                    SharedPreferencesUtility.setUserPhoneNum(userInfo.getPhone());
                } else {
                    SharedPreferencesUtility.clearUserPhoneNum();
                }
                Glide.with(UserInfoActivity.this).load(userInfo.getHead_icon()).error(R.drawable.icon_touxiang1).transform(new GlideRoundImage(UserInfoActivity.this)).into(imgIcon);
                // Storing these lets the next Resume show them before this request returns.
                SharedPreferencesUtility.setUserNickName(UserInfoActivity.this, userInfo.getNickname());
                SharedPreferencesUtility.setUserHeadIcon(userInfo.getHead_icon());
                SharedPreferencesUtility.setUserBanlance(userInfo.getBalance());
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "errMessage:" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    private void getBinner() {
        final HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<List<UserCenterBinnerBean>>> observable = httpApi.requestService.GetBinner();
        httpApi.toSubscribe(observable, new ProgressSubscriber<List<UserCenterBinnerBean>>() {
            @Override
            protected void _onNext(List<UserCenterBinnerBean> bean) {
                // A null or empty reply leaves the banner unconfigured.
                if (bean!=null&&bean.size()>0){
                    // getBinner runs once per instance, so after this append listDatas holds just
                    // this reply.
                    listDatas.addAll(bean);
                    XBannerStings();
                }
            }

            @Override
            protected void _onError(String message) {

            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    private void XBannerStings() {
        xBanner.setData(listDatas,null);
        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, View view, int position) {
                // Each banner page view is cast to ImageView and loaded from the item's getData
                // value.
                Glide.with(UserInfoActivity.this).load(listDatas.get(position).getData()).into((ImageView) view);
            }
        });
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // The tapped item's URL is passed to Utils.notifyDayStateChanged with true, and
                // then this screen closes.
                Utils.notifyDayStateChanged(true,listDatas.get(position).getUrl());
                finish();
            }
        });
    }


    @OnClick({R.id.btn_back, R.id.rl_personal, R.id.btn_shoucang, R.id.btn_lishi, R.id.btn_xiazai, R.id.btn_youxi, R.id.btn_fankui})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_personal:
                if (isLogin) {
                    startActivity(new Intent(this, AccountManageActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_shoucang:
                if (isLogin) {
                    startActivity(new Intent(this, UserCenterMyCollectActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_lishi:
                if (isLogin) {
                    // History opens HisOrCollActivity with the extra "type" set to 1.
                    Intent intent = new Intent(this, HisOrCollActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_xiazai:
                if (isLogin) {
                    startActivity(new Intent(this, DownloadActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_youxi:
                if (isLogin) {
                    startActivity(new Intent(this, GameCenterActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_fankui:
                if (isLogin) {
                    startActivity(new Intent(this, FeedbackActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }
}
