/*
 * Robolectric tests for helpers in the utils package: comparing the app version with a server
 * version, pairs of preference setters and getters, replacing xUtils database rows that share an
 * id, and Utils.getFileName. getFileName is exercised against a local HttpServer and a closed
 * port, and its answer is caught through a main-looper Handler.
 */
package com.example.mutualproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.bean.VersionBean;
import com.example.mutualproject.bean.WeatherBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void versionUpdateOnlyForANewerServerVersion() {
        // The manifest's versionName is 1.0.
        assertTrue(Utils.verison_update("1.0.1"));
        // "2" is newer than 1.0, while an equal version ("1.0") or an older one gives false.
        assertTrue(Utils.verison_update("2"));
        assertFalse(Utils.verison_update("1.0"));
        assertFalse(Utils.verison_update("0.9.9"));
    }

    @Test
    public void preferencePairsShareOrKeepTheirKeys() {
        Context ctx = RuntimeEnvironment.getApplication();
        // getGameUrl must return what setGameCenter stored, even though the two names differ.
        SharedPreferencesUtility.setGameCenter("http://127.0.0.1/game");
        assertEquals("http://127.0.0.1/game", SharedPreferencesUtility.getGameUrl());

        SharedPreferencesUtility.setUserpass(ctx, "secret");
        assertEquals("secret", SharedPreferencesUtility.getUserPass(ctx));
        SharedPreferencesUtility.clearUserpass(ctx);
        // A cleared password reads back as "", not null.
        assertEquals("", SharedPreferencesUtility.getUserPass(ctx));

        // setUserPhone and setUserPhoneNum use separate keys: clearing the number leaves the phone
        // untouched.
        SharedPreferencesUtility.setUserPhone(ctx, "13800000001");
        SharedPreferencesUtility.setUserPhoneNum("13900000002");
        assertEquals("13800000001", SharedPreferencesUtility.getUserPhone(ctx));
        SharedPreferencesUtility.clearUserPhoneNum();
        assertEquals("", SharedPreferencesUtility.getUserPhoneNum());
        assertEquals("13800000001", SharedPreferencesUtility.getUserPhone(ctx));
    }

    @Test
    public void fixedIdRowsAreReplacedAndReadBack() throws Exception {
        DbManager db = DBUtils.getDB();
        // Both saves use id 2, so the second replaces the first and leaves a single row holding
        // "1.2".
        for (String v : new String[]{"1.1", "1.2"}) {
            VersionBean version = new VersionBean();
            version.id = 2;
            version.version = v;
            version.is_force = 1;
            db.saveOrUpdate(version);
        }
        WeatherBean weather = new WeatherBean();
        weather.id = 3;
        weather.setCity("北京");
        weather.setQlty("优");
        weather.setAdv_pic("http://127.0.0.1/ad.png");
        db.saveOrUpdate(weather);

        assertEquals(1, db.findAll(VersionBean.class).size());
        VersionBean version = db.findById(VersionBean.class, 2);
        assertEquals("1.2", version.version);
        assertEquals(1, version.is_force);
        WeatherBean read = db.findById(WeatherBean.class, 3);
        assertEquals("北京", read.getCity());
        assertEquals("优", read.getQlty());
        assertEquals("http://127.0.0.1/ad.png", read.getAdv_pic());
        // A field that was never set reads back as null.
        assertNull(read.getAdv_url());
    }

    @Test
    public void getFileNameAnswersWhatOneWithTheFileOrWhatThreeWhenUnreachable() throws Exception {
        // Port 0 lets the system choose a free port; the handler answers every path under /files/
        // with 2048 zero bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            byte[] body = new byte[2048];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The URL has an encoded space and a query, to check both are dealt with in the name.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/my%20game.apk?v=2";
            Message msg = resolve(url);
            assertEquals(1, msg.what);
            DownBean bean = (DownBean) msg.obj;
            // The name comes decoded and without the query; the size is 2048 bytes / 1024 =
            // "2.00KB"; the original URL is kept as given.
            assertEquals("my game.apk", bean.name);
            assertEquals(".apk", bean.Suffix);
            assertEquals("2.00KB", bean.size);
            assertEquals(url, bean.url);
        } finally {
            server.stop(0);
        }

        int closedPort;
        // Opening and then closing a socket yields a port with nothing listening, so the
        // connection is refused and what is 3.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(3, resolve("http://127.0.0.1:" + closedPort + "/x.apk").what);
    }

    private static Message resolve(String url) throws InterruptedException {
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the Message passed in is recycled once it has been
                // handled.
                got.add(Message.obtain(msg));
            }
        };
        Utils.getFileName(url, handler, 0);
        // Polls up to 500 times 20 ms, about 10 seconds, idling the main looper each time so the
        // posted message gets handled.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one message must arrive per call.
        assertEquals(1, got.size());
        return got.get(0);
    }
}
