/*
 * Builds a browser page on the SDK's WebView. The constructor turns on JavaScript, DOM storage and
 * wide-viewport overview layout, then installs a client that loads each followed link in this same
 * view.
 */
package io.github.mthli.Ninja.View;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A browser page: an X5 WebView that keeps the links it follows in itself.
 */
public class NinjaWebView extends WebView {
    public NinjaWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps every navigation inside this view, instead
                // of letting the URL leave it.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
