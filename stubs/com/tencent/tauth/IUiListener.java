/*
 * Stand-in for the QQ Connect SDK's IUiListener (com.tencent.tauth): how the QQ sign-in and
 * share stand-ins (Tencent, UserInfo) answer the app. Not a rebuilt service.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** response is an org.json.JSONObject */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
