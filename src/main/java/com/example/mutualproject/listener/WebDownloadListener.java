/*
 * Handles web-view download requests by first resolving the file's details and then offering a
 * download dialog. onDownloadStart passes the URL and content length to Utils.getFileName together
 * with this object's handler. A message with what 1 carries a DownBean, which opens a
 * DownloadDialog; a message with what 3 shows a network-failure toast.
 */
package com.example.mutualproject.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.DownloadDialog;
import com.tencent.smtt.sdk.DownloadListener;

public class WebDownloadListener implements DownloadListener {
	private final Context activity;
	/**
	 * Package-private and not set in this class; it is passed as-is to each DownloadDialog, so it
	 * stays null unless other code in this package assigns it.
	 */
	DownloadCallback downloadCallback;

	public WebDownloadListener(Context activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Log.e("下载地址", url);
		Utils.getFileName(url, handler, contentLength);
	}

	/**
	 * A Handler built without an explicit Looper binds to the thread that creates this listener,
	 * so that thread must have a looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://获取到文件信息
					DownBean bean = (DownBean) msg.obj;
					DownloadDialog downloadDialog = new DownloadDialog(activity, R.style.MyDialogStyleBottom, bean, downloadCallback);
					downloadDialog.show();

					break;
				case 3:
					Utils.TS("网络连接失败");
					break;
			}
		}
	};

	//对外公开回调接口
	public interface DownloadCallback {
		void startDownload();
	}
}
