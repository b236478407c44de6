/*
 * Runs once when the process starts, before any screen, and sets up app-wide helpers: two Utils
 * classes, xUtils' x, Hawk storage, and then the QbSdk web-view engine. The TbsListener only logs
 * download, install and progress events. The pre-init callback logs whether view init finished.
 * initX5Environment is called last, after the callback and the listener are both in place.
 */
package com.example.mutualproject.base;

import android.app.Application;
import android.os.Vibrator;
import android.util.Log;

import com.example.mutualproject.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import org.xutils.x;

public class APPAplication extends Application {
    public Vibrator mVibrator;
    @Override
    public void onCreate() {
        super.onCreate();
        // Two different Utils classes are set up, the app's own and the utilcode one, and each
        // gets this Application as its context.
        Utils.init(this);
        com.blankj.utilcode.util.Utils.init(this);
        x.Ext.init(this);
        Hawk.init(this).build();


        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                android.util.Log.d("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                // 下载完成
                Log.e("X5WebView下载","onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                // 安装完成
                Log.e("X5WebView下载","onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                // 进度
                Log.e("X5WebView下载","onDownloadProgress");
            }
        });
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }

}
