/*
 * Stand-in for Aria 3.3's DownloadReceiver (com.arialyy.aria replacement): what
 * Aria.download(obj) returns.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;

import java.util.List;

public class DownloadReceiver {
    private final AriaManager manager;
    private final Object target;

    public DownloadReceiver(AriaManager manager, Object target) {
        this.manager = manager;
        this.target = target;
    }

    /** Task events reach the target from now on (see AriaManager.register). */
    public DownloadReceiver register() {
        manager.register(target);
        return this;
    }

    public void unRegister() {
        manager.unRegister(target);
    }

    /** The download of url, known or new; refreshInfo is moot: every start asks the server. */
    public DownloadTarget load(String url, boolean refreshInfo) {
        DownloadEntity entity = manager.getRecord(url);
        return new DownloadTarget(manager, entity != null ? entity : new DownloadEntity(url));
    }

    public DownloadTarget load(DownloadEntity entity) {
        return load(entity.getKey(), false);
    }

    /** Every recorded download, oldest first. */
    public List<DownloadEntity> getSimpleTaskList() {
        return manager.getRecords();
    }
}
