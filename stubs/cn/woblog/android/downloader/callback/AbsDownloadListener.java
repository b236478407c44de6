/*
 * Stand-in for android-downloader's AbsDownloadListener (cn.woblog.android.downloader): a
 * DownloadListener that holds its owner softly; subclasses override the events they need.
 */
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.exception.DownloadException;

import java.lang.ref.SoftReference;

public abstract class AbsDownloadListener implements DownloadListener {
    private final SoftReference<Object> userTag;

    public AbsDownloadListener(SoftReference<Object> userTag) {
        this.userTag = userTag;
    }

    public SoftReference<Object> getUserTag() {
        return userTag;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onWaited() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onDownloading(long progress, long size) {
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onDownloadSuccess() {
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
    }
}
