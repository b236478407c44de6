/*
 * Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share): the Weibo share
 * service is not rebuilt. shareMessage answers as the service does, by handing a result intent
 * back to the sharing activity's onNewIntent, where doResultIntent turns it into the
 * WbShareCallback call: success for a webpage with a link once WbSdk is installed and the app
 * registered; failure otherwise, or when only the Weibo client may share (there is none here).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String RESULT = "com.sina.weibo.sdk.share.result";
    private static final int OK = 0;
    private static final int CANCEL = 1;
    private static final int FAIL = 2;

    private final Activity activity;
    private boolean registered;
    private int progressColor;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /** Colour of the progress bar of the web share page. */
    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean ok = registered && !clientOnly && message != null && message.mediaObject != null
                && !TextUtils.isEmpty(message.mediaObject.actionUrl);
        final Intent result = new Intent(activity, activity.getClass()).putExtra(RESULT, ok ? OK : FAIL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new Instrumentation().callActivityOnNewIntent(activity, result);
                }
            }
        });
    }

    /** Hands a share result intent on to the callback; other intents are left alone. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(RESULT)) {
            return;
        }
        switch (intent.getIntExtra(RESULT, FAIL)) {
            case OK:
                callback.onWbShareSuccess();
                break;
            case CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
