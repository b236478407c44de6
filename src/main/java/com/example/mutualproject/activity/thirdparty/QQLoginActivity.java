/*
 * Runs a QQ login as soon as the screen is created and hands the outcome back through static
 * ThirdLoginModel fields rather than a result intent. The flow is login, then onActivityResult
 * feeding the SDK reply to LogInListener, then initOpenidAndToken storing the token and openid on
 * mTencent, then getUserInfo reading the nickname and avatar. isQQLogin is cleared before login,
 * so a caller reading it sees only this attempt's result. The error, cancel and user-info
 * callbacks each close the screen.
 */
package com.example.mutualproject.activity.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;

import com.example.mutualproject.bean.ThirdLoginModel;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.Utils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {
    private static String TAG = QQLoginActivity.class.getSimpleName();
    private Tencent mTencent;// qq实例
    private LogInListener mListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window; no layout is set, so nothing of its own is shown while the SDK login
        // runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTencent = Tencent.createInstance(HttpCom.QQ_AppId, getApplicationContext());
        mListener = new LogInListener();
        ThirdLoginModel.isQQLogin = false;
        mTencent.login(QQLoginActivity.this, "all", mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK's login page returns here; without forwarding the data, LogInListener would get
        // no callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    /**
     * 登陆回调监听
     */
    private class LogInListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            Log.e(TAG, "QQ登陆：成功");
            // The login reply is cast to a JSONObject expected to hold openid, access_token and
            // expires_in.
            initOpenidAndToken((JSONObject) object);
        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "QQ登陆：失败，失败信息：" + uiError.toString());
            finish();
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "QQ登陆：取消");
            finish();
        }
    }

    /**
     * 获取用户openid、access_token
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String openid = jsonObject.getString("openid");
            // openid is stored before the other keys are read, so ThirdLoginModel.id can hold a
            // value from an attempt whose isQQLogin stays false.
            ThirdLoginModel.id = openid;
            String access_token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            // Token and openid go onto mTencent, whose QQToken getUserInfo then builds the
            // UserInfo request from.
            mTencent.setAccessToken(access_token, expires);
            mTencent.setOpenId(openid);
            getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        QQToken mQQToken = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(QQLoginActivity.this, mQQToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object object) {
                JSONObject userInfoJson = (JSONObject) object;
                try {
                    ThirdLoginModel.nickname = userInfoJson.getString("nickname");
                    // An avatar is read only when figureurl is present, and then from
                    // figureurl_qq_2; a missing key throws and ends in the catch below with a
                    // toast.
                    if (userInfoJson.has("figureurl")) {
                        //头像
                        ThirdLoginModel.icon = userInfoJson.getString("figureurl_qq_2");
                    }
                    // This is the only path that sets the success flag.
                    ThirdLoginModel.isQQLogin = true;
                    Log.e(TAG, "获取QQ用户信息具体信息：" + userInfoJson.toString());
                    finish();
                } catch (Exception e) {
                    Log.e(TAG, "获取qq用户信息异常：" + e.toString());
                    Utils.TS("获取qq用户信息异常");
                    finish();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Log.e(TAG, "获取qq用户信息错误");
                Utils.TS("获取qq用户信息错误");
                finish();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "获取qq用户信息取消");
                Utils.TS("获取qq用户信息取消");
                finish();
            }
        });
    }
}
