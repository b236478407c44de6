/*
 * Tests SearechActivity's search button and its history list. The first test types an address, a
 * host and plain words in turn and checks the SearechResultActivity intent that each one starts,
 * including the mUrl and lisi extras, and that the search screen finishes. The second test seeds
 * three JiLuBean rows and checks how the list shows, filters and reloads them. It then opens a row
 * and clears the history. open builds a fresh activity each time, and tap clicks a view and then
 * runs the main looper so that posted work finishes before the next assertion.
 */
package com.example.mutualproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.utils.DBUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 24: search box, its button and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearechActivityTest {

    private static SearechActivity open() {
        return Robolectric.buildActivity(SearechActivity.class).setup().get();
    }

    private static void tap(View v) {
        v.performClick();
        // Clicks may post work, so the looper is drained before the caller asserts on the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theButtonOpensTheResultPageForAnAddressAHostOrWords() {
        String[][] cases = {
                {"http://127.0.0.1:18087/page.html", "http://127.0.0.1:18087/page.html"},
                {"www.game.com", "http://www.game.com"},
                {"小游戏", "http://www.baidu.com/s?wd=%E5%B0%8F%E6%B8%B8%E6%88%8F"}};
        for (String[] c : cases) {
            // A new activity for each case, because the search finishes the activity that started
            // it.
            SearechActivity search = open();
            search.etSearchContent.setText(c[0]);
            // As soon as the box holds text, the button must carry the search label.
            assertEquals("搜索", search.quxiaoRoSreach.getText().toString());
            tap(search.quxiaoRoSreach);
            Intent next = shadowOf(search).getNextStartedActivity();
            assertEquals(SearechResultActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(c[1], next.getStringExtra("mUrl"));
            assertEquals(1, next.getIntExtra("lisi", 0));
            assertTrue(search.isFinishing());
        }
    }

    @Test
    public void historyIsListedFilteredAndCleared() throws Exception {
        // Empties the history table first so that the counts below see exactly the three rows
        // saved here.
        DBUtils.getDB().delete(JiLuBean.class);
        for (String name : new String[]{"游戏中心", "新闻", "游戏攻略"}) {
            JiLuBean row = new JiLuBean();
            row.name = name;
            row.url = "http://" + name.length() + ".example/" + name;
            DBUtils.getDB().save(row);
        }
        SearechActivity search = open();
        // Calls the focus listener directly with hasFocus true, which must bring up all three rows
        // and show the clear link.
        search.etSearchContent.getOnFocusChangeListener().onFocusChange(search.etSearchContent, true);
        assertEquals(3, search.listview.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.tvQingkong.getVisibility());

        search.etSearchContent.setText("游戏");
        // Filtering keeps only names that contain the typed words, in saved order. Two rows match,
        // and the later-saved one is second.
        assertEquals(2, search.listview.getAdapter().getCount());
        assertEquals("游戏攻略", ((JiLuBean) search.listview.getAdapter().getItem(1)).name);
        search.etSearchContent.setText(""); // the user deletes the words: the full history again
        assertEquals(3, search.listview.getAdapter().getCount());
        assertEquals("新闻", ((JiLuBean) search.listview.getAdapter().getItem(1)).name);
        search.etSearchContent.setText("游戏");
        // layoutClear must empty the box, and the empty box brings back the full three-row
        // history.
        tap(search.layoutClear);
        assertEquals("", search.etSearchContent.getText().toString());
        assertEquals(3, search.listview.getAdapter().getCount());
        // In the unfiltered list, position 2 is the third saved row, so its stored url is the one
        // passed on as mUrl.
        search.listview.performItemClick(null, 2, 2);
        assertEquals("http://4.example/游戏攻略", shadowOf(search).getNextStartedActivity().getStringExtra("mUrl"));

        tap(search.tvQingkong);
        List<JiLuBean> left = DBUtils.getDB().findAll(JiLuBean.class);
        // findAll can return null for an empty table, so either null or an empty list counts as
        // cleared.
        assertTrue(left == null || left.isEmpty());
        assertEquals(View.GONE, search.listview.getVisibility());
    }
}
