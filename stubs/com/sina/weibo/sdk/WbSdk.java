/*
 * Stand-in for the Weibo SDK's WbSdk (com.sina.weibo.sdk): the Weibo share service is not
 * rebuilt; this keeps the app's AuthInfo for WbShareHandler.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
        if (info == null || info.getAppKey() == null || info.getAppKey().isEmpty()) {
            throw new RuntimeException("WbSdk.install needs an app key");
        }
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
