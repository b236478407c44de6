/*
 * Stand-in for com.blankj.utilcode (AndroidUtilCode), written from the app's calls: the served
 * 1.30.x needs AndroidX and renamed these methods. Holds the application for the other utils.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            throw new NullPointerException("Utils.init was not called");
        }
        return app;
    }
}
