/*
 * Stand-in for the QQ Connect SDK's UserInfo (com.tencent.connect): the QQ profile service is
 * not rebuilt. getUserInfo answers the listener on the main thread as the service does: for a
 * token with an openid and access token, a profile computed from them (nickname, gender,
 * figureurl sizes); else an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject reply = profile();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (reply != null) {
                    listener.onComplete(reply);
                } else {
                    listener.onError(new UiError(100030, "openid or access token missing", null));
                }
            }
        });
    }

    private JSONObject profile() {
        if (token == null || TextUtils.isEmpty(token.getOpenId()) || TextUtils.isEmpty(token.getAccessToken())) {
            return null;
        }
        String openid = token.getOpenId();
        String zone = "http://qzapp.qlogo.cn/qzapp/" + token.getAppId() + "/" + openid + "/";
        String qq = "http://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openid + "/";
        JSONObject p = new JSONObject();
        try {
            p.put("ret", 0);
            p.put("msg", "");
            p.put("nickname", "QQ用户" + openid.substring(0, Math.min(6, openid.length())));
            p.put("gender", openid.hashCode() % 2 == 0 ? "男" : "女");
            p.put("figureurl", zone + "30");
            p.put("figureurl_1", zone + "50");
            p.put("figureurl_2", zone + "100");
            p.put("figureurl_qq_1", qq + "40");
            p.put("figureurl_qq_2", qq + "100");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }
}
