/*
 * Stand-in for Aria 3.3's DownloadTarget (com.arialyy.aria replacement): what load() returns,
 * to set the file path and start or stop the download.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadTarget {
    private final AriaManager manager;
    private final DownloadEntity entity;

    DownloadTarget(AriaManager manager, DownloadEntity entity) {
        this.manager = manager;
        this.entity = entity;
    }

    /** The file the download is written to. */
    public DownloadTarget setDownloadPath(String path) {
        entity.downloadPath = path;
        return this;
    }

    /** Starts or resumes the download; a finished one starts again from the beginning. */
    public void start() {
        if (entity.state == AbsNormalEntity.STATE_COMPLETE) {
            entity.currentProgress = 0;
        }
        manager.start(entity);
    }

    public void stop() {
        manager.end(entity.getKey(), AriaManager.STOP);
    }
}
