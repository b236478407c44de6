package com.example.mutualproject.detail;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.utils.SharedPreferencesUtility;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** Shared steps of the detail, comment, share and update tests. */
final class Steps {
    private Steps() {
    }

    /**
     * Runs the main looper until cond holds (requests answer on other threads). It idles at least
     * once, so ButterKnife's click debouncing is re-enabled before the next test.
     */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * What the home screen asks of a fresh install: storage granted and mounted. Static state a
     * new process would not have is dropped: xUtils' first application (and with it the database)
     * and FileProvider's folders of an earlier test.
     */
    static void freshApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        set(FileProvider.class, "sCache", new HashMap<>());
    }

    /** After a test that called freshApp: the next test's application takes xUtils' place again. */
    static void endProcess() throws Exception {
        set(x.Ext.class, "app", null);
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The next activity the app started, waited for. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Registers a fresh account on the server and stores it as LoginActivity does; returns the token. */
    static String signIn() throws Exception {
        String account = "d" + System.nanoTime() % 1000000000L;
        post("User/user_register", "account=" + account + "&password=pass123");
        String token = post("User/user_login", "account=" + account + "&password=pass123")
                .getJSONObject("data").getString("token");
        SharedPreferencesUtility.setUserToken(RuntimeEnvironment.getApplication(), token);
        SharedPreferencesUtility.setState(RuntimeEnvironment.getApplication(), true);
        return token;
    }

    static JSONObject post(String path, String form) throws Exception {
        TestBackend.ensureStarted();
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
