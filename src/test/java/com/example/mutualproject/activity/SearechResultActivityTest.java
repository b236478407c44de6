/*
 * Tests SearechResultActivity. Its X5 web view is reached through getView() as an Android WebView
 * so that Robolectric's shadow can replay the title and error callbacks. Each test starts from
 * empty JiLuBean and TimeBean tables and opens the page with the same intent a typed search
 * produces. A received title must record one history row dated today, unless the no-trace
 * preference is set, in which case the cache is also switched off. A volume key must be passed
 * back to the system, and a load error must add an error view to layoutWeb.
 */
package com.example.mutualproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.tencent.smtt.sdk.WebSettings;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.xutils.DbManager;

/** Job 25: the result page; the test plays the engine's title and error callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SearechResultActivityTest {
    private static final String URL = "http://www.baidu.com/s?wd=game";

    @Before
    public void emptyHistory() throws Exception {
        DbManager db = DBUtils.getDB();
        // Both tables are cleared because the tests count history rows and read the first
        // TimeBean.
        db.delete(JiLuBean.class);
        db.delete(TimeBean.class);
    }

    /** Opened as SearechActivity opens it for a typed search. */
    private static SearechResultActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("mUrl", URL).putExtra("lisi", 1);
        return Robolectric.buildActivity(SearechResultActivity.class, intent).setup().get();
    }

    private static void title(SearechResultActivity page, String title) {
        WebView view = (WebView) page.searchResultX5web.getView();
        // Delivers a title the way the engine would, through the WebChromeClient that the activity
        // installed.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
    }

    @Test
    public void theFirstTitleIsRecordedOnceAsTodaysHistory() throws Exception {
        SearechResultActivity page = open();
        assertEquals(URL, shadowOf((WebView) page.searchResultX5web.getView()).getLastLoadedUrl());
        // Opening the page also stores its address in the static Utils.Forward.
        assertEquals(URL, Utils.Forward);
        title(page, "game - 搜索");
        // A second title arrives so the test can show that only the first one is saved.
        title(page, "next page");

        List<JiLuBean> rows = DBUtils.getDB().findAll(JiLuBean.class);
        assertEquals(1, rows.size());
        assertEquals("game - 搜索", rows.get(0).name);
        assertEquals(URL, rows.get(0).url);
        // Builds today's date the same way the activity must: the current time is turned into a
        // string and then formatted as year, month and day.
        String today = Utils.getDataYMD("" + Utils.getTime());
        assertEquals(today, rows.get(0).time);
        assertEquals(today, DBUtils.getDB().findFirst(TimeBean.class).time);
    }

    @Test
    public void noTraceRecordsNothingAndSkipsTheCache() throws Exception {
        // Set before the activity is built, so the activity sees it while it sets up the web view.
        SharedPreferencesUtility.setNoTrace(true);
        SearechResultActivity page = open();
        // With no trace on, the web settings must skip the cache.
        assertEquals(WebSettings.LOAD_NO_CACHE, page.searchResultX5web.getSettings().getCacheMode());
        title(page, "game - 搜索");
        List<JiLuBean> rows = DBUtils.getDB().findAll(JiLuBean.class);
        assertTrue(rows == null || rows.isEmpty());
    }

    @Test
    public void aVolumeKeyIsLeftToAndroidAndKeepsThePage() {
        SearechResultActivity page = open();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Returning false from onKeyDown hands the volume key back to the system, and the page
        // must stay open.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheErrorPage() {
        SearechResultActivity page = open();
        WebView view = (WebView) page.searchResultX5web.getView();
        ShadowWebView web = shadowOf(view);
        // Code -2 with a name-resolution message plays a failed host lookup for the search
        // address.
        web.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        // The error view is added as a second child, and the first child must no longer be the web
        // view itself.
        assertEquals(2, page.layoutWeb.getChildCount());
        assertNotSame(page.searchResultX5web, page.layoutWeb.getChildAt(0));
    }
}
