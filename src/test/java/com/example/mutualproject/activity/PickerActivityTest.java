package com.example.mutualproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.views.BottomPopupWindowView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Job 62: PickerActivity's bar opens its menu, which moves the page, and add_collect posts. */
@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    @Test
    public void theMenuOpensAndAddCollectReachesTheServer() throws Exception {
        BackendServer server = TestBackend.ensureStarted();
        int before = server.hits("Index/collect");
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class).setup().get();
        BottomPopupWindowView popup = (BottomPopupWindowView) picker.findViewById(R.id.bottom_popup);

        popup.findViewById(R.id.btnMore).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isKey());
        assertTrue(popup.findViewById(R.id.add_collect).isShown());
        assertEquals(30, ((ViewGroup.MarginLayoutParams) picker.mainView.getLayoutParams()).topMargin);

        popup.findViewById(R.id.add_collect).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (server.hits("Index/collect") == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, server.hits("Index/collect"));
    }
}
