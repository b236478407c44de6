/*
 * Checks the version prompt against the test backend. Each test seeds the backend's version record
 * and starts a fresh app process, then drives the home screen or Settings. launchHome waits until
 * the app has stored a VersionBean, so checks about the prompt run only after the start-up check
 * is handled. The served version is changed per test and set back to "1" after each one.
 */
package com.example.mutualproject.detail;

import static com.example.mutualproject.TestSupport.await;
import static com.example.mutualproject.detail.Steps.awaitToast;
import static com.example.mutualproject.detail.Steps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.activity.SetupActivity;
import com.example.mutualproject.bean.VersionBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.views.VersionPopupWindow;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 and 8: the version check at the home screen's start and in Settings, and the update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Map returned by seed("version"). Tests write version_hao into it before launching, so the
     * app's check sees that value.
     */
    private Map<String, String> version;

    @Before
    public void start() throws Exception {
        version = TestBackend.ensureStarted().seed("version");
        Steps.freshApp();
    }

    @After
    public void restore() throws Exception {
        // Runs even when a test fails. The first test raises the value to "2", and this keeps the
        // next test from starting with the raised value.
        version.put("version_hao", "1");
        TestSupport.endProcess();
    }

    private void launchHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> {
            try {
                // The wait ends once a VersionBean with id 2 is in the database. The lookup can
                // throw a checked exception that the lambda can't pass on, so it is wrapped in an
                // AssertionError.
                return DBUtils.getDB().findById(VersionBean.class, 2) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aNewerVersionPromptsAndTheUpdateDownloadsAndOpensTheInstaller() {
        // Raising the served version to "2" makes the start-up check open VersionPopupWindow, and
        // its tv_gengxin button starts the update.
        version.put("version_hao", "2");
        launchHome();
        await(() -> ShadowDialog.getLatestDialog() instanceof VersionPopupWindow);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gengxin).performClick();

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/download/3.apk"));
        // The file must hold the full 204800 bytes when the install intent is seen, so the
        // download had finished before the installer was asked to open 3.apk.
        assertEquals(204800, new File(FileUtils.getDownloadDir(), "3.apk").length());
    }

    @Test
    public void theSameVersionShowsNoPromptAndSettingsSaysItIsCurrent() {
        launchHome();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Another dialog may be the latest, or a version popup may have been dismissed; the test
        // fails only if a version popup is still showing.
        assertFalse(shown instanceof VersionPopupWindow && shown.isShowing());

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.tv_gengxin).performClick();
        // With the version unchanged, the same check reached from Settings answers with a toast
        // instead of a prompt.
        awaitToast("已是最新版本");
    }
}
