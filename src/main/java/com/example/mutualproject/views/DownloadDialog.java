/*
 * Holds one DownBean for its whole life and shows its name and size once onCreate runs. Both
 * buttons share one click handler, which dismisses first. The download branch runs only for
 * tv_download, and the optional callback hears of it last.
 */
package com.example.mutualproject.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.listener.WebDownloadListener;
import com.example.mutualproject.service.DownloadService;

import de.greenrobot.event.EventBus;

/**
 * Asks whether to download the file a page offers. Confirming starts it through DownloadService
 * and posts xiazai 1, so an open download list rebuilds.
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {
    private final DownBean bean;
    private final WebDownloadListener.DownloadCallback callback;

    public DownloadDialog(Context context, int themeResId, DownBean bean, WebDownloadListener.DownloadCallback callback) {
        super(context, themeResId);
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        ((TextView) findViewById(R.id.tv_name)).setText(bean.name);
        ((TextView) findViewById(R.id.tv_size)).setText("大小：" + bean.size);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any work, so cancel needs no branch of its own.
        dismiss();
        if (v.getId() == R.id.tv_download) {
            DownloadService.DownLoad(bean);
            EvenBean evenBean = new EvenBean();
            evenBean.xiazai = 1;
            // Posted only after DownloadService.DownLoad has been called with the bean.
            EventBus.getDefault().post(evenBean);
            // callback may be null; then only the service call and the event happen.
            if (callback != null) {
                callback.startDownload();
            }
        }
    }
}
