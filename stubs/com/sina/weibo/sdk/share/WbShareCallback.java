/*
 * Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share): how a share's
 * result reaches the app (see WbShareHandler). Not a rebuilt service.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
