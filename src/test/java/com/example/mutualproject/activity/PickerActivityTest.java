/*
 * Checks PickerActivity against the shared local backend: it opens the activity with a page
 * address as the url extra and confirms the web view loaded that address. It then drives the
 * bottom popup. Clicking btnMore and running the main looper for a second must take the popup out
 * of its key state, show add_collect and give the main view a top margin of 30. Clicking
 * add_collect must then toast success and raise the server's Index/collect hit count by exactly
 * one.
 */
package com.example.mutualproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.detail.Steps;
import com.example.mutualproject.views.BottomPopupWindowView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Job 62: PickerActivity shows the page it is given; its bar opens its menu, which moves the page, and add_collect saves the bookmark. */
@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    @Test
    public void theGivenPageLoadsTheMenuOpensAndAddCollectReachesTheServer() throws Exception {
        BackendServer server = TestBackend.ensureStarted();
        // The server counts hits for the whole run, so the check at the end compares against this
        // snapshot rather than against zero.
        int before = server.hits("Index/collect");
        Steps.signIn();
        // The page is served by the same backend, on whatever port it was started on.
        String page = "http://127.0.0.1:" + server.port() + "/page/center";
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, new Intent().putExtra("url", page)).setup().get();
        assertEquals(page, shadowOf(picker.webPicker).getLastLoadedUrl());
        BottomPopupWindowView popup = (BottomPopupWindowView) picker.findViewById(R.id.bottom_popup);

        popup.findViewById(R.id.btnMore).performClick();
        // Advances the main looper clock by one second so that delayed work posted by the click
        // runs before the popup and layout are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isKey());
        assertTrue(popup.findViewById(R.id.add_collect).isShown());
        // Opening the menu must push the main view down to a top margin of exactly 30.
        assertEquals(30, ((ViewGroup.MarginLayoutParams) picker.mainView.getLayoutParams()).topMargin);

        popup.findViewById(R.id.add_collect).performClick();
        TestSupport.await(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one new collect request must reach the server, so a second send would also fail
        // the test.
        assertEquals(before + 1, server.hits("Index/collect"));
    }
}
