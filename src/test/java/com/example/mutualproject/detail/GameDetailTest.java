/*
 * Tests GameDetailActivity against the local backend and checks that GameActivity shows its
 * layout. open starts the backend and passes a game id and a name. The detail screen must fetch
 * the game, add three screenshot views and show the game's message along with the passed name.
 * Pressing play must start WebViewActivity with the game's play address, and for game 4, which has
 * no play link, it must toast instead.
 */
package com.example.mutualproject.detail;

import static com.example.mutualproject.TestSupport.await;
import static com.example.mutualproject.detail.Steps.awaitToast;
import static com.example.mutualproject.detail.Steps.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.activity.GameActivity;
import com.example.mutualproject.activity.GameDetailActivity;
import com.example.mutualproject.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 49, 50 and 63: a game's details, playing it, and the game page. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    private GameDetailActivity open(String id) {
        // Makes sure the backend is running before the screen requests the game.
        TestBackend.ensureStarted();
        Intent intent = new Intent().putExtra("game_id", id).putExtra("game_name", "仙境传说");
        return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGameWithItsScreenshotsAndPlayOpensItsPage() {
        GameDetailActivity a = open("1");
        LinearLayout shots = a.findViewById(R.id.gameInfo_ImagesLayout);
        // The screenshots arrive asynchronously, so the test waits until all three image views
        // have been added.
        await(() -> shots.getChildCount() == 3);
        assertEquals("经典回合制，公会战", ((TextView) a.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("仙境传说", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        a.findViewById(R.id.btn_play).performClick();
        Intent play = nextStarted();
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        // Only the end of the path is checked, because the host and port come from the running
        // backend.
        assertEquals(true, play.getStringExtra("url").endsWith("/game/play/1"));
    }

    @Test
    public void aGameWithoutAPlayPageToasts() {
        GameDetailActivity a = open("4");
        a.findViewById(R.id.btn_play).performClick();
        // The toast is awaited rather than read once, because the result comes from the server.
        awaitToast("游戏链接为空！");
    }

    @Test
    public void theGamePageOpensItsLayout() {
        GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The content frame must hold exactly one root view, the layout that the activity set.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
