/*
 * Plain JUnit tests of BackendServer, started once on a free port and stopped after all tests.
 * post sends a URL-encoded form to /app.php/<route>, reads the entire body (the \A delimiter makes
 * one token of it) and parses it as JSON. The single test registers and signs in, collects four
 * articles, then reads Article/get_collect page by page and with an unknown token.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The replacement's paging and unknown-token answers, on Article/get_collect. */
public class BackendServerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JsonObject post(String route, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app.php/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    @Test
    public void collectedArticlesComePagedNewestFirstAndNeedAKnownToken() throws Exception {
        // The register reply is not checked; only the login that follows must succeed and yield a
        // token.
        post("User/user_register", "account=pager_1&password=secret1");
        String token = post("User/user_login", "account=pager_1&password=secret1")
                .getAsJsonObject("data").get("token").getAsString();
        for (int aid = 1; aid <= 4; aid++) {
            assertEquals(1, post("Article/collect", "token=" + token + "&aid=" + aid).get("status").getAsInt());
        }

        // Pages hold three items, newest first: page 1 starts with article 4, page 2 holds only
        // article 1, and page 3 is empty.
        JsonObject page1 = post("Article/get_collect", "token=" + token + "&p=1");
        assertEquals(3, page1.getAsJsonArray("data").size());
        assertEquals("4", page1.getAsJsonArray("data").get(0).getAsJsonObject().get("article_id").getAsString());
        JsonObject page2 = post("Article/get_collect", "token=" + token + "&p=2");
        assertEquals(1, page2.getAsJsonArray("data").size());
        assertEquals("1", page2.getAsJsonArray("data").get(0).getAsJsonObject().get("article_id").getAsString());
        assertEquals(0, post("Article/get_collect", "token=" + token + "&p=3").getAsJsonArray("data").size());

        // An unknown token gets status 0, the "请先登录" code and a JSON null as data, not an empty
        // list.
        JsonObject unknown = post("Article/get_collect", "token=nobody&p=1");
        assertEquals(0, unknown.get("status").getAsInt());
        assertEquals("请先登录", unknown.get("return_code").getAsString());
        assertEquals(true, unknown.get("data").isJsonNull());
    }
}
