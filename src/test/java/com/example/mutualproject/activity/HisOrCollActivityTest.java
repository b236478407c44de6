/*
 * Tests the two pages of HisOrCollActivity: CollectFragment for AllCollectBean bookmarks and
 * HistortFragment for JiLuBean history, read from DBUtils' xUtils database. Each test saves data
 * with save(), which writes one TimeBean per day plus one bookmark and one history row per name on
 * that day. The test then opens the activity and reads nested RecyclerViews: an outer list of day
 * groups, each holding an inner list of rows. Edit mode, ticking and deleting are driven through
 * tap() and confirmDelete(), and the results are checked both in the database and in the rebound
 * views.
 */
package com.example.mutualproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.fragment.CollectFragment;
import com.example.mutualproject.fragment.HistortFragment;
import com.example.mutualproject.utils.DBUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

/** Jobs 27 and 28: bookmarks and history by day, edit mode and delete. */
@RunWith(RobolectricTestRunner.class)
public class HisOrCollActivityTest {

    @Before
    public void emptyTables() throws Exception {
        // x.app(), and so DBUtils' database, outlives a test in the same sandbox.
        DbManager db = DBUtils.getDB();
        // TimeBean is cleared too, so the day counts see only this test's days.
        db.delete(TimeBean.class);
        db.delete(AllCollectBean.class);
        db.delete(JiLuBean.class);
    }

    /**
     * Both tables get the same name, url and day for each name, so either page can be checked
     * against the same data; with no names, only the day is saved.
     */
    private static void save(String day, String... names) throws Exception {
        DbManager db = DBUtils.getDB();
        TimeBean time = new TimeBean();
        time.time = day;
        db.save(time);
        for (String name : names) {
            AllCollectBean mark = new AllCollectBean();
            JiLuBean his = new JiLuBean();
            mark.name = his.name = name;
            mark.url = his.url = "http://" + name + ".example/";
            mark.time = his.time = day;
            db.save(mark);
            db.save(his);
        }
    }

    private static HisOrCollActivity open(Intent intent) {
        // setup() runs create through resume; idling afterwards lets work posted during start-up
        // run before views are read.
        HisOrCollActivity activity = Robolectric.buildActivity(HisOrCollActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment page(HisOrCollActivity activity, Class<?> page) {
        // Returns the first fragment of the given class in the support fragment manager, and fails
        // the test when none is there.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static RecyclerView days(HisOrCollActivity activity, Class<?> page) {
        return (RecyclerView) page(activity, page).getView().findViewById(R.id.collect_recy);
    }

    /** The rows of every day group, top to bottom. */
    private static List<View> rows(RecyclerView days) {
        List<View> rows = new ArrayList<>();
        // Only attached children are read at both levels, so rows scrolled out of view are not
        // included.
        for (int i = 0; i < days.getChildCount(); i++) {
            RecyclerView day = (RecyclerView) days.getChildAt(i).findViewById(R.id.collect_recy_content);
            for (int j = 0; j < day.getChildCount(); j++) {
                rows.add(day.getChildAt(j));
            }
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A tap; ButterKnife takes the next one only after the main looper ran. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmDelete(HisOrCollActivity activity) {
        // tvDelete opens the confirmation dialog, and its tv_clear_ok confirms.
        tap(activity.tvDelete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_ok));
    }

    @Test
    public void bookmarksAndHistoryAreGroupedByDayNewestFirst() throws Exception {
        save("2024-05-01", "old");
        save("2024-05-02", "new1", "new2");
        HisOrCollActivity activity = open(new Intent());

        // Newest day first: the day saved second is child 0, its new1 and new2 fill rows 0 and 1,
        // so old from the earlier day is row 2.
        for (Class<?> page : new Class<?>[]{CollectFragment.class, HistortFragment.class}) {
            RecyclerView days = days(activity, page);
            assertEquals(2, days.getAdapter().getItemCount());
            assertEquals("2024-05-02", text(days.getChildAt(0), R.id.time_number));
            assertEquals("2024-05-01", text(days.getChildAt(1), R.id.time_number));
            assertEquals("new1", text(rows(days).get(0), R.id.collect_name));
            assertEquals("old", text(rows(days).get(2), R.id.collect_name));
        }
    }

    @Test
    public void tickedBookmarksAreDeletedAfterConfirming() throws Exception {
        save("2024-05-01", "a", "b", "c");
        HisOrCollActivity activity = open(new Intent());
        tap(activity.tvBianji);
        // Deleting with nothing ticked only shows the expected toast.
        tap(activity.tvDelete);
        assertEquals("请选择要删除的标签", ShadowToast.getTextOfLatestToast());

        List<View> rows = rows(days(activity, CollectFragment.class));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.collect_check).getVisibility());
        // Ticks a and c, the first and third rows; after confirming, only b is left among
        // bookmarks, and all three history rows stay.
        tap(rows.get(0).findViewById(R.id.collect_check));
        tap(rows.get(2).findViewById(R.id.collect_check));
        confirmDelete(activity);

        List<AllCollectBean> left = DBUtils.getDB().findAll(AllCollectBean.class);
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).name);
        rows = rows(days(activity, CollectFragment.class));
        assertEquals(1, rows.size());
        assertEquals("b", text(rows.get(0), R.id.collect_name));
        // still editing: the reloaded row can be ticked
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.collect_check).getVisibility());
        assertEquals(3, DBUtils.getDB().findAll(JiLuBean.class).size());
    }

    /** Rows bound again (scrolled back, reloaded) while editing, on both pages. */
    @Test
    public void reboundRowsKeepEditModeOneDividerAndTheirOwnTicks() throws Exception {
        save("2024-05-01", "a", "b");
        HisOrCollActivity activity = open(new Intent());
        for (Class<?> page : new Class<?>[]{CollectFragment.class, HistortFragment.class}) {
            // The history page is shown through its radio button before it is edited.
            if (page == HistortFragment.class) {
                tap(activity.RadioHis);
            }
            tap(activity.tvBianji);
            RecyclerView days = days(activity, page);
            // Forces the day row to bind again; it must still hold exactly one item decoration, so
            // rebinding does not stack dividers.
            days.getAdapter().notifyDataSetChanged(); // the day row bound again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView day = (RecyclerView) days.getChildAt(0).findViewById(R.id.collect_recy_content);
            assertEquals(1, day.getItemDecorationCount());
            RecyclerView.ViewHolder first = day.findViewHolderForAdapterPosition(0);
            day.getAdapter().bindViewHolder(first, 0); // and its first row
            assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.collect_check).getVisibility());

            // Ticking the rebound row puts exactly one entry in that page's selection list.
            tap(first.itemView.findViewById(R.id.collect_check));
            Fragment f = page(activity, page);
            assertEquals(1, (f instanceof CollectFragment ? ((CollectFragment) f).getListData()
                    : ((HistortFragment) f).getListData()).size());
            day.getAdapter().bindViewHolder(first, 1); // the ticked row recycled for "b"
            assertFalse(((CheckBox) first.itemView.findViewById(R.id.collect_check)).isChecked());
        }
    }

    @Test
    public void historyOnlyModeSelectsAndDeletesHistory() throws Exception {
        save("2024-05-01", "a", "b");
        // With type 1 only history is shown, and the bookmark radio is hidden.
        HisOrCollActivity activity = open(new Intent().putExtra("type", 1));
        assertEquals(View.GONE, activity.RadioColl.getVisibility());

        tap(activity.tvBianji);
        // After tvQuanxuan and the confirmation, every history row is gone while both bookmarks
        // stay.
        tap(activity.tvQuanxuan);
        confirmDelete(activity);

        // Either null or an empty list counts as no rows left.
        assertTrue(DBUtils.getDB().findAll(JiLuBean.class) == null
                || DBUtils.getDB().findAll(JiLuBean.class).isEmpty());
        assertEquals(2, DBUtils.getDB().findAll(AllCollectBean.class).size());
        // After the delete, layoutWbianji is expected to be visible.
        assertEquals(View.VISIBLE, activity.layoutWbianji.getVisibility());
    }
}
