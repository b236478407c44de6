/*
 * Stand-in for Aria 3.3's DownloadEntity (com.arialyy.aria replacement): the record of one
 * download, kept by AriaManager across restarts. The key is the URL.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadEntity extends AbsNormalEntity {
    String url;
    String downloadPath;
    volatile long fileSize;
    volatile long currentProgress;
    volatile int state = STATE_WAIT;
    transient volatile String convertSpeed = "";

    DownloadEntity() {
    }

    DownloadEntity(String url) {
        this.url = url;
    }

    public String getKey() {
        return url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    /** Bytes per second of a running task, as text such as "1.50MB/s". */
    public String getConvertSpeed() {
        return convertSpeed;
    }
}
