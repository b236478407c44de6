/*
 * Detail screen for one game, identified by the "game_id" and "game_name" extras. initview sends a
 * detail request whose result fills the feature text, the introduction, the icon and a horizontal
 * strip of screenshots. The play button fetches a play URL using the stored user token and opens
 * it in WebViewActivity. The share button first checks the stored login state: if it is true, the
 * share content is fetched into the four share_ fields and the popup is shown, and the popup's
 * buttons pass those fields to the WeChat, QQ or Weibo share activities; if it is false,
 * LoginActivity opens instead.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.thirdparty.QQShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiBoShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiXinShareActivity;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.GameDetailBean;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.Protocal;
import com.example.mutualproject.bean.ShareBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.FilletImageView;
import com.example.mutualproject.views.SharePopupWindow;
import com.zhy.autolayout.AutoRelativeLayout;

import rx.Observable;

public class GameDetailActivity extends BaseActivity1 {
    private static String TAG = "GameDetailActivity";
    @BindView(R.id.rl_title)
    AutoRelativeLayout rlTitle;
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_share)
    AutoRelativeLayout btnShare;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.gameInfo_HorizontalScrollView)
    HorizontalScrollView gameInfoHorizontalScrollView;
    @BindView(R.id.gameInfo_ImagesLayout)
    LinearLayout gameInfoImagesLayout;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.rl_button)
    AutoRelativeLayout rlButton;
    @BindView(R.id.btn_play)
    TextView btnPlay;

    /**
     * Read once in initview and reused by getGameUrl for the play request.
     */
    private String gameID;
    private String gameName;
    /**
     * Built once in initview with itemsOnClick and reused for every share.
     */
    private SharePopupWindow sharePopupWindow;//分享

    @Override
    public void initview() {
        setContentView(R.layout.activity_game_detail);
        ButterKnife.bind(this);
        // getStringExtra returns null when the caller left out the extra, and that null is then
        // used for the title and for the detail request.
        gameID = getIntent().getStringExtra("game_id");
        gameName = getIntent().getStringExtra("game_name");
        tvTitle.setText(gameName);
        sharePopupWindow = new SharePopupWindow(this, itemsOnClick);
        // The detail request starts as soon as the screen is built; until it returns, the views
        // show their layout defaults.
        getGameDetail(gameID);
    }

    /**
     * 游戏地址
     */
    private void getGameUrl() {
        // The play URL is requested fresh on every tap, sending the game id together with the
        // token stored by SharedPreferencesUtility.
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<Protocal>> observable = httpApi.requestService.PlayGame(gameID, SharedPreferencesUtility.getUserToken(this));
        httpApi.toSubscribe(observable, new ProgressSubscriber<Protocal>() {
            @Override
            protected void _onNext(Protocal bean) {
                String gameUrl = bean.getUrl();
                // An empty or null URL is logged and reported instead of opening a blank web page.
                if (!TextUtils.isEmpty(gameUrl)) {
                    Intent intent = new Intent(GameDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("url", gameUrl);
                    startActivity(intent);
                } else {
                    Log.e(TAG, "gameUrl is null!");
                    Utils.TS("游戏链接为空！");
                }
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, message);
                Utils.TS(message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    /**
     * 获取游戏详情
     */
    private void getGameDetail(String gameID) {
        // The detail request sends only the game id; its result fills the screen's text, icon and
        // screenshots.
        Log.e(TAG, "请求游戏详情的游戏ID为：" + gameID);
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<GameDetailBean>> observable = httpApi.requestService.GameDetail(gameID);
        httpApi.toSubscribe(observable, new ProgressSubscriber<GameDetailBean>() {
            @Override
            protected void _onNext(GameDetailBean bean) {

                // A null result leaves every view as it was.
                if (bean != null) {
                    tvMsg.setText(bean.getFeatures());
                    tvIntroduce.setText(bean.getIntroduction());
                    Glide.with(GameDetailActivity.this).load(bean.getIcon()).into(imgIcon);
                    // The screenshots are added last, after the text and icon are set.
                    initHorizontalScrollView(bean);
                }

            }

            @Override
            protected void _onError(String message) {
                Utils.TS("网络错误！");
                Log.e(TAG, "获取游戏详情失败：" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }


    /**
     * 横向滑动的游戏截图
     */
    private void initHorizontalScrollView(GameDetailBean gameDetailBean) {
        // The try surrounds the whole loop, so an exception (for example a null screenshot list)
        // stops any further images from being added and is only logged; images already added stay.
        try {
            for (int i = 0; i < gameDetailBean.getScreenshot().size(); i++) {
                // The FILL_PARENT sizes are only a starting point; height and width are replaced
                // just below.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                FilletImageView img = new FilletImageView(this);
                // Every screenshot is 200 dp tall and 130 dp wide, converted to pixels for this
                // screen.
                linearParams.height = Utils.dipToPx(this, 200);
                linearParams.width = Utils.dipToPx(this, 130);
                // Only the first image has no left margin, so three screenshots take 130 + 8 + 130
                // + 8 + 130 = 406 dp in a row.
                if (i != 0) {
                    linearParams.leftMargin = Utils.dipToPx(this, 8);
                }

                img.setLayoutParams(linearParams);
                img.setScaleType(ImageView.ScaleType.FIT_XY);

                String imgUrl = gameDetailBean.getScreenshot().get(i);
                Glide.with(Utils.app()).load(imgUrl).into(img);

                // Images are appended to the existing children, so running this twice on the same
                // layout would show each screenshot twice.
                gameInfoImagesLayout.addView(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, "横向滑动的游戏截图异常：" + e.toString());
        }
    }

    /**
     * Each tap on share or play sends its own request; nothing is cached between taps.
     */
    @OnClick({R.id.btn_back, R.id.btn_share, R.id.btn_play, R.id.img_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                // Only a true login state leads to the share request; otherwise the user is sent
                // to LoginActivity and no popup is shown.
                boolean state = SharedPreferencesUtility.getState(GameDetailActivity.this);
                if (state) {
                    getThirdShare();
                } else {
                    startActivity(new Intent(GameDetailActivity.this, LoginActivity.class));
                }

                break;
            case R.id.btn_play:
                getGameUrl();
                break;
        }
    }

    private void getThirdShare() {
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<ShareBean>> observable = httpApi.requestService.getShare();
        httpApi.toSubscribe(observable, new ProgressSubscriber<ShareBean>() {
            @Override
            protected void _onNext(ShareBean bean) {
                if (bean != null) {
                    // The fields are filled before the popup appears, so any button the user picks
                    // reads the content from the latest response.
                    share_title = bean.getTitle();
                    share_icon = bean.getPicture();
                    share_msg = bean.getContent();
                    share_url = bean.getUrl();
                    // The popup is anchored to the title bar view but placed at the bottom center
                    // of the window.
                    sharePopupWindow.showAtLocation((View) findViewById(R.id.rl_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    Log.e(TAG, "传来的分享所需参数title:" + share_title + ",message:" + share_msg + ",icon:" + share_icon + ",url:" + share_url);

                }
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "请求分享所需参数失败：" + message);
                Utils.TS("请求分享参数失败");
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    /**
     * These are null until getThirdShare succeeds; since the popup only opens after they are set,
     * itemsOnClick always finds them filled.
     */
    private String share_title;
    private String share_msg;
    private String share_icon;
    private String share_url;

    //分享
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup closes first, on every click, including ids that match none of the cases.
            sharePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pengyouquan://微信朋友圈
                    // The same share data goes to each target; the WeChat and QQ pairs differ only
                    // by toFriend, false for the first button in each pair and true for the
                    // second.
                    WeChatShare(share_title, share_msg, share_icon, share_url, false);
                    break;
                case R.id.btn_weixin://微信好友
                    WeChatShare(share_title, share_msg, share_icon, share_url, true);
                    break;
                case R.id.btn_kongjian://QQ空间

                    QQShare(share_title, share_msg, share_icon, share_url, false);
                    break;
                case R.id.btn_qq://QQ好友
                    QQShare(share_title, share_msg, share_icon, share_url, true);
                    break;
                case R.id.btn_weibo://微博
                    WeiboShare(share_title, share_msg, share_icon, share_url);
                    break;
            }
        }
    };

    //微信
    private void WeChatShare(String title, String msg, String icon, String url, Boolean toFriend) {
        // The other four keys are the same as in QQShare and WeiboShare.
        Intent intent = new Intent(GameDetailActivity.this, WeiXinShareActivity.class);
        // Each share activity gets its data only through these extras and does not read this
        // activity's fields.
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        intent.putExtra("toFriend", toFriend);
        startActivity(intent);
    }

    //QQ
    private void QQShare(String title, String msg, String icon, String url, Boolean toFriend) {

        // Same extras as WeChatShare, sent to QQShareActivity; toFriend is true only for the QQ
        // friend button.
        Intent intent = new Intent(GameDetailActivity.this, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        intent.putExtra("toFriend", toFriend);
        startActivity(intent);

    }

    //微博
    private void WeiboShare(String title, String msg, String icon, String url) {

        // The Weibo target gets no toFriend extra because there is only one Weibo button.
        Intent intent = new Intent(GameDetailActivity.this, WeiBoShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        startActivity(intent);


    }


}
