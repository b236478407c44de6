package com.example.mutualproject.user;

import static com.example.mutualproject.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.utils.SharedPreferencesUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the sign-in and user-centre tests. */
final class Flows {
    private static int seq;

    private Flows() {
    }

    /** Each test is a new process: see TestSupport.freshProcess. */
    static void newProcess() throws Exception {
        TestSupport.freshProcess();
        TestBackend.ensureStarted();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static android.app.Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A tap on a view in a window. ButterKnife ignores every tap until the looper has run after
     * the previous one, and never again after a tap on a view outside any window.
     */
    static void click(android.view.View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app started, waited for. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The browser as the launch opens it, its home loaded (no reply of its start left to come). */
    static MainActivity browser() {
        shadowOf(application()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.wendu.length() > 0 && count(main, R.id.headline_recylerView) > 0
                && count(main, R.id.recommend_recyclerView) > 0);
        return main;
    }

    private static int count(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the browser's menu and taps one of its entries. */
    static void menu(MainActivity main, int entry) {
        click(main.findViewById(R.id.btnMore));
        click(main.findViewById(entry));
    }

    /** A fresh account name, a password and an 11-digit phone per call. */
    static String unique(String prefix) {
        return prefix + (System.nanoTime() % 100000000L) + (seq++);
    }

    static String phone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000L);
    }

    /** POSTs a form to the backend replacement and returns the envelope. */
    static JSONObject post(String path, String... kv) throws Exception {
        TestBackend.ensureStarted();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.base_url) + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                buf.write(b);
            }
            return new JSONObject(buf.toString("UTF-8"));
        }
    }

    /** Registers an account on the server and signs it in as LoginActivity stores it; returns the token. */
    static String signedIn(String account, String password) throws Exception {
        post("User/user_register", "account", account, "password", password, "promote_id", "0");
        JSONObject user = post("User/user_login", "account", account, "password", password).getJSONObject("data");
        Context c = app();
        SharedPreferencesUtility.setUserToken(c, user.getString("token"));
        SharedPreferencesUtility.setUserNickName(c, user.getString("nickname"));
        SharedPreferencesUtility.setUserHeadIcon(user.getString("head_icon"));
        SharedPreferencesUtility.setState(c, true);
        return user.getString("token");
    }

    /** A phone account made on the server the way the registration dialog makes it. */
    static void phoneAccount(String phone, String password) throws Exception {
        post("User/send_sms", "phone", phone, "demand", "2");
        post("User/user_phone_register", "account", phone, "password", password,
                "vcode", TestBackend.ensureStarted().smsCode(phone), "promote_id", "0");
    }
}
