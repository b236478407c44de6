package com.example.mutualproject.utils;

import android.app.Application;

/**
 * The app's shared helpers.
 */
public class Utils {
    private static Application app;

    /** Keeps the application for the helpers that need a Context; APPAplication calls it first. */
    public static void init1(Application application) {
        app = application;
    }

    public static Application app() {
        return app;
    }
}
