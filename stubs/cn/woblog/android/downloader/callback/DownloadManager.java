/*
 * Stand-in for android-downloader's DownloadManager (cn.woblog.android.downloader), written
 * from the app's calls: downloads each DownloadInfo's URL over HTTP to its path, at most
 * Config.getDownloadThread() at a time, and reports to its listener on the main thread
 * (waiting, start, progress, success or failure).
 */
package cn.woblog.android.downloader.callback;

import android.os.Handler;
import android.os.Looper;

import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadManager {
    private static final long PROGRESS_EVERY_MS = 200;

    private final Config config;
    private final ExecutorService workers;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadManager(Config config) {
        this.config = config;
        workers = Executors.newFixedThreadPool(config.getDownloadThread(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "downloader");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Queues the download; one that is already waiting or running is left as it is. */
    public void download(final DownloadInfo info) {
        if (info.getStatus() == DownloadInfo.STATUS_WAIT || info.getStatus() == DownloadInfo.STATUS_DOWNLOADING) {
            return;
        }
        info.setStatus(DownloadInfo.STATUS_WAIT);
        report(info, DownloadInfo.STATUS_WAIT, 0, 0, null);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                fetch(info);
            }
        });
    }

    private void fetch(DownloadInfo info) {
        report(info, DownloadInfo.STATUS_DOWNLOADING, -1, 0, null);
        File file = new File(info.getPath());
        HttpURLConnection conn = null;
        long done = 0;
        try {
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + info.getUrl());
            }
            long size = conn.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            long last = System.nanoTime() / 1000000 - PROGRESS_EVERY_MS;
            // Each fetch writes the file again from its first byte, while the library continues a
            // paused download from the bytes it has already saved.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.nanoTime() / 1000000;
                    if (now - last >= PROGRESS_EVERY_MS) {
                        last = now;
                        report(info, DownloadInfo.STATUS_DOWNLOADING, done, size > 0 ? size : done, null);
                    }
                }
            }
            if (size > 0 && done != size) {
                throw new IOException("got " + done + " of " + size + " bytes");
            }
            report(info, DownloadInfo.STATUS_DOWNLOADING, done, done, null);
            report(info, DownloadInfo.STATUS_COMPLETED, done, done, null);
        } catch (Exception e) {
            file.delete();
            report(info, DownloadInfo.STATUS_ERROR, done, info.getSize(),
                    new DownloadException("download failed: " + e.getMessage(), e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // sets the state on the main thread and tells the listener; progress -1 means the start
    private void report(final DownloadInfo info, final int status, final long progress, final long size,
                        final DownloadException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                info.setStatus(status);
                if (progress >= 0) {
                    info.setProgress(progress);
                    info.setSize(size);
                }
                info.setException(e);
                DownloadListener l = info.getDownloadListener();
                if (l == null) {
                    return;
                }
                if (status == DownloadInfo.STATUS_WAIT) {
                    l.onWaited();
                } else if (status == DownloadInfo.STATUS_DOWNLOADING) {
                    if (progress < 0) {
                        l.onStart();
                    } else {
                        l.onDownloading(progress, size);
                    }
                } else if (status == DownloadInfo.STATUS_COMPLETED) {
                    l.onDownloadSuccess();
                } else {
                    l.onDownloadFailed(e);
                }
            }
        });
    }
}
