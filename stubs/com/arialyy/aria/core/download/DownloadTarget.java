/*
 * Stand-in for Aria 3.3's DownloadTarget (com.arialyy.aria replacement): what load() returns,
 * to set the file path and start or stop the download.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;

import java.io.File;
import java.io.IOException;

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

    /**
     * Starts or resumes the download; a finished one starts again from the beginning. Its file
     * exists from now on, as its record does.
     */
    public void start() {
        if (entity.state == AbsNormalEntity.STATE_COMPLETE) {
            entity.currentProgress = 0;
        }
        File file = new File(entity.downloadPath);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException ignored) {
            // the task fails when it cannot write the file
        }
        manager.start(entity);
    }

    public void stop() {
        manager.end(entity.getKey(), AriaManager.STOP);
    }
}
