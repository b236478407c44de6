/*
 * Sends a WeChat authorization request for the user-info scope and closes right away; the reply is
 * not handled here. If WeChat is not installed, it shows a toast instead of sending.
 */
package com.example.mutualproject.activity.thirdparty;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.mutualproject.http.HttpCom;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinLoginActivity extends Activity {
    private final String TAG = WeiXinLoginActivity.class.getSimpleName();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags and requestWindowFeature are set before super.onCreate;
        // requestWindowFeature must come before any content is added to the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        IWXAPI mApi = WXAPIFactory.createWXAPI(this, HttpCom.WeChat_AppId, true);
        mApi.registerApp(HttpCom.WeChat_AppId);
        if (mApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mApi.sendReq(req);
        } else {
            Toast.makeText(WeiXinLoginActivity.this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
        // Reached on both branches, so the screen never waits for WeChat's answer.
        finish();
    }
}
