/*
 * Tests WebViewActivity without a real engine: the test calls the WebViewClient and the JavaScript
 * bridge itself. The url extra must be loaded, a ProgressDialog must be shown from onPageStarted
 * and dismissed by onPageFinished, and calling finish2 on the bridge registered as Browser must
 * finish the activity. An empty url must toast instead.
 */
package com.example.mutualproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job 26: the in-app web page. The engine's callbacks are played by the test. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlWithADialogWhileThePageLoadsAndClosesFromJavaScript() throws Exception {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:1/game.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The activity's view is an Android WebView underneath, which is what lets Robolectric's
        // shadow see the load and the registered client.
        WebView page = (WebView) activity.webview.getView();
        ShadowWebView web = shadowOf(page);
        assertEquals("http://127.0.0.1:1/game.html", web.getLastLoadedUrl());

        web.getWebViewClient().onPageStarted(page, "http://127.0.0.1:1/game.html", null);
        // The dialog shown by onPageStarted is fetched as the latest one, so the same instance is
        // later checked for dismissal.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        web.getWebViewClient().onPageFinished(page, "http://127.0.0.1:1/game.html");
        assertFalse(dialog.isShowing());

        Object bridge = web.getJavascriptInterface("Browser");
        // The test does not know the bridge's class, so finish2 is found and called by reflection,
        // the way page script would call it.
        bridge.getClass().getMethod("finish2").invoke(bridge);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyUrlToasts() {
        // Only setup is needed; the toast is raised while the activity starts.
        Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "")).setup();
        assertEquals("链接为空，加载失败", ShadowToast.getTextOfLatestToast());
    }
}
