package com.example.mutualproject.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's folders, under its external files folder (internal files when there is none), each
 * created when asked for.
 */
public class FileUtils {

    public static String getDirRoot() {
        File root = Utils.app().getExternalFilesDir(null);
        if (root == null) {
            root = Utils.app().getFilesDir();
        }
        root.mkdirs();
        return root.getAbsolutePath();
    }

    private static File dir(String name) {
        File dir = new File(getDirRoot(), name);
        dir.mkdirs();
        return dir;
    }

    public static File getDownloadDir() {
        return dir("download");
    }

    /** Themes. */
    public static File getDownloadZhuTiDir() {
        return dir("zhuti");
    }

    public static File getDownloadBookDir() {
        return dir("book");
    }

    public static File getIconDir() {
        return dir("icon");
    }

    /** The web pages' cache. */
    public static File getCacheDir() {
        return dir("cache");
    }

    /** Bytes as B, KB, MB or GB with two decimals. */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
