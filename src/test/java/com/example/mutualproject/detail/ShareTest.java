/*
 * Tests the share sheet and the three share screens. Before each test the backend is seeded with
 * share data, which is kept in share; after each test, TestSupport.endProcess runs. The main
 * screen's sharing button must open a popup whose five buttons start the WeChat, QQ and Weibo
 * share activities with the server's title, content, icon and page. Signed out, sharing from the
 * game details opens the login form. Each share activity built by shareWith must finish and log
 * its result, and WXEntryActivity must finish after it handles a response.
 */
package com.example.mutualproject.detail;

import static com.example.mutualproject.TestSupport.await;
import static com.example.mutualproject.detail.Steps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.caldalia.gamebrowser.wxapi.WXEntryActivity;
import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.activity.GameDetailActivity;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.activity.thirdparty.QQShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiBoShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiXinShareActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 29-32: the share sheet and sharing to WeChat, QQ and Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Seeded share values; the title and content entries are what the started intents' extras are
     * compared against.
     */
    private Map<String, String> share;

    @Before
    public void start() {
        share = TestBackend.ensureStarted().seed("share");
    }

    @After
    public void end() throws Exception {
        TestSupport.endProcess();
    }

    private GameDetailActivity gameDetail() {
        Intent intent = new Intent().putExtra("game_id", "1").putExtra("game_name", "仙境传说");
        return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void theMenusSheetStartsEachShareWithTheServersContent() throws Exception {
        Steps.signIn();
        Steps.freshApp();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.sharing).performClick();
        PopupWindow[] sheet = new PopupWindow[1];
        // The one-element array lets the lambda store the popup it found, so the loop can use it
        // after the wait.
        await(() -> (sheet[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && sheet[0].isShowing());

        // buttons and targets are parallel arrays: button i must start targets[i]. Both WeChat
        // buttons lead to WeiXinShareActivity, and the QQ and Qzone buttons lead to
        // QQShareActivity.
        int[] buttons = {R.id.btn_pengyouquan, R.id.btn_weixin, R.id.btn_kongjian, R.id.btn_qq, R.id.btn_weibo};
        Class<?>[] targets = {WeiXinShareActivity.class, WeiXinShareActivity.class, QQShareActivity.class,
                QQShareActivity.class, WeiBoShareActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The same sheet object is used for all five clicks, so the buttons must stay
            // reachable until the loop ends.
            sheet[0].getContentView().findViewById(buttons[i]).performClick();
            Intent started = nextStarted();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            assertEquals(share.get("title"), started.getStringExtra("title"));
            assertEquals(share.get("content"), started.getStringExtra("msg"));
            // Only the ends of the addresses are checked, because the host comes from the running
            // backend; the icon must carry the fixed query with w=120 and h=120.
            assertTrue(started.getStringExtra("icon").endsWith("/img/share.png?c=3f7fd0&w=120&h=120"));
            assertTrue(started.getStringExtra("url").endsWith("/page/share"));
            if (i < 4) {
                // For the first four buttons, toFriend must be true only at the odd indexes,
                // btn_weixin and btn_qq. The default is the opposite value, so a missing extra
                // fails: for i=0 the default is true and the expected value is false.
                assertEquals(i % 2 == 1, started.getBooleanExtra("toFriend", i % 2 == 0));
            }
        }
        // After the clicks the sheet must no longer be showing.
        assertTrue(!sheet[0].isShowing());
    }

    @Test
    public void signedOutShareOpensTheLoginForm() {
        gameDetail().findViewById(R.id.btn_share).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private <T extends Activity> T shareWith(Class<T> type, boolean toFriend) {
        // Removes app.php/ from base_url to get the server root, which the icon and page addresses
        // are built on.
        String host = RuntimeEnvironment.getApplication().getString(R.string.base_url).replace("app.php/", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("title", share.get("title"))
                .putExtra("msg", share.get("content")).putExtra("icon", host + "img/s.png?w=8&h=8")
                .putExtra("url", host + "page/share").putExtra("toFriend", toFriend);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean logged(String tag, String text) {
        // Scans Robolectric's captured log for the tag and reports whether any message contains
        // the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weChatBuildsItsRequestAndTheEntryHandlesTheAnswer() {
        WeiXinShareActivity w = shareWith(WeiXinShareActivity.class, false);
        // The WeChat share screen finishes right after its send attempt, without waiting for an
        // answer.
        assertTrue(w.isFinishing());
        // no WeChat app here: the SDK refuses the request it was given
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // An empty response is enough for the entry screen to finish.
        entry.onResp(new SendMessageToWX.Resp());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void qqSharesToFriendsAndQzoneThroughTheStandIn() {
        for (boolean toFriend : new boolean[] {true, false}) {
            QQShareActivity q = shareWith(QQShareActivity.class, toFriend);
            // Runs once for each target, friends first and then Qzone; each activity must finish
            // before the next one is built.
            await(q::isFinishing);
        }
        // Both log lines must appear, one for each value of toFriend.
        assertTrue(logged("QQShareActivity", "QQ分享成功"));
        assertTrue(logged("QQShareActivity", "QQ空间分享成功"));
    }

    @Test
    public void weiboSharesThroughTheStandIn() {
        WeiBoShareActivity w = shareWith(WeiBoShareActivity.class, false);
        await(w::isFinishing);
        assertTrue(logged("WeiBoShareActivity", "微博分享:成功"));
    }
}
