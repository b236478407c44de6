/*
 * Drives InformationDetailActivity against the local backend, which @Before starts if it is not
 * running. Article 1 must show its title, content, a comment count of 4, a link to article 2 and
 * three comments; a pull on the SpringView must add the fourth comment. Collecting while signed in
 * must toggle between the two success toasts, and while signed out it must open LoginActivity. A
 * comment goes from the detail screen to EditCommentActivity and back through the activity result.
 * A like must raise a row's count both right away and after the rows are bound again.
 */
package com.example.mutualproject.detail;

import static com.example.mutualproject.TestSupport.await;
import static com.example.mutualproject.detail.Steps.awaitToast;
import static com.example.mutualproject.detail.Steps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.activity.EditCommentActivity;
import com.example.mutualproject.activity.InformationDetailActivity;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.bean.InformationCommentListBean;
import com.liaoinstan.springview.widget.SpringView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 51-54: an article with its comments, collecting, commenting and liking. */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailTest {

    @Before
    public void start() {
        TestBackend.ensureStarted();
    }

    private InformationDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("news_id", id);
        return Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListAdapter comments(Activity a) {
        // The list's adapter is read afresh on each call, so waits always see the current data.
        return ((ListView) a.findViewById(R.id.comment_list)).getAdapter();
    }

    private static String content(Activity a, int row) {
        return ((InformationCommentListBean) comments(a).getItem(row)).getContent();
    }

    @Test
    public void showsTheArticleAndItsCommentsAndLoadsTheNextPage() {
        InformationDetailActivity a = open("1");
        // The article and the first page of comments load separately, so the wait covers both
        // before anything is asserted.
        await(() -> text(a, R.id.tv_content).contains("全新的公会战") && comments(a).getCount() == 3);
        assertEquals("《仙境传说》新版本今日上线", text(a, R.id.tv_title));
        // The count is the article total of 4, even though only three comments are on the first
        // page.
        assertEquals("4", text(a, R.id.tv_comment_num));
        assertEquals("星际远征赛季排行公布", text(a, R.id.tv_title_other));

        ((SpringView) a.findViewById(R.id.springView)).pull(true);
        // Pulling up loads the next page, which adds the fourth comment at position 3.
        await(() -> comments(a).getCount() == 4);
        assertEquals("更新有点慢。", content(a, 3));

        a.findViewById(R.id.ll_other_news).performClick();
        // The link to another article must pass that article's id, 2, on to the screen it starts.
        assertEquals("2", nextStarted().getStringExtra("news_id"));
    }

    @Test
    public void collectsAndUncollectsSignedIn() throws Exception {
        Steps.signIn();
        InformationDetailActivity a = open("3");
        // Waiting for the title ensures the article has loaded before collect is pressed.
        await(() -> text(a, R.id.tv_title).length() > 0);
        a.findViewById(R.id.btn_collect).performClick();
        awaitToast("收藏成功");
        a.findViewById(R.id.btn_collect).performClick();
        // The second click on the same button must undo the collect.
        awaitToast("取消收藏成功");
    }

    @Test
    public void signedOutCollectOpensTheLoginForm() {
        // No signIn in this test, so the collect click must go to the login form instead of the
        // server.
        InformationDetailActivity a = open("3");
        a.findViewById(R.id.btn_collect).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPostedCommentAppearsAfterTheReload() throws Exception {
        String token = Steps.signIn();
        // A comment is posted straight to the server first, so article 5 opens with exactly one
        // comment.
        Steps.post("Article/comment", "token=" + token + "&aid=5&content=first");
        InformationDetailActivity a = open("5");
        await(() -> comments(a).getCount() == 1);

        a.findViewById(R.id.et_comment).performClick();
        // The tap on the comment box starts EditCommentActivity, and the test builds the editor
        // from that same intent.
        Intent edit = nextStarted();
        EditCommentActivity e = Robolectric.buildActivity(EditCommentActivity.class, edit).setup().get();
        e.findViewById(R.id.btn_send).performClick();
        // Sending with the box empty must only give this toast.
        awaitToast("输入为空");
        ((EditText) e.findViewById(R.id.etShuRu)).setText("说得好");
        e.findViewById(R.id.btn_send).performClick();
        // The editor finishes asynchronously once a non-empty comment is sent.
        await(e::isFinishing);

        ShadowActivity shadow = shadowOf(a);
        // Robolectric does not hand the result back by itself, so the test delivers it to the
        // detail screen with the editor's result code. That result must trigger the success toast
        // and a reload.
        shadow.receiveResult(edit, shadowOf(e).getResultCode(), null);
        awaitToast("评论成功");
        await(() -> comments(a).getCount() == 2);
        // The order of the two comments is not assumed, so their texts are joined and both are
        // searched.
        String both = content(a, 0) + content(a, 1);
        assertTrue(both.contains("说得好") && both.contains("first"));
    }

    @Test
    public void aLikeRaisesTheCount() throws Exception {
        Steps.signIn();
        InformationDetailActivity a = open("1");
        ListView list = a.findViewById(R.id.comment_list);
        // Waits for three row views, not just adapter items, because the like button and its count
        // live in a row view.
        await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("12", ((TextView) row.findViewById(R.id.tv_num_zan)).getText().toString());
        row.findViewById(R.id.btn_zan).performClick();
        // The row's count must change in place after the click, before any rebinding.
        await(() -> "13".equals(((TextView) row.findViewById(R.id.tv_num_zan)).getText().toString()));
        // Checks that the like actually went to the server and was not only drawn on screen.
        assertTrue(TestBackend.ensureStarted().hits("Article/support") > 0);

        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged(); // the rows bound again
        // Lets the list lay itself out again so that getChildAt(0) is the rebound row, whose count
        // must come from the updated data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("13", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num_zan)).getText().toString());
    }
}
