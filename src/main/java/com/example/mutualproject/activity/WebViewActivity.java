/*
 * Loads the URL from the "url" intent extra into an X5WebView with JavaScript enabled, and shows a
 * progress dialog from each page start until that page finishes. Pages can call finish2 on the
 * "Browser" JavaScript object to close the activity. The back key steps back through web history
 * before falling through to normal handling. Resume toggles the night overlay, and Destroy
 * dismisses any dialog still open.
 */
package com.example.mutualproject.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.X5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity1 {

    @BindView(R.id.webview)
    X5WebView webview;
    @BindView(R.id.img_yejian)
    View imgYejian;

    private static final String TAG = "WebViewActivity";
    /**
     * Created only in initWebView when a non-empty URL is given, so it stays null otherwise; the
     * null checks below depend on this.
     */
    private ProgressDialog dialog;

    @Override
    public void initview() {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        String url = getIntent().getStringExtra("url");
        // A null or empty extra shows a short toast instead of loading anything.
        if (url != null && !url.equals("")) {
            initWebView(url);

        } else {
            ToastUtils.showShort("链接为空，加载失败");
        }

    }

    private void initWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is null!");
        } else {
            dialog = new ProgressDialog(this);
            // The load is issued before the settings and client below are applied.
            webview.loadUrl(url);
            WebSettings webSettings = webview.getSettings(); //设置
            webSettings.setJavaScriptEnabled(true); //打开js支持
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            // A cached copy is used whenever one exists, even if expired; the network is used only
            // when there is no cache entry.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // 优先使用缓存

            // Exposes a JsInterface instance to page scripts under the name Browser.
            webview.addJavascriptInterface(new JsInterface(), "Browser");
            webview.setWebViewClient(new WebViewClient() {
                @Override
                //开始加载网页时要做的工作
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The same dialog is reused and shown again for every page that starts
                    // loading, not only the first URL.
                    dialog.setMessage("正在加载，请稍等");
                    dialog.show();
                }

                //加载完成时要做的工作
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 使用这个键来判断是否能返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is consumed, so a held key does not step back
        // repeatedly; with no history the event goes to the superclass.
        if (webview.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webview.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    class JsInterface  {
        /**
         * Methods need this annotation to be callable from JavaScript on API level 17 and later.
         */
        @JavascriptInterface
        public void finish2(){
            finish();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // Closing while a page loads must not leave the progress dialog's window behind.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
