/*
 * A process-wide singleton that starts and stops BrowserFloatService and tracks whether the
 * floating window is shown. startFloating does nothing if the window is already shown. On MIUI,
 * the first call checks the MIUI float-window permission and either shows the prompt dialog or
 * starts the service; later MIUI calls start the service directly. stopFloating stops the service
 * only when the flag says the window is showing.
 */
package com.example.mutualproject.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.example.mutualproject.service.BrowserFloatService;
import com.example.mutualproject.utils.miui.XiaomiUtil;
import com.example.mutualproject.utils.miui.XmDgModel;

/**
 * 浮窗功能的模式
 */
public class FloatModel {
    private boolean floatingIsShow = false;
    /**
     * Cleared on the first MIUI start, so the permission check runs only once per process.
     */
    private boolean isFirst = true;
    private static final String TAG="FloatModel";

    private XmDgModel model;
    private static FloatModel instance;

    //主要是提供一个获取实例的静态方法
    public static FloatModel getInstance() {
        if (instance == null) {
            instance = new FloatModel();
        }
        return instance;
    }

    public void startFloating(Context context) {
        if(!floatingIsShow){
            // The flag is set even when the MIUI prompt is shown instead of the service, so
            // further calls are ignored until stopFloating.
            floatingIsShow=true;
            Log.e(TAG,"fun#startFloating");
            // The XmDgModel is created from the first context passed in and is reused afterwards.
            if (model == null) {
                model = new XmDgModel(context);
            }
            // On devices that are not MIUI only model.permission runs, and this method starts no
            // service on that path.
            if(!XiaomiUtil.isMIUI()){
                model.permission(context);
            }
            if (XiaomiUtil.isMIUI() && isFirst) {
                isFirst = false;
                //检查是否具有单独的小米后台窗口权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && !XiaomiUtil.isMiuiFloatWindowOpAllowed(context)) {
                    model.showxiaomidg();
                } else {
                    //说明已经获取到小米浮窗权限了
                    Intent serviceStart = new Intent(context,
                            BrowserFloatService.class);
                    context.startService(serviceStart);
                }
            } else if (XiaomiUtil.isMIUI() && !isFirst) {
                Intent serviceStart = new Intent(context,
                        BrowserFloatService.class);
                context.startService(serviceStart);
            }
        }
    }

    public void stopFloating(Context context) {
        if(floatingIsShow){
            floatingIsShow=false;
            Log.e(TAG,"fun#stopFloating");
            Intent serviceStart = new Intent(context,
                    BrowserFloatService.class);
            context.stopService(serviceStart);
        }
    }

}
