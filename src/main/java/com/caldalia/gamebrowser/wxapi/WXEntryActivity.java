/*
 * Handles callbacks from the WeChat SDK. A share result or a denied or cancelled login just closes
 * the activity. A successful login code starts a two-step HTTP exchange: a GET swaps the code for
 * an openid and access token, and its Handler then POSTs for the user profile. The second Handler
 * stores the nickname, unionid and avatar URL in static fields of ThirdLoginModel and marks the
 * WeChat login as done. Both Handlers treat what == 1 as a response body in msg.obj and what == 2
 * as a network error.
 */
package com.caldalia.gamebrowser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.ThirdLoginModel;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.Httputils;
import com.example.mutualproject.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 描    述：微信登录回调
 * ================================
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * on this instance first.
     */
    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeixinAPI = WXAPIFactory.createWXAPI(this, HttpCom.WeChat_AppId, true);
        // handleIntent reads the WeChat result carried by the launching intent and calls back
        // onReq or onResp on this activity.
        mWeixinAPI.handleIntent(this.getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first created the activity.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat to the app are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        //判断这个回调是不是微信分享的回调
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // The share error code is only logged, and the activity closes whether or not the
            // share succeeded.
            Log.e("微信分享回调：", resp.errCode+"");
            finish();
            return;
        }

        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only the denied, cancelled and OK codes are handled; any other login error code
            // reaches none of these cases.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //拒绝
                    Log.e("微信登录回调","拒绝");

                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //取消
                    Log.e("微信登录回调","取消");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type was checked as COMMAND_SENDAUTH, whose
                    // response class is SendAuth.Resp.
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    if (sendAuthResp != null) {
                        Log.e(TAG + "微信登录回调成功", ",微信用户code = " + sendAuthResp.code);
                        getAccess_token(sendAuthResp.code);

                    }
                    break;
            }
        }
    }

    /**
     * Closes the activity whenever it comes back to the foreground after being stopped, for
     * example when the user returns from another screen.
     */
    @Override
    protected void onRestart() {
        Log.e("onRestart", "执行了");
        super.onRestart();
        finish();
    }

    private void getAccess_token(String code) {

        // The base URL comes from a string resource and is followed by the OAuth access_token
        // query; the app id, secret and code are trimmed before they are joined.
        String path = getString(R.string.wechat_api_url) + "sns/oauth2/access_token?appid="
                + HttpCom.WeChat_AppId.trim() +
                "&secret=" + HttpCom.WeChat_Secret.trim() +
                "&code=" + code.trim() +
                "&grant_type=authorization_code";
        // 日志中不输出 secret
        Log.e("获取微信openid/accessToken拼接的链接：", path.substring(0, path.indexOf("&secret=")));

        // The GET result is delivered later to getAccessTokenHandler, so this method returns
        // before any token is known.
        Httputils.GET(getAccessTokenHandler, path);
    }

    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates the
     * activity, so handleMessage runs on the UI thread, where finish and toasts are allowed.
     */
    Handler getAccessTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    Log.e("微信请求AccessToken返回值：", msg.obj.toString());
                    if (msg.obj.toString() != null) {
                        try {

                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // getString throws if a key is missing, as it is in a WeChat error
                            // body that carries only an error code, so such a reply ends in the
                            // catch and closes the activity.
                            String openid = jsonObject.getString("openid").trim();
                            String access_token = jsonObject.getString("access_token").trim();

                            // The trimmed token and openid are passed on to start the second
                            // request.
                            getUserMesg(access_token, openid);

                        } catch (Exception e) {
                            Log.e("微信请求AccessToken异常：", e.toString());
                            finish();

                        }

                    } else {
                        Utils.TS("请求微信AccessoToken失败");
                    }
                    break;
                // what == 2 marks a network failure, which shows a toast and closes the activity.
                case 2:
                    Utils.TS("网络错误");
                    finish();
                    break;
            }
        }
    };

    private void getUserMesg(String access_token, String openid) {
        //例如果：https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
        String path = getString(R.string.wechat_api_url) + "sns/userinfo?access_token=" + access_token +
                "&openid=" + openid;
        // The token and openid are sent only in the query string, since the POST body is null.
        Httputils.POST(getUserMesgHandler, path, null, false);
    }

    Handler getUserMesgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so any failure below leaves the login marked as not done.
            ThirdLoginModel.isWeChatLogin = false;

            switch (msg.what) {

                case 1:
                    Log.e("微信返回的个人信息数据：", msg.obj.toString());
                    if (msg.obj.toString() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            ThirdLoginModel.nickname = jsonObject.getString("nickname");
                            // The stored id is the unionid from the profile, not the openid used
                            // in the request.
                            ThirdLoginModel.id = jsonObject.getString("unionid");
                            ThirdLoginModel.icon = jsonObject.getString("headimgurl");
                            // Set only after all three getString calls succeed, so a partial
                            // profile never counts as a login.
                            ThirdLoginModel.isWeChatLogin = true;
                            finish();

                        } catch (Exception e) {
                            Log.e("获取微信个人信息异常：", e.toString());

                            finish();
                        }

                    }
                    break;
                case 2:
                    Utils.TS("网络错误");
                    finish();
                    break;
            }
        }
    };
}
