/*
 * Stand-in for android-downloader's DownloadService (cn.woblog.android.downloader): hands out
 * the one DownloadManager of the process (a plain holder, no Android service is started).
 */
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

public final class DownloadService {
    private static DownloadManager manager;

    private DownloadService() {
    }

    public static synchronized DownloadManager getDownloadManager(Context context, Config config) {
        if (manager == null) {
            manager = new DownloadManager(config == null ? new Config() : config);
        }
        return manager;
    }
}
