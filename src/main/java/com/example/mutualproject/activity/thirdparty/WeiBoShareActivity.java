/*
 * Shares a webpage card to Weibo built from the title, msg, url and icon extras, and closes when
 * the SDK reports success, failure or cancel. onCreate installs the SDK with the app key, callback
 * and SCOPE, registers a WbShareHandler, and then sends at once. The result comes back as a new
 * intent that onNewIntent hands to doResultIntent, which calls one of the WbShareCallback methods.
 */
package com.example.mutualproject.activity.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.Utils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiBoShareActivity extends Activity implements WbShareCallback {
    private String TAG = WeiBoShareActivity.class.getSimpleName();
    private String title;
    private String message;
    private String url;
    private String icon;      //封面图
    private Bitmap bitmapIcon;
    /**
     * 微博微博分享接口实例
     */
    private WbShareHandler shareHandler;
    /**
     * Comma-separated permission scopes passed with the app key and callback to AuthInfo.
     */
    private static String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here only shows a toast. If it happens before shareHandler is assigned,
        // shareMessage then throws inside sendMultiMessage, whose catch shows the toast again and
        // finishes.
        try {
            WbSdk.install(this, new AuthInfo(this, HttpCom.Sina_AppKey, HttpCom.Sina_Callback, SCOPE));
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
            shareHandler.setProgressColor(0xff33b5e5);
        } catch (Exception e) {
            Utils.TS("微博SDK初始化失败，请检查参数配置是否正确");
        }
        //////////////////////////获取分享的参数
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        // initView does nothing but send, so the share starts during onCreate.
        initView();
    }

    private void initView() {
        sendMultiMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
// 在当前的activity中接收从另一个activity传递过来的分享Intent数据
        shareHandler.doResultIntent(intent, this);
    }

    private void sendMultiMessage() {
        try {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = getWebpageObj();
            shareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            Utils.TS("微博SDK初始化失败，请检查参数配置是否正确");
            finish();
        }
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID for each message identifies this media object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = message;
        // The thumbnail comes from Utils.getBitmap on the icon string and is kept in bitmapIcon.
        bitmapIcon = Utils.getBitmap(icon);
// 设置缩略图
        mediaObject.setThumbImage(bitmapIcon);
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    /**
     * 微博分享成功
     */
    @Override
    public void onWbShareSuccess() {
        Log.e(TAG, "微博分享:成功");
        finish();
    }

    /**
     * 微博分享失败
     */
    @Override
    public void onWbShareFail() {
        Log.e(TAG, "微博分享:失败");
        finish();
    }

    /**
     * 微博分享取消
     */
    @Override
    public void onWbShareCancel() {
        Log.e(TAG, "微博分享:取消");
        finish();
    }
}
