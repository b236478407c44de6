/*
 * Rx subscriber base for the app's requests. onStart opens the dialog when a Context was given,
 * and onNext forwards the value. onError maps the exception type to a Chinese message before
 * calling _onError. onError and onCompleted both close the dialog, so it goes away however the
 * stream ends. Cancelling the dialog unsubscribes, which ends the subscription.
 */
package com.example.mutualproject.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Hands a request's result to _onNext or a readable message to _onError. Built with a Context,
 * it shows a cancelable progress dialog while the request runs; cancelling it unsubscribes.
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private Context context;
    private ProgressDialog dialog;

    /**
     * No context, so onStart shows nothing; used for silent requests.
     */
    public ProgressSubscriber() {
    }

    public ProgressSubscriber(Context context) {
        this.context = context;
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);

    @Override
    public void onStart() {
        // RxJava calls onStart on the thread that calls subscribe, so the dialog is created there,
        // before subscribeOn moves the request to the io scheduler.
        if (context != null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    onCancelProgress();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        String message;
        // Order matters: SocketTimeoutException and ConnectException are both IOExceptions, so
        // they must be tested before the general IOException branch. For example, a request that
        // exceeds HttpApi's 10-second connect timeout gets the timeout text, not the generic
        // network error.
        if (e instanceof ApiException) {
            message = e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            message = "网络超时，请检查您的网络状态";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = "网络中断，请检查您的网络状态";
        } else if (e instanceof IOException || e instanceof HttpException) {
            message = "网络错误：" + e.getMessage();
        } else {
            // Any other throwable is shown through its toString, which gives its class name and
            // message.
            message = "请求失败：" + e;
        }
        _onError(message);
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onCancelProgress() {
        // The check skips unsubscribe when the subscription has already ended.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    private void dismissProgress() {
        if (dialog != null) {
            dialog.dismiss();
            // Set to null so that a later onError or onCompleted does not dismiss the same dialog
            // again.
            dialog = null;
        }
    }
}
