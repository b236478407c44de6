package com.example.mutualproject.utils.miui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.example.mutualproject.service.BrowserFloatService;

/**
 * Gets the floating button its overlay permission: off MIUI from Android's settings screen, on
 * MIUI through a dialog that leads to MIUI's permission editor.
 */
public class XmDgModel {
    private final Context context;

    public XmDgModel(Context context) {
        this.context = context;
    }

    /**
     * Starts the floating button when the app may draw overlays, else opens the screen that grants
     * it; the next start comes back here once the user returns.
     */
    public void permission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            context.startService(new Intent(context, BrowserFloatService.class));
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No such screen on this device: the button stays off.
            }
        }
    }

    /** Asks the user to allow floating windows in MIUI's permission editor. */
    public void showxiaomidg() {
        new AlertDialog.Builder(context)
                .setTitle("开启悬浮窗")
                .setMessage("请在接下来的权限管理中允许“显示悬浮窗”，以使用游戏中心悬浮按钮")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.putExtra("extra_pkgname", context.getPackageName());
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName())));
                        }
                    }
                })
                .show();
    }
}
