/*
 * Reads share parameters from the launching intent, turns the icon into a bitmap, sends a WeChat
 * webpage message to a chat or to Moments, and then closes itself. onCreate reads every extra and
 * picks the scene from the toFriend flag. wechatShare registers the app id with the WeChat SDK,
 * fills the request from the fields that onCreate set, sends it and calls finish, so the activity
 * never sets a content view.
 */
package com.example.mutualproject.activity.thirdparty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinShareActivity extends Activity {
  
    private String title;
    private String message;
    private String url;
    private String icon;
    private Bitmap bitmapIcon;
    /**
     * Taken from the "toFriend" extra; true selects a chat, false selects Moments.
     */
    private Boolean toFriend;
  
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
  
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        // A missing "toFriend" extra reads as true, so by default the share goes to a chat.
        toFriend = getIntent().getBooleanExtra("toFriend", true);
  
        Log.e("微信分享参数","title:" + title + ",message:" + message+",icon:"+icon+",url:"+url);
  
        // The thumbnail is built here, before wechatShare, which only reads bitmapIcon.
        bitmapIcon = Utils.getBitmap(icon);
        if (toFriend){
            //分享到微信
            wechatShare(0);
        }else {
            //分享到朋友圈
            wechatShare(1);
        }

    }
    //微信分享
    private void wechatShare(int flag) {
        // The API object is created and the app id registered before the request is built, on each
        // call.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(WeiXinShareActivity.this, HttpCom.WeChat_AppId);
        wxApi.registerApp(HttpCom.WeChat_AppId);
  
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = message;
        msg.setThumbImage(bitmapIcon);
  
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so each request gets its own id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 maps to WXSceneSession and 1 to WXSceneTimeline; any other value leaves scene at
        // its default.
        switch (flag) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        wxApi.sendReq(req);
        // The activity finishes right after sendReq, so it lives only long enough to send one
        // request.
        finish();
    }
}
