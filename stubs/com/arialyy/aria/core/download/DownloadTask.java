/*
 * Stand-in for Aria 3.3's DownloadTask (com.arialyy.aria replacement): downloads one URL over
 * HTTP to its path on a worker thread, resuming a partial file with a Range request, and reports
 * its progress to AriaManager about once a second.
 */
package com.arialyy.aria.core.download;

import android.os.SystemClock;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.inf.AbsTask;
import com.arialyy.aria.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AbsTask implements Runnable {
    private static final long INTERVAL = 1000;
    private final AriaManager manager;
    private final DownloadEntity entity;
    /** STOP or CANCEL once asked to end, else -1. */
    private volatile int endAs = -1;

    public DownloadTask(AriaManager manager, DownloadEntity entity) {
        this.manager = manager;
        this.entity = entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    @Override
    public String getKey() {
        return entity.getKey();
    }

    public void end(int event) {
        endAs = event;
    }

    @Override
    public void run() {
        int event;
        HttpURLConnection conn = null;
        try {
            entity.state = AbsNormalEntity.STATE_PRE;
            File file = new File(entity.downloadPath);
            // A partial file resumes from its length.
            long start = entity.currentProgress > 0 && file.isFile() ? Math.min(file.length(), entity.currentProgress) : 0;
            // This stub fetches over one connection with connect and read timeouts fixed at ten
            // seconds, while Aria can split a task over several threads and takes its timeouts
            // from its download config.
            conn = (HttpURLConnection) new URL(entity.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            String header = conn.getHeaderField("Content-Length");
            long length = header == null ? -1 : Long.parseLong(header.trim());
            entity.fileSize = length < 0 ? 0 : start + length;
            entity.currentProgress = start;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                entity.state = AbsNormalEntity.STATE_RUNNING;
                manager.save();
                manager.post(start > 0 ? AriaManager.RESUME : AriaManager.START, this);
                byte[] buf = new byte[8192];
                long last = SystemClock.elapsedRealtime();
                long lastBytes = start;
                int n;
                while (endAs < 0 && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    entity.currentProgress += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - last >= INTERVAL) {
                        long speed = (entity.currentProgress - lastBytes) * 1000 / (now - last);
                        entity.convertSpeed = CommonUtil.formatFileSize(speed) + "/s";
                        last = now;
                        lastBytes = entity.currentProgress;
                        manager.post(AriaManager.RUNNING, this);
                    }
                }
            }
            if (endAs >= 0) {
                event = endAs;
            } else if (entity.currentProgress < entity.fileSize) {
                event = AriaManager.FAIL; // the connection dropped before the whole file arrived
            } else {
                if (entity.fileSize == 0) {
                    entity.fileSize = entity.currentProgress;
                }
                event = AriaManager.COMPLETE;
            }
        } catch (IOException | RuntimeException e) {
            event = endAs >= 0 ? endAs : AriaManager.FAIL;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        entity.convertSpeed = "";
        entity.state = event == AriaManager.COMPLETE ? AbsNormalEntity.STATE_COMPLETE
                : event == AriaManager.CANCEL ? AbsNormalEntity.STATE_CANCEL
                : event == AriaManager.STOP ? AbsNormalEntity.STATE_STOP : AbsNormalEntity.STATE_FAIL;
        manager.finish(this, event);
    }
}
