/*
 * Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth): the QQ sign-in and share
 * service is not rebuilt. login answers the app's IUiListener on the main thread as the
 * service does, with an openid and access token computed from the app id and a count of
 * sign-ins; shareToQQ / shareToQzone answer success when the share has a title and target URL.
 * Answers go straight to the listener, so no result comes back through onActivityResult.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {
    /** token lifetime the stand-in grants, in seconds (90 days) */
    private static final String EXPIRES_IN = "7776000";
    private static final AtomicInteger LOGINS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Signs in and answers {ret, openid, access_token, expires_in, msg}; returns 0. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        int n = LOGINS.incrementAndGet();
        String appId = token.getAppId();
        final JSONObject reply = new JSONObject();
        try {
            String openid = md5(appId + ":openid:" + n);
            reply.put("ret", 0);
            reply.put("openid", openid);
            reply.put("access_token", md5(appId + ":token:" + openid + ":" + n));
            reply.put("expires_in", EXPIRES_IN);
            reply.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(reply);
            }
        });
        return 0;
    }

    /** Results that come back through an activity: none with the stand-in, so false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** See onActivityResultData: nothing to hand on. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, final IUiListener listener) {
        final boolean ok = params != null && !TextUtils.isEmpty(params.getString("title"))
                && !TextUtils.isEmpty(params.getString("targetUrl"));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    JSONObject reply = new JSONObject();
                    try {
                        reply.put("ret", 0);
                    } catch (JSONException ignored) {
                    }
                    listener.onComplete(reply);
                } else {
                    listener.onError(new UiError(-6, "title and targetUrl are required", null));
                }
            }
        });
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
