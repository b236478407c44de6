/*
 * Drives the browser's bottom bar and More menu on a fully loaded home page opened through
 * launchMain from Home, and checks what each tap starts, stores or shows. Every tap goes through
 * tap, which clicks and then runs the main looper a second ahead, so posted work has run before
 * the assertions. Some tests empty or seed the database first, because the database and the
 * HometabModel list outlive a single test. The last test follows a result round trip from
 * MainActivity to LoadActivity and back.
 */
package com.example.mutualproject.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.DownloadActivity;
import com.example.mutualproject.activity.HisOrCollActivity;
import com.example.mutualproject.activity.LoadActivity;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.activity.SearechResultActivity;
import com.example.mutualproject.activity.SetupActivity;
import com.example.mutualproject.activity.UserInfoActivity;
import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.CollHomeTabBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.model.HometabModel;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.EXTPopupWindow;

import java.io.File;
import java.time.Duration;
import java.util.List;

import io.github.mthli.Ninja.View.BottomPopupWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

/** Jobs 11 and 17-23: the browser's bottom bar and menu, from the home page as the launch opens it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserMenuTest extends Home {

    private static void tap(MainActivity main, int id) {
        // Idling the main looper for a second of virtual time lets messages posted by the click,
        // such as delayed toasts or popup work, run before the caller checks.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lays the list out 200 px high, so that its rows scroll. */
    private static void shortList(RecyclerView list) {
        // A 200 px high viewport holds only a few rows, so a large scrollBy really moves the first
        // visible position away from 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
    }

    private static String started() {
        // Pops the next started activity off the shadow queue. Each call consumes one entry, so
        // the loop in the menu test reads the screens in tap order.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeScrollsTheNewsUpAndForwardReopensTheLastResult() {
        MainActivity main = launchMain();
        RecyclerView news = (RecyclerView) main.findViewById(R.id.headline_recylerView);
        LinearLayoutManager rows = (LinearLayoutManager) news.getLayoutManager();
        shortList(news);
        // Scrolls 10000 px. With the short layout the first visible row must end up past 0;
        // otherwise the Home tap below would prove nothing.
        news.scrollBy(0, 10000);
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        // Home on the home page must bring the news back to row 0 without leaving. The list is
        // laid out again so the layout manager reports the new scroll.
        tap(main, R.id.btnHome);
        shortList(news);
        assertEquals(0, rows.findFirstCompletelyVisibleItemPosition());
        assertFalse(main.isFinishing());

        // Utils.Forward holds the last result URL. The forward button must start
        // SearechResultActivity with that value as the mUrl extra.
        Utils.Forward = "http://www.baidu.com/s?wd=game";
        tap(main, R.id.btnForward1);
        Intent result = shadowOf(app()).getNextStartedActivity();
        assertEquals(SearechResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Utils.Forward, result.getStringExtra("mUrl"));
    }

    @Test
    public void theSignedOutMenuOpensEachEntrysScreen() {
        // the menu reads the sign-in state through x.app(), which an earlier test's app may still be
        SharedPreferencesUtility.setState(x.app(), false);
        MainActivity main = launchMain();
        BottomPopupWindowView popup = (BottomPopupWindowView) main.findViewById(R.id.browser_bottom);
        tap(main, R.id.btnMore);
        // The popup's isKey reads false while the menu is open. The loop below requires it to read
        // true after each entry's tap.
        assertFalse(popup.isKey());
        assertTrue(main.findViewById(R.id.collect_history).isShown());
        // Signed out, the name line shows the fixed prompt text instead of a user name.
        assertEquals("你这么能，你咋不登录呢？", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        // Parallel arrays: entry i must start screens[i]. Signed out, my_game and sharing both
        // lead to LoginActivity, and myself_name leads to UserInfoActivity.
        int[] entries = {R.id.collect_history, R.id.load, R.id.my_game, R.id.sharing, R.id.setup, R.id.myself_name};
        Class<?>[] screens = {HisOrCollActivity.class, DownloadActivity.class, LoginActivity.class,
                LoginActivity.class, SetupActivity.class, UserInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main, entries[i]);
            assertEquals(screens[i].getName(), started());
            assertTrue(popup.isKey());
        }
    }

    @Test
    public void aWebPageIsBookmarkedOnce() throws Exception {
        DbManager db = DBUtils.getDB();
        // Both tables are emptied so that the one bookmark and the one day row counted below can
        // only come from this test.
        db.delete(AllCollectBean.class);
        db.delete(TimeBean.class);
        MainActivity main = launchMain();
        // Opening the first grid site loads the page ending in /game/play/1, and that page is what
        // gets bookmarked.
        row((RecyclerView) main.findViewById(R.id.list_item_grid_recyclerview), 0).itemView.performClick();
        tap(main, R.id.btnMore);
        tap(main, R.id.add_collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second add on the same page gets a different toast, and the table still holds one row.
        tap(main, R.id.add_collect);
        assertEquals("您已经收藏过该标签了~", ShadowToast.getTextOfLatestToast());

        List<AllCollectBean> marks = db.findAll(AllCollectBean.class);
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).url.endsWith("/game/play/1"));
        // Today's date is built with Utils.getDataYMD from the current time string. The bookmark's
        // time must equal it, and TimeBean must hold exactly one row for it.
        String today = Utils.getDataYMD("" + Utils.getTime());
        assertEquals(today, marks.get(0).time);
        assertEquals(1, db.selector(TimeBean.class).where("time", "=", today).count());
    }

    @Test
    public void noTraceAndNightAreStoredAndShown() {
        MainActivity main = launchMain();
        tap(main, R.id.no_record);
        // Both toggles are checked in preferences and on screen. The night overlay must be
        // visible, and once the menu is reopened both labels must use the color7b90f9 colour.
        assertTrue(SharedPreferencesUtility.getNoTrace());
        assertEquals("开启无痕模式", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.night);
        assertTrue(SharedPreferencesUtility.getDayOrNight());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_yejian).getVisibility());
        tap(main, R.id.btnMore);
        int on = app().getResources().getColor(R.color.color7b90f9);
        assertEquals(on, ((TextView) main.findViewById(R.id.tv_wuheng)).getCurrentTextColor());
        assertEquals(on, ((TextView) main.findViewById(R.id.tv_moshi)).getCurrentTextColor());

        // A SetupActivity created afterwards must show the night overlay too, so the setting
        // reaches a screen opened later.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.img_yejian).getVisibility());
    }

    @Test
    public void theCacheEntryEmptiesTheWebCache() throws Exception {
        MainActivity main = launchMain();
        File cached = new File(FileUtils.getCacheDir(), "page.cache");
        // A file created in the cache directory must be gone after the cache entry's tap, and the
        // toast confirms it.
        assertTrue(cached.createNewFile());
        tap(main, R.id.cache);
        assertFalse(cached.exists());
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksFirstAndCancelKeepsTheApp() {
        MainActivity main = launchMain();
        tap(main, R.id.push_out);
        // The exit entry opens an EXTPopupWindow, found through the application's shadow. Its
        // cancel button must close it and leave the activity running.
        PopupWindow exit = shadowOf(app()).getLatestPopupWindow();
        assertTrue(exit instanceof EXTPopupWindow);
        assertTrue(exit.isShowing());
        exit.getContentView().findViewById(R.id.tv_exit_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSitePinnedInLoadActivityJoinsTheGridAfterBack() throws Exception {
        DbManager db = DBUtils.getDB();
        db.delete(AllCollectBean.class);
        // One bookmark under one day is seeded directly. The TimeBean gives LoadActivity its day
        // row, and the AllCollectBean with the same time string gives the row under it.
        TimeBean day = new TimeBean();
        day.time = "2024-05-01";
        db.save(day);
        AllCollectBean mark = new AllCollectBean();
        mark.name = "书签站";
        mark.url = "http://127.0.0.1:1/mark";
        mark.time = day.time;
        db.save(mark);
        MainActivity main = launchMain();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.list_item_grid_recyclerview);
        int before = count(grid);
        // The last grid cell starts LoadActivity for a result, so its intent is taken from the
        // activity's for-result queue.
        row(grid, before - 1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoadActivity.class.getName(), open.getComponent().getClassName());

        // LoadActivity is built from that same intent. After idling, the day adapter is notified
        // again and the looper is advanced 20 ms, so the nested per-day list is bound before its
        // rows are read.
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = (RecyclerView) load.findViewById(R.id.collect_recy);
        days.getAdapter().notifyDataSetChanged(); // the day row bound again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView rows = (RecyclerView) days.getChildAt(0).findViewById(R.id.collect_recy_content);
        // The inner list must carry exactly one item decoration even after its day row was bound a
        // second time.
        assertEquals(1, rows.getItemDecorationCount());
        // The row's add button pins the bookmark: a CollHomeTabBean with the same URL must be
        // stored.
        rows.getChildAt(0).findViewById(R.id.layout_jia).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:1/mark", db.findFirst(CollHomeTabBean.class).url);

        // Keys other than back are not consumed; onKeyDown returns false for volume up.
        assertFalse(load.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        load.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(load.isFinishing());
        // -1 is Activity.RESULT_OK. The result code and intent are then delivered to MainActivity
        // by hand through its shadow.
        assertEquals(-1, shadowOf(load).getResultCode());
        shadowOf(main).receiveResult(open, shadowOf(load).getResultCode(), shadowOf(load).getResultIntent());
        // The grid grows by one, and the new site takes position before - 1, where the last cell
        // was, so that cell stays last.
        assertEquals(before + 1, count(grid));
        assertEquals("书签站", HometabModel.instance().getHometabList().get(before - 1).name);
    }
}
