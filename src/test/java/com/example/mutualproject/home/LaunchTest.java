/*
 * Robolectric tests of the launch path. WelComeActivity shows a guide on a first run, or on later
 * runs a saved splash with a skip countdown, and then starts MainActivity. SplashDownLoadService
 * refreshes or drops that saved splash from the test backend, and StartActivity shows a picture
 * and moves on after a delay. The helpers set the first-run flag and write a Splash record into
 * the icon directory before a launch, so each test picks its branch by what is on disk. Tests that
 * reseed the backend's splash put the old value back in finally.
 */
package com.example.mutualproject.home;

import static com.example.mutualproject.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.activity.StartActivity;
import com.example.mutualproject.activity.WelComeActivity;
import com.example.mutualproject.bean.Splash;
import com.example.mutualproject.service.SplashDownLoadService;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2-4 and 61: the guide, the splash, its refresh and the older splash screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Home {

    /**
     * Tests decide whether a splash is saved by this record's length or existence. File.length
     * gives 0 for a missing file, so both checks work before any refresh.
     */
    private static File splashRecord() {
        return new File(FileUtils.getIconDir(), "splash.srr");
    }

    /**
     * Deserializes the record so a test can follow savePath to the image the refresh wrote.
     */
    private static Splash savedSplash() throws Exception {
        return (Splash) SharedPreferencesUtility.readObject(splashRecord());
    }

    /** The guide was seen, and an earlier refresh saved a splash. */
    private static void laterRunWithASavedSplash() throws Exception {
        // True marks the guide as already seen. It is the value the enter button leaves behind in
        // the first test.
        SharedPreferencesUtility.setIsFirst(true);
        File image = new File(FileUtils.getIconDir(), "splash_1.png");
        // Writes a real 36x64 PNG so the saved splash points at a decodable image file.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Splash splash = new Splash("http://127.0.0.1:1/splash_1.png", image.getPath());
        SharedPreferencesUtility.writeObject(splash, splashRecord().getPath());
    }

    @Test
    public void firstRunShowsTheServersGuideAndEnterOpensTheHome() {
        WelComeActivity welcome = launch(WelComeActivity.class, new Intent());
        // The guide's ViewPager is the first child of the banner_guide_foreground container. Its
        // three pages appear only once the server's guide has loaded, hence the wait.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) welcome.findViewById(R.id.banner_guide_foreground)).getChildAt(0);
        await(() -> pages.getAdapter().getCount() == 3);
        // The welcome screen also starts the splash refresh on launch, on the guide branch too.
        assertEquals(SplashDownLoadService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        pages.setCurrentItem(2);
        welcome.findViewById(R.id.btn_guide_enter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SharedPreferencesUtility.getIsFirst());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunsShowTheSavedSplashCountingDownThenTheHome() throws Exception {
        laterRunWithASavedSplash();
        WelComeActivity welcome = launch(WelComeActivity.class, new Intent());
        TextView skip = (TextView) welcome.findViewById(R.id.tv_guide_skip);
        // The label starts at 3 s. Advancing the main looper 1000 ms shows 2 s with nothing
        // started. 2500 ms more brings the total to 3500 ms, past the 3 s end, so the home is
        // started.
        assertEquals("跳过(3s)", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过(2s)", skip.getText().toString());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skippingTheSplashOpensTheHomeOnce() throws Exception {
        laterRunWithASavedSplash();
        WelComeActivity welcome = launch(WelComeActivity.class, new Intent());
        // A skip starts the home at once. Idling 4000 ms afterwards shows the countdown does not
        // start it a second time.
        welcome.findViewById(R.id.tv_guide_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashBySkipOrBackOpensNothingLater() throws Exception {
        SharedPreferencesUtility.setIsFirst(true); // no splash saved: the home follows after 3 s
        // Deleting the record forces the no-splash branch, whose timer is the one that must stay
        // silent after the skip.
        splashRecord().delete();
        launch(WelComeActivity.class, new Intent()).findViewById(R.id.tv_guide_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The activity is destroyed after it has left, and its pending timer must then start
        // nothing during the next 4000 ms.
        controller.pause().stop().destroy();
        controller = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        laterRunWithASavedSplash();
        launch(WelComeActivity.class, new Intent()).onBackPressed();
        controller.pause().stop().destroy();
        controller = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theRefreshSavesTheServersSplashAndDropsItWhenTheServerHasNone() throws Exception {
        launch(WelComeActivity.class, new Intent());
        // The refresh intent the welcome screen started is run by hand below with start id 1, and
        // the test polls until the record has content.
        Intent refresh = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(SplashDownLoadService.class, refresh).create().startCommand(0, 1);
        await(() -> splashRecord().length() > 0);
        File image = new File(savedSplash().savePath);
        assertTrue(image.getName().startsWith("splash_1"));
        assertTrue(image.length() > 0);

        // put returns the value it replaces. An empty splash makes the server report none, so a
        // second run (start id 2) must delete the record.
        String served = TestBackend.ensureStarted().seed("site").put("splash", "");
        try {
            Robolectric.buildService(SplashDownLoadService.class, refresh).create().startCommand(0, 2);
            await(() -> !splashRecord().exists());
        } finally {
            TestBackend.ensureStarted().seed("site").put("splash", served);
        }
    }

    @Test
    public void aSplashCutShortIsNotSaved() throws Exception {
        launch(WelComeActivity.class, new Intent());
        Intent refresh = shadowOf(app()).getNextStartedService();
        // The query asks the test backend for a 100000-byte file cut off at 50000 bytes. The wait
        // below sees this as a 50000-byte partial file named after the whole last URL segment.
        String served = TestBackend.ensureStarted().seed("site").put("splash", "{host}/files/splash_2.png?size=100000&drop=50000");
        try {
            Robolectric.buildService(SplashDownLoadService.class, refresh).create().startCommand(0, 1);
            File part = new File(FileUtils.getIconDir(), "splash_2.png?size=100000&drop=50000");
            await(() -> part.length() == 50000);
            // Half a second of real time and then a looper drain let any save callback run before
            // the test checks that no record was written.
            sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, splashRecord().length());
        } finally {
            TestBackend.ensureStarted().seed("site").put("splash", served);
        }
    }

    @Test
    public void startActivityShowsItsPictureThenOpensTheHomeAfterTwoSeconds() {
        StartActivity start = launch(StartActivity.class, new Intent().putExtra("url", "http://127.0.0.1:1/p.png"));
        // After one real second and a looper drain nothing has started yet. nextStarted then waits
        // for the home, which is due at two seconds.
        sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
