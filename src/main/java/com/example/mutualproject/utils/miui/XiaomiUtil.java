/*
 * Reads MIUI's version property and the overlay app-op through reflection, because neither call is
 * in the public SDK. Any failure along the way reads as not MIUI or as not allowed.
 */
package com.example.mutualproject.utils.miui;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * MIUI checks: whether the system is MIUI, and whether MIUI lets this app draw floating windows.
 */
public class XiaomiUtil {
    /** MIUI's app-op number for drawing over other apps. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // A non-empty version name marks MIUI. An empty or null value, or a device without the
            // property, gives false.
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside an incoming binder call, Binder.getCallingUid() returns this process's own
            // uid, so the check is for this app.
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                    context.getPackageName());
            // Only MODE_ALLOWED counts; ignored, errored or default modes give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
