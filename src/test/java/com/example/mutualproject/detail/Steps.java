package com.example.mutualproject.detail;

import static com.example.mutualproject.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.utils.SharedPreferencesUtility;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the detail, comment, share, update and picker tests. */
public final class Steps {
    private Steps() {
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * What the home screen asks of a fresh install, in a fresh process: storage granted and
     * mounted, drawing over other apps allowed.
     */
    static void freshApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.freshProcess();
    }

    /** The next activity the app started, waited for. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Registers a fresh account on the server and stores it as LoginActivity does; returns the token. */
    public static String signIn() throws Exception {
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
