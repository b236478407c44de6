/*
 * Shares a title, summary, link and image URL, all taken from Intent extras, either to a QQ friend
 * or to Qzone, and closes once the SDK reports any outcome. onCreate reads the extras, picks the
 * target from toFriend, and fills the shared params Bundle in shareToQQ or shareToQzone. The SDK
 * result comes back through onActivityResult into ShareListener, whose three callbacks each log
 * with the type label and finish.
 */
package com.example.mutualproject.activity.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.mutualproject.http.HttpCom;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareActivity extends Activity {
    private static final String TAG = "QQShareActivity";
    private Tencent mTencent;
    private String title;              ///分享的标题
    private String message;             ///分享的消息内容
    private String icon;          ///分享的图片url
    private String url;             ///分享的链接
    /**
     * Only a label for the log lines in ShareListener.
     */
    private String type;              ///分享的类型：QQ 或 QQ空间
    private Boolean toFriend;         //分享到QQ好友
    private ShareListener mListener;
    private Bundle params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTencent = Tencent.createInstance(HttpCom.QQ_AppId, getApplicationContext());
        ////////////////////分享QQ或QQ空间传递过来的参数
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        // toFriend defaults to true, so an intent without it shares to a QQ friend.
        toFriend = getIntent().getBooleanExtra("toFriend", true);
        Log.e(TAG, "QQ分享参数title:" + title + ",message:" + message + ",icon:" + icon + ",url:" + url);
        ///////////////////////////开始调用分享
        mListener = new ShareListener();
        // Created before either share method runs, since both write into it.
        params = new Bundle();
        if (toFriend) {
            type = "QQ";
            shareToQQ();
        } else {
            type = "QQ空间";
            shareToQzone();
        }
    }

    //分享到好友
    private void shareToQQ() {
        // Both targets send req_type 1 with the same title, summary, targetUrl and imageUrl keys.
        params.putInt("req_type", 1);
//分享的标题
        params.putString("title", title);
//分享的消息摘要
        params.putString("summary", message);
//这条分享消息被好友点击后的跳转URL。
        params.putString("targetUrl", url);
//分享的图片URL
        params.putString("imageUrl", icon);
        mTencent.shareToQQ(QQShareActivity.this, params, mListener);
    }

    //分享到空间
    private void shareToQzone() {
//分享的标题
        params.putInt("req_type", 1);
        params.putString("title", title);
//分享的消息摘要
        params.putString("summary", message);
//分享的内容跳转URL。
        params.putString("targetUrl", url);
//分享图片的URL或者本地路径。
        params.putString("imageUrl", icon);
//图片URL地址列表
        ArrayList<String> imageUrls = new ArrayList<>();
        if (icon != null) {
            imageUrls.add(icon);
        }
        // Putting the list under imageUrl replaces the string stored under that key above, so
        // Qzone receives a list that is empty when icon is null.
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(QQShareActivity.this, params, mListener);
    }

    /**
     * 分享回调监听
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.e(TAG, type + "分享成功");
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, type + "分享失败:" + uiError.errorMessage);
            finish();
        }

        @Override
        public void onCancel() {
            Log.e(TAG, type + "分享取消");
            finish();
        }
    }

    //用于接收分享的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the share result so that ShareListener gets its callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        // For request code 10100 with one of the three listed result codes, the data is also
        // passed to handleResultData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, mListener);
            }
        }
    }
}
