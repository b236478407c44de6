/*
 * Drives downloads end to end under Robolectric against the local test backend. Downloads start
 * through WebDownloadListener, DownloadService or DownLoadManager. Each test waits until Aria
 * reports the task complete, then checks the file byte for byte on disk and through the rows
 * DownloadActivity lists. setUp starts the backend, resets process-wide static state and derives
 * the files base URL, so every URL built by bean() reaches the backend's file route. The row
 * helpers return null or an empty label until the RecyclerView has laid out a row, which is why
 * tests poll them through await.
 */
package com.example.mutualproject;

import static com.example.mutualproject.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.example.mutualproject.Manager.DownLoadManager;
import com.example.mutualproject.activity.DownloadActivity;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.listener.WebDownloadListener;
import com.example.mutualproject.service.DownloadService;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.views.DownloadDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 55-59: catching, running, listing, controlling and deleting downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Controllers of every activity open() built, in opening order; tearDown walks each one
     * through the rest of its lifecycle.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;
    /**
     * Base URL of the backend's file route, ending in a slash; set in setUp before any test builds
     * a URL.
     */
    private String files;

    @Before
    public void setUp() throws Exception {
        // Must run before anything requests a file, so a server is listening on base_url's port;
        // when this sandbox already started one, the running server is kept.
        TestBackend.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Points xUtils, and with it DBUtils' database, at this test's application before any test
        // code saves or reads download records.
        TestSupport.freshProcess();
        String api = app.getString(R.string.base_url);
        // Keeps everything before "/app.php/" and appends "/files/": a base_url of X/app.php/Y
        // gives X/files/. A base_url without "/app.php/" makes indexOf return -1, and substring
        // then throws.
        files = api.substring(0, api.indexOf("/app.php/")) + "/files/";
    }

    @After
    public void tearDown() {
        // Each activity was resumed by setup(), so pause, stop and destroy finish its lifecycle
        // after the test.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * setup() creates, starts and resumes the activity; the controller is recorded so tearDown can
     * destroy it.
     */
    private <T extends Activity> T open(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        opened.add(c);
        return c.get();
    }

    /** A file of size bytes the server sends in 8 KB pieces, delay ms apart. */
    private DownBean bean(String name, long size, int delay) {
        DownBean bean = new DownBean();
        // The query passes size and delay to the backend; a test can append further parameters
        // such as drop.
        bean.url = files + name + "?size=" + size + "&delay=" + delay;
        bean.name = name;
        // Suffix keeps the dot: "game.apk" gives ".apk". A name with no dot makes lastIndexOf
        // return -1, and substring(-1) then throws.
        bean.Suffix = name.substring(name.lastIndexOf('.'));
        // size holds the formatted text from FileUtils.FormetFileSize, not the byte count.
        bean.size = FileUtils.FormetFileSize(size);
        return bean;
    }

    /**
     * Returns at the first task whose key equals the URL exactly, and is true only in
     * STATE_COMPLETE; with no such task yet it is false, so await keeps polling.
     */
    private boolean complete(String url) {
        for (DownloadEntity e : Aria.download(app).getSimpleTaskList()) {
            if (e.getKey().equals(url)) {
                return e.getState() == DownloadEntity.STATE_COMPLETE;
            }
        }
        return false;
    }

    private static RecyclerView list(DownloadActivity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerView_download);
    }

    /**
     * Null while no holder is bound at that adapter position, as before the first layout pass.
     */
    private static View row(DownloadActivity a, int i) {
        RecyclerView.ViewHolder h = list(a).findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    /**
     * Empty while the row is unbound, so the tests' equals and regex checks fail and await simply
     * retries.
     */
    private static String label(DownloadActivity a, int i) {
        View row = row(a, i);
        return row == null ? "" : ((TextView) row.findViewById(R.id.btn_down)).getText().toString();
    }

    /** A tap; ButterKnife takes no other tap until the main looper turns. */
    private static void tap(View v) {
        // performClick is true only when a click listener ran, so a button with no handler fails
        // here.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static File file(String name) {
        return new File(FileUtils.getDownloadDir(), name);
    }

    /** The server's pattern: byte i is i % 251. */
    private static boolean whole(File f, int size) throws Exception {
        // Every byte must follow the server's pattern (byte 251 is 0, byte 252 is 1), and the
        // length must equal size, so a truncated or overlong file fails.
        byte[] b = Files.readAllBytes(f.toPath());
        for (int i = 0; i < b.length; i++) {
            if (b[i] != (byte) (i % 251)) {
                return false;
            }
        }
        return b.length == size;
    }

    @Test
    public void pageDownloadConfirmedInTheDialogFinishesAndShowsComplete() throws Exception {
        // The list is opened before the download exists, so the test can see it refresh when the
        // dialog is confirmed.
        DownloadActivity before = open(DownloadActivity.class);
        Activity page = open(Activity.class);
        String url = files + "guide.txt?size=300000";
        // The arguments are URL, user agent, content disposition, MIME type and length; the
        // disposition is empty, so guide.txt appears only in the URL path, yet the dialog is
        // expected to show it.
        new WebDownloadListener(page).onDownloadStart(url, "Mozilla", "", "text/plain", 300000);
        // The dialog appears through the main looper, so await turns it until the latest dialog is
        // a DownloadDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("guide.txt", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.tv_download).performClick();
        // xiazai 1 rebuilds the open list at once
        assertEquals(1, list(before).getAdapter().getItemCount());
        // Aria's state shows the task finished, and whole() then confirms that all 300000 bytes
        // arrived in order.
        await(() -> complete(url));
        assertTrue(whole(file("guide.txt"), 300000));

        // A second list reads the saved record; its rows bind only after layout, hence the await.
        DownloadActivity after = open(DownloadActivity.class);
        await(() -> row(after, 0) != null);
        assertEquals("guide.txt", ((TextView) row(after, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("打开", label(after, 0));
        assertEquals(View.GONE, row(after, 0).findViewById(R.id.tv_speed).getVisibility());
        tap(row(after, 0).findViewById(R.id.btn_down));
        // Tapping the finished row's button started a view intent typed with the file's MIME type,
        // text/plain.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
    }

    @Test
    public void finishedApkOpensTheInstaller() throws Exception {
        // No delay, so the 100000 bytes arrive quickly.
        DownBean apk = bean("game.apk", 100000, 0);
        DownloadService.DownLoad(apk);
        // DownLoad only records a service start; Robolectric does not run it, so the test builds
        // DownloadService from that recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create();
        // When the service sees the apk complete, it starts the installer, so the test waits for
        // any started activity and then checks its action and package-archive type.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(whole(file("game.apk"), 100000));

        DownloadActivity a = open(DownloadActivity.class);
        await(() -> row(a, 0) != null);
        // The listed apk offers "安装"; tapping it starts an intent of the same type, and the
        // specific failure toast is not shown.
        assertEquals("安装", label(a, 0));
        tap(row(a, 0).findViewById(R.id.btn_down));
        assertEquals(installer.getType(), shadowOf(app).getNextStartedActivity().getType());
        assertFalse(ShadowToast.showedToast("无法打开，请安装相应的软件！"));
    }

    @Test
    public void aDownloadStartedWhileTheListIsOpenJoinsItsEnd() throws Exception {
        // first.txt is complete before the list opens, so it fills row 0.
        DownBean first = bean("first.txt", 20000, 0);
        DownloadService.DownLoad(first);
        await(() -> complete(first.url));
        DownloadActivity a = open(DownloadActivity.class);
        await(() -> row(a, 0) != null);

        // 400000 bytes in 8 KB pieces 40 ms apart is about 49 pieces, roughly two seconds, long
        // enough to watch the row while the list is open.
        DownBean late = bean("late.mp3", 400000, 40);
        DownloadService.DownLoad(late);
        // The regex accepts 1% to 99% (a nonzero digit and an optional second digit), so 0% and
        // 100% don't match; this shows the new row sits at position 1 with live progress.
        await(() -> label(a, 1).matches("[1-9][0-9]?%"));
        assertEquals("打开", label(a, 0));
        // Task state and row label are checked separately, so both must reach completion.
        await(() -> complete(late.url) && label(a, 1).equals("打开"));
        assertEquals("first.txt", ((TextView) row(a, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("late.mp3", ((TextView) row(a, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anApkWhoseRecordIsGoneCompletesWithoutTheInstaller() throws Exception {
        // Created first, without an intent, so the service already exists when this apk finishes.
        Robolectric.buildService(DownloadService.class).create();
        DownBean apk = bean("lost.apk", 100000, 0);
        DownloadService.DownLoad(apk);
        DBUtils.getDB().delete(DownBean.class); // its record is gone, as when the save failed
        await(() -> complete(apk.url));
        // No activity at all is started: once the record is gone, a finished apk opens no
        // installer.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void runningProgressUpdatesTheRow() throws Exception {
        // 400000 bytes at 40 ms per 8 KB piece lasts about two seconds, long enough to see a
        // percent label and a speed text ending in B/s.
        DownBean movie = bean("movie.mp4", 400000, 40);
        DownloadService.DownLoad(movie);
        DownloadActivity a = open(DownloadActivity.class);
        await(() -> label(a, 0).matches("[1-9][0-9]?%")
                && ((TextView) row(a, 0).findViewById(R.id.tv_speed)).getText().toString().endsWith("B/s"));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.tv_speed).getVisibility());
        // The test ends only after completion, so the task is not left running when tearDown
        // destroys the activity.
        await(() -> complete(movie.url));
    }

    @Test
    public void pausedOrDroppedDownloadsResumeToTheWholeFile() throws Exception {
        // 1200000 bytes at 40 ms per 8 KB piece is about 147 pieces, close to six seconds, leaving
        // time to pause midway.
        DownBean song = bean("song.mp3", 1200000, 40);
        DownloadService.DownLoad(song);
        DownloadActivity a = open(DownloadActivity.class);
        // A label ending in % means the task is running and the same button pauses it.
        await(() -> label(a, 0).endsWith("%"));
        tap(row(a, 0).findViewById(R.id.btn_down));
        await(() -> label(a, 0).equals("继续"));
        // Once the label reads "继续", the partial file lies strictly between 0 and the full size.
        long part = file("song.mp3").length();
        assertTrue(part > 0 && part < 1200000);

        // The second tap resumes; whole() then proves the resumed bytes landed at the right
        // offsets.
        tap(row(a, 0).findViewById(R.id.btn_down));
        await(() -> complete(song.url));
        assertTrue(whole(file("song.mp3"), 1200000));

        DownBean clip = bean("clip.mp4", 100000, 0);
        // drop=50000 makes the transfer stop at 50000 bytes, which the test waits to see on disk.
        clip.url += "&drop=50000";
        DownloadService.DownLoad(clip);
        await(() -> file("clip.mp4").length() == 50000);
        DownloadActivity b = open(DownloadActivity.class); // a row is listed when the screen opens
        // The clip is row 1, after song.mp3; once its label reads "重试", a tap fetches the rest
        // until whole() passes.
        await(() -> label(b, 1).equals("重试"));
        tap(row(b, 1).findViewById(R.id.btn_down));
        await(() -> complete(clip.url));
        assertTrue(whole(file("clip.mp4"), 100000));
    }

    @Test
    public void deletingTwoTickedDownloadsRemovesTheirFilesAndRows() throws Exception {
        String[] names = {"a.txt", "b.txt", "c.txt"};
        // Each file is awaited before the next one starts.
        for (String name : names) {
            DownBean bean = bean(name, 20000, 0);
            DownloadService.DownLoad(bean);
            await(() -> complete(bean.url));
        }
        DownloadActivity a = open(DownloadActivity.class);
        await(() -> row(a, 2) != null);
        // tv_complete enters edit mode before rows are ticked; after the delete, its text is
        // expected back at "编辑".
        tap(a.findViewById(R.id.tv_complete));
        ((CheckBox) row(a, 0).findViewById(R.id.down_check)).setChecked(true);
        ((CheckBox) row(a, 1).findViewById(R.id.down_check)).setChecked(true);
        tap(a.findViewById(R.id.tv_delete));
        // tv_delete opens a PopupWindow, taken from Robolectric's record of the latest one; its
        // btn_clear confirms.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.btn_clear).performClick();

        // Only the ticked rows go: a and b lose their files, c stays, and one adapter item and one
        // DownBean record remain.
        assertFalse(file("a.txt").exists());
        assertFalse(file("b.txt").exists());
        assertTrue(file("c.txt").exists());
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals(1, DBUtils.getDB().selector(DownBean.class).count());
        assertEquals("编辑", ((TextView) a.findViewById(R.id.tv_complete)).getText().toString());
    }

    @Test
    public void aTickedRowReusedForAnotherDownloadIsNotTicked() throws Exception {
        for (String name : new String[]{"x.txt", "y.txt"}) {
            DownBean bean = bean(name, 20000, 0);
            DownloadService.DownLoad(bean);
            await(() -> complete(bean.url));
        }
        DownloadActivity a = open(DownloadActivity.class);
        await(() -> row(a, 1) != null);
        tap(a.findViewById(R.id.tv_complete));
        // The tick is set on row 0's holder. Rebinding that holder to position 0 keeps the tick;
        // rebinding it to position 1 clears it. The tick follows the download, not the recycled
        // view.
        RecyclerView.ViewHolder first = list(a).findViewHolderForAdapterPosition(0);
        CheckBox tick = (CheckBox) first.itemView.findViewById(R.id.down_check);
        tick.setChecked(true);
        list(a).getAdapter().bindViewHolder(first, 0); // bound again to its own download
        assertTrue(tick.isChecked());
        list(a).getAdapter().bindViewHolder(first, 1); // the row reused for y.txt
        assertFalse(tick.isChecked());
    }

    @Test
    public void nameOutsideTheFolderIsRefusedAndTasksWithoutFileOrRowAreDropped() throws Exception {
        // A name with ../ would place the file outside the download folder; DownLoad adds no Aria
        // task for it.
        DownloadService.DownLoad(bean("../evil.txt", 100, 0));
        assertTrue(Aria.download(app).getSimpleTaskList().isEmpty());

        DownBean bare = bean("bare.txt", 1000, 0);
        DownLoadManager.getInstance().Down(bare); // a task with no saved row
        await(() -> complete(bare.url));
        DownBean gone = bean("gone.txt", 1000, 0);
        DownloadService.DownLoad(gone);
        await(() -> complete(gone.url));
        // gone.txt keeps its record but loses its file, while bare.txt has a file but no record.
        assertTrue(file("gone.txt").delete());
        // Opening the list drops both kinds: no Aria task and no DownBean record remain, and
        // rl_no_download shows the empty state.
        DownloadActivity a = open(DownloadActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_download).getVisibility());
        assertTrue(Aria.download(app).getSimpleTaskList().isEmpty());
        assertEquals(0, DBUtils.getDB().selector(DownBean.class).count());
    }
}
