/*
 * Stands in for the app's backend server (the PHP service behind http://<host>/app.php/ and its
 * SMS gateway), which can't be had: a small working replacement on the JDK's HTTP server. State
 * (accounts, tokens, SMS codes, comments, likes, collects, bookmarks, feedback, games played)
 * lives in memory; content comes from stubs/server/seed.txt (path relative to the working dir).
 * Every answer is {status, return_code, data}; status 1 is success. Pages hold 3 items.
 *
 * Endpoint (POST or GET, /app.php/ prefix optional)  parameters -> data
 *  User/user_login           account, password -> {token, nickname, head_icon}; 100 no user, 101 bad password
 *  User/user_register        account, password (6-15 of [a-zA-Z0-9_]) -> {}
 *  User/user_phone_register  account (phone), password, vcode -> {}
 *  User/send_sms             phone, [demand=2: phone must be free; none: phone must be in use] -> null
 *  User/forget_password      phone, code, password, password_again -> null
 *  User/user_third_login     unionid, third_login_type (3|4), nickname, [head_icon] -> {token, nickname, head_icon}
 *  User/get_info             token -> {nickname, phone, head_icon, balance, sex}
 *  User/user_update_data     token, type=nickname + nickname | type=sex + sex (0|1) -> null
 *  User/upload_head          multipart: token, file part head_icon (or file) -> {head_icon}
 *  User/bind_phone           token, phone, vcode -> null
 *  User/change_bind          token, oldphone, vcode, phone, nvcode -> null
 *  User/feedback             [token], content, contact (phone), type (1-4) -> null
 *  User/open_picture         -> [guide image URL]
 *  User/start_picture        -> splash image URL ("" for none)
 *  Index/get_appset          [promote_id] -> {game_center, navigation[{icon, game_name, game_address, is_game}],
 *                            recommend[{id, game_name, game_type_name, introduction, cover}]}
 *  Index/weather             [promote_id] -> {city, text, code, temperature, pm25, qlty, adv_url, adv_pic, top_name, recommend_name};
 *                            status 0 (no data) while the [weather] record is empty
 *  Index/get_update_info     -> {version_name, version_hao, browser_version_hao, url, force_update (int)}
 *  Index/share               -> {title, picture, content, url}
 *  Index/collect             token, name, url -> {data: [{id, name, url, time}]} (the user's bookmarks)
 *  Index/get_collect         token, p -> [{time (day), list[{id, name, day, url}]}]
 *  Article/get_top_list      p -> [{id, title, create_time, editor, comment_num (string), cover[]}]
 *  Article/detail            id, [token] -> {detail{id, title, editor, create_time, content, comment_num, is_collect}, other{id, title, cover[]}}
 *  Article/get_comment       aid, p, [token] -> [{id, head_icon, nickname, create_time, content, support (string), support_status}]
 *  Article/comment           token, aid, content -> null
 *  Article/support           token, cid -> null (once per user)
 *  Article/collect           token, aid -> null;  Article/del_collect  token, cid (article id) -> null
 *  Article/get_collect       token, p -> [{article_id, title, create_time, cover}]
 *  Article/register_agree    -> {url}
 *  Game/detail               game_id -> {id, game_name, game_type_name, icon, cover, features, introduction, screenshot[]}
 *  Game/open_game            game_id, [token: records the play] -> {url} ("" when the game has no play page)
 *  Game/user_play            token, p -> [{game_id, game_name, icon, features, game_type_name, play_time, star}]
 *  Adv/get_center            -> [{data (image URL), url}]
 * Unknown or empty token where one is needed: status 0, "请先登录". Times are unix seconds.
 * Files: /img/<name>.png?c=RRGGBB&w=&h= (PNG drawn here), /page/<name> (seed pages), /game/play/<id>,
 * /upload/<name> (avatars), /files/<name>?size=N[&delay=ms per 8 KB][&drop=the connection drops at
 * this byte] (Range for resume; HEAD too). /sns/...: WeChat's sign-in server's stand-in (WeChatServer).
 * For tests: smsCode(phone) (the gateway's last code), hits(route), seed(name) (live seed record).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    public static final String SEED = "stubs/server/seed.txt";
    static final int PAGE = 3;
    private static final String PHONE = "^1[0-9]{10}$";
    private static final String ACCOUNT = "^[a-zA-Z0-9_]{6,15}$";

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    // seed: "site", "weather", ... and "news 1", "game 2", ... in file order
    private final Map<String, Map<String, String>> seed = new LinkedHashMap<>();
    // state
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> comments = new ArrayList<>();
    private final Set<String> likes = new HashSet<>();
    private final List<Map<String, String>> collects = new ArrayList<>();
    private final List<Map<String, String>> bookmarks = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> plays = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final WeChatServer weChat = new WeChatServer();
    private int nextId = 1000;

    /** A failed request: answered with this status and message. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request's parameters (query, form or multipart) and uploaded files. */
    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String need(String name, String message) {
            String v = get(name).trim();
            if (v.isEmpty()) {
                throw new Fail(0, message);
            }
            return v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("p").trim()));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    private BackendServer(int port) throws IOException {
        readSeed(Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8));
        for (Map<String, String> c : records("comment")) {
            comments.add(new HashMap<>(c));
        }
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[backend] listening on http://127.0.0.1:" + server.port() + "/app.php/");
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to this phone, or null (the SMS gateway's log). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** How many requests reached this route ("Index/collect"). */
    public synchronized int hits(String route) {
        return hits.getOrDefault(route, 0);
    }

    /** The live seed record by name ("version", "site", "news 1"): changes show in later answers. */
    public synchronized Map<String, String> seed(String name) {
        return seed.get(name);
    }

    // ---------------------------------------------------------------- seed

    private void readSeed(List<String> lines) {
        Map<String, String> record = null;
        for (String line : lines) {
            String s = line.trim();
            if (s.isEmpty() || s.startsWith("#")) {
                continue;
            }
            if (s.startsWith("[") && s.endsWith("]")) {
                String name = s.substring(1, s.length() - 1).trim();
                record = new LinkedHashMap<>();
                int space = name.indexOf(' ');
                if (space > 0) {
                    record.put("id", name.substring(space + 1));
                }
                seed.put(name, record);
            } else if (record != null && s.contains("=")) {
                int eq = s.indexOf('=');
                record.put(s.substring(0, eq).trim(), s.substring(eq + 1).trim());
            }
        }
    }

    /** The seed records "kind 1", "kind 2" ... in file order. */
    private List<Map<String, String>> records(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : seed.entrySet()) {
            if (e.getKey().startsWith(kind + " ")) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    private Map<String, String> record(String kind, String id, String message) {
        Map<String, String> r = seed.get(kind + " " + id.trim());
        if (r == null) {
            throw new Fail(0, message);
        }
        return r;
    }

    private static List<String> list(String value) {
        List<String> list = new ArrayList<>();
        for (String s : (value == null ? "" : value).split("\\|")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static String seedOr(Map<String, String> r, String key) {
        String v = r == null ? null : r.get(key);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> pick(Map<String, String> r, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, seedOr(r, k));
        }
        return m;
    }

    private static <T> List<T> page(List<T> all, int p) {
        int from = Math.min(all.size(), (p - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static String now() {
        return String.valueOf(Instant.now().getEpochSecond());
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, String> user(Req r) {
        Map<String, String> u = optionalUser(r);
        if (u == null) {
            throw new Fail(0, "请先登录");
        }
        return u;
    }

    private Map<String, String> optionalUser(Req r) {
        return tokens.get(r.get("token").trim());
    }

    private String newToken(Map<String, String> u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), u);
        return token.toString();
    }

    private Map<String, String> userBy(String key, String value) {
        for (Map<String, String> u : users) {
            if (value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    private boolean phoneInUse(String phone) {
        return userBy("phone", phone) != null || userBy("account", phone) != null;
    }

    private Map<String, String> newUser(String account, String password, String nickname) {
        Map<String, String> u = new HashMap<>();
        u.put("id", String.valueOf(users.size() + 1));
        u.put("account", account);
        u.put("password", password);
        u.put("nickname", nickname);
        u.put("phone", "");
        u.put("sex", "0");
        u.put("head_icon", seedOr(seed.get("site"), "head_icon"));
        u.put("balance", seedOr(seed.get("site"), "balance"));
        users.add(u);
        return u;
    }

    /** Checks an SMS code sent to the phone and uses it up. */
    private void checkCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code.trim())) {
            throw new Fail(0, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Fail(0, message);
        }
    }

    private Map<String, String> article(String id) {
        return record("news", id, "文章不存在");
    }

    private int commentCount(String aid) {
        int n = 0;
        for (Map<String, String> c : comments) {
            n += aid.equals(c.get("aid")) ? 1 : 0;
        }
        return n;
    }

    private Map<String, String> collectOf(Map<String, String> u, String aid) {
        for (Map<String, String> c : collects) {
            if (c.get("uid").equals(u.get("id")) && c.get("aid").equals(aid)) {
                return c;
            }
        }
        return null;
    }

    private List<Map<String, String>> ofUser(List<Map<String, String>> rows, Map<String, String> u) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (u.get("id").equals(row.get("uid"))) {
                mine.add(0, row); // newest first
            }
        }
        return mine;
    }

    // ---------------------------------------------------------------- endpoints

    private void addRoutes() {
        routes.put("User/user_login", r -> {
            String account = r.need("account", "请输入账号");
            Map<String, String> u = userBy("account", account);
            if (u == null) {
                u = userBy("phone", account);
            }
            if (u == null) {
                throw new Fail(100, "用户不存在");
            }
            if (!u.get("password").equals(r.get("password").trim())) {
                throw new Fail(101, "密码错误");
            }
            return obj("token", newToken(u), "nickname", u.get("nickname"), "head_icon", u.get("head_icon"));
        });
        routes.put("User/user_register", r -> {
            String account = r.get("account").trim();
            String password = r.get("password").trim();
            check(account.matches(ACCOUNT), "账号须为6-15位字母、数字或下划线");
            check(password.matches(ACCOUNT), "密码须为6-15位字母、数字或下划线");
            check(userBy("account", account) == null, "账号已存在");
            newUser(account, password, account);
            return obj();
        });
        routes.put("User/user_phone_register", r -> {
            String phone = r.get("account").trim();
            String password = r.get("password").trim();
            check(phone.matches(PHONE), "手机号格式错误");
            check(password.matches(ACCOUNT), "密码须为6-15位字母、数字或下划线");
            check(!phoneInUse(phone), "该手机号已被注册");
            checkCode(phone, r.get("vcode"));
            newUser(phone, password, phone.substring(0, 3) + "****" + phone.substring(7)).put("phone", phone);
            return obj();
        });
        routes.put("User/send_sms", r -> {
            String phone = r.get("phone").trim();
            check(phone.matches(PHONE), "手机号格式错误");
            if ("2".equals(r.get("demand").trim())) {
                check(!phoneInUse(phone), "该手机号已被注册");
            } else {
                check(phoneInUse(phone), "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            // The code is only printed to standard output and kept for smsCode; no text message
            // goes out, where the real service's SMS gateway would send one.
            System.out.println("[sms] to " + phone + ": verification code " + code);
            return null;
        });
        routes.put("User/forget_password", r -> {
            String phone = r.get("phone").trim();
            Map<String, String> u = userBy("phone", phone);
            check(u != null, "该手机号未注册");
            String password = r.get("password").trim();
            check(password.matches(ACCOUNT), "密码须为6-15位字母、数字或下划线");
            check(password.equals(r.get("password_again").trim()), "两次输入的密码不一致");
            checkCode(phone, r.get("code"));
            u.put("password", password);
            return null;
        });
        routes.put("User/user_third_login", r -> {
            String type = r.get("third_login_type").trim();
            check(type.equals("3") || type.equals("4"), "不支持的登录方式");
            String key = type + ":" + r.need("unionid", "缺少用户标识");
            Map<String, String> u = userBy("third", key);
            if (u == null) {
                u = newUser("", "", r.get("nickname").trim().isEmpty() ? "玩家" : r.get("nickname").trim());
                u.put("third", key);
                if (!r.get("head_icon").trim().isEmpty()) {
                    u.put("head_icon", r.get("head_icon").trim());
                }
            }
            return obj("token", newToken(u), "nickname", u.get("nickname"), "head_icon", u.get("head_icon"));
        });
        routes.put("User/get_info", r -> {
            Map<String, String> u = user(r);
            return obj("nickname", u.get("nickname"), "phone", u.get("phone"), "head_icon", u.get("head_icon"),
                    "balance", u.get("balance"), "sex", u.get("sex"));
        });
        routes.put("User/user_update_data", r -> {
            Map<String, String> u = user(r);
            String type = r.get("type").trim();
            if (type.equals("nickname")) {
                u.put("nickname", r.need("nickname", "昵称不能为空"));
            } else if (type.equals("sex")) {
                String sex = r.get("sex").trim();
                check(sex.equals("0") || sex.equals("1"), "性别有误");
                u.put("sex", sex);
            } else {
                throw new Fail(0, "未知的修改类型");
            }
            return null;
        });
        routes.put("User/upload_head", r -> {
            Map<String, String> u = user(r);
            byte[] image = r.files.containsKey("head_icon") ? r.files.get("head_icon") : r.files.get("file");
            check(image != null && image.length > 0, "请选择图片");
            String name = "head_" + u.get("id") + "_" + (nextId++) + (image[0] == (byte) 0x89 ? ".png" : ".jpg");
            uploads.put(name, image);
            u.put("head_icon", "{host}/upload/" + name);
            return obj("head_icon", u.get("head_icon"));
        });
        routes.put("User/bind_phone", r -> {
            Map<String, String> u = user(r);
            String phone = r.get("phone").trim();
            check(u.get("phone").isEmpty(), "已绑定手机号");
            check(phone.matches(PHONE), "手机号格式错误");
            check(!phoneInUse(phone), "该手机号已被注册");
            checkCode(phone, r.get("vcode"));
            u.put("phone", phone);
            return null;
        });
        routes.put("User/change_bind", r -> {
            Map<String, String> u = user(r);
            String old = r.get("oldphone").trim();
            String phone = r.get("phone").trim();
            check(!u.get("phone").isEmpty() && u.get("phone").equals(old), "原手机号不正确");
            check(phone.matches(PHONE), "手机号格式错误");
            check(!phoneInUse(phone), "该手机号已被注册");
            String oldCode = smsCodes.get(old);
            check(oldCode != null && oldCode.equals(r.get("vcode").trim()), "原手机验证码错误");
            checkCode(phone, r.get("nvcode"));
            smsCodes.remove(old);
            u.put("phone", phone);
            return null;
        });
        routes.put("User/feedback", r -> {
            Map<String, String> u = optionalUser(r);
            String content = r.need("content", "请填写问题描述");
            check(r.get("contact").trim().matches(PHONE), "联系方式有误");
            int type = toInt(r.get("type"));
            check(type >= 1 && type <= 4, "请选择问题类型");
            Map<String, String> f = new HashMap<>();
            f.put("uid", u == null ? "" : u.get("id"));
            f.put("content", content);
            f.put("contact", r.get("contact").trim());
            f.put("type", String.valueOf(type));
            f.put("time", now());
            feedback.add(f);
            return null;
        });
        routes.put("User/open_picture", r -> list(seed.get("site").get("guide")));
        routes.put("User/start_picture", r -> seedOr(seed.get("site"), "splash"));
        routes.put("Index/get_appset", r -> {
            List<Object> navigation = new ArrayList<>();
            for (Map<String, String> n : records("nav")) {
                Map<String, Object> m = pick(n, "icon", "game_name", "game_address");
                m.put("is_game", toInt(seedOr(n, "is_game")));
                navigation.add(m);
            }
            List<Object> recommend = new ArrayList<>();
            for (Map<String, String> g : records("game")) {
                recommend.add(pick(g, "id", "game_name", "game_type_name", "introduction", "cover"));
            }
            return obj("game_center", seedOr(seed.get("site"), "game_center"), "navigation", navigation,
                    "recommend", recommend);
        });
        routes.put("Index/weather", r -> {
            if (seed.get("weather").isEmpty()) {
                throw new Fail(0, "暂无天气信息");
            }
            return pick(seed.get("weather"), "city", "text", "code", "temperature", "pm25",
                    "qlty", "adv_url", "adv_pic", "top_name", "recommend_name");
        });
        routes.put("Index/get_update_info", r -> {
            Map<String, Object> m = pick(seed.get("version"), "version_name", "version_hao", "browser_version_hao", "url");
            m.put("force_update", toInt(seedOr(seed.get("version"), "force_update")));
            return m;
        });
        routes.put("Index/share", r -> pick(seed.get("share"), "title", "picture", "content", "url"));
        routes.put("Index/collect", r -> {
            Map<String, String> u = user(r);
            Map<String, String> b = new LinkedHashMap<>();
            b.put("id", String.valueOf(nextId++));
            b.put("name", r.need("name", "请填写名称"));
            b.put("url", r.need("url", "请填写网址"));
            b.put("time", now());
            b.put("uid", u.get("id"));
            bookmarks.add(b);
            List<Object> data = new ArrayList<>();
            for (Map<String, String> m : ofUser(bookmarks, u)) {
                data.add(pick(m, "id", "name", "url", "time"));
            }
            return obj("data", data);
        });
        routes.put("Index/get_collect", r -> {
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
            for (Map<String, String> b : page(ofUser(bookmarks, user(r)), r.page())) {
                String d = day.format(Instant.ofEpochSecond(Long.parseLong(b.get("time"))));
                Map<String, Object> group = days.computeIfAbsent(d, k -> obj("time", k, "list", new ArrayList<>()));
                @SuppressWarnings("unchecked")
                List<Object> items = (List<Object>) group.get("list");
                items.add(obj("id", b.get("id"), "name", b.get("name"), "day", d, "url", b.get("url")));
            }
            return new ArrayList<>(days.values());
        });
        routes.put("Article/get_top_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> a : page(records("news"), r.page())) {
                Map<String, Object> m = pick(a, "id", "title", "create_time", "editor");
                m.put("comment_num", String.valueOf(commentCount(a.get("id"))));
                m.put("cover", list(a.get("cover")));
                list.add(m);
            }
            return list;
        });
        routes.put("Article/detail", r -> {
            Map<String, String> a = article(r.get("id"));
            Map<String, String> u = optionalUser(r);
            Map<String, Object> detail = pick(a, "id", "title", "editor", "create_time", "content");
            detail.put("comment_num", commentCount(a.get("id")));
            detail.put("is_collect", u != null && collectOf(u, a.get("id")) != null ? 1 : 0);
            List<Map<String, String>> all = records("news");
            Map<String, String> next = all.get((all.indexOf(a) + 1) % all.size());
            return obj("detail", detail, "other", obj("id", next.get("id"), "title", seedOr(next, "title"),
                    "cover", list(next.get("cover"))));
        });
        routes.put("Article/get_comment", r -> {
            String aid = article(r.get("aid")).get("id");
            Map<String, String> u = optionalUser(r);
            List<Map<String, String>> mine = new ArrayList<>();
            for (Map<String, String> c : comments) {
                if (aid.equals(c.get("aid"))) {
                    mine.add(c);
                }
            }
            mine.sort((x, y) -> Long.compare(Long.parseLong(y.get("create_time")), Long.parseLong(x.get("create_time"))));
            List<Object> list = new ArrayList<>();
            for (Map<String, String> c : page(mine, r.page())) {
                Map<String, Object> m = pick(c, "id", "head_icon", "nickname", "create_time", "content", "support");
                m.put("support_status", u != null && likes.contains(u.get("id") + ":" + c.get("id")) ? 1 : 0);
                list.add(m);
            }
            return list;
        });
        routes.put("Article/comment", r -> {
            Map<String, String> u = user(r);
            String aid = article(r.get("aid")).get("id");
            Map<String, String> c = new HashMap<>();
            c.put("id", String.valueOf(nextId++));
            c.put("aid", aid);
            c.put("uid", u.get("id"));
            c.put("nickname", u.get("nickname"));
            c.put("head_icon", u.get("head_icon"));
            c.put("content", r.need("content", "评论内容不能为空"));
            c.put("create_time", now());
            c.put("support", "0");
            comments.add(c);
            return null;
        });
        routes.put("Article/support", r -> {
            Map<String, String> u = user(r);
            String cid = r.get("cid").trim();
            Map<String, String> c = null;
            for (Map<String, String> x : comments) {
                c = cid.equals(x.get("id")) ? x : c;
            }
            check(c != null, "评论不存在");
            check(likes.add(u.get("id") + ":" + cid), "已经点过赞了");
            c.put("support", String.valueOf(toInt(c.get("support")) + 1));
            return null;
        });
        routes.put("Article/collect", r -> {
            Map<String, String> u = user(r);
            String aid = article(r.get("aid")).get("id");
            check(collectOf(u, aid) == null, "已经收藏过了");
            Map<String, String> c = new HashMap<>();
            c.put("uid", u.get("id"));
            c.put("aid", aid);
            c.put("time", now());
            collects.add(c);
            return null;
        });
        routes.put("Article/del_collect", r -> {
            Map<String, String> u = user(r);
            Map<String, String> c = collectOf(u, r.get("cid").trim());
            check(c != null, "未收藏该文章");
            collects.remove(c);
            return null;
        });
        routes.put("Article/get_collect", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> c : page(ofUser(collects, user(r)), r.page())) {
                Map<String, String> a = seed.get("news " + c.get("aid"));
                List<String> covers = list(a.get("cover"));
                list.add(obj("article_id", a.get("id"), "title", seedOr(a, "title"),
                        "create_time", seedOr(a, "create_time"), "cover", covers.isEmpty() ? "" : covers.get(0)));
            }
            return list;
        });
        routes.put("Article/register_agree", r -> obj("url", seedOr(seed.get("site"), "agreement")));
        routes.put("Game/detail", r -> {
            Map<String, String> g = record("game", r.get("game_id"), "游戏不存在");
            Map<String, Object> m = pick(g, "id", "game_name", "game_type_name", "icon", "cover", "features", "introduction");
            m.put("screenshot", list(g.get("screenshot")));
            return m;
        });
        routes.put("Game/open_game", r -> {
            Map<String, String> g = record("game", r.get("game_id"), "游戏不存在");
            Map<String, String> u = optionalUser(r);
            if (u != null) {
                plays.removeIf(p -> p.get("uid").equals(u.get("id")) && p.get("game_id").equals(g.get("id")));
                Map<String, String> p = new HashMap<>();
                p.put("uid", u.get("id"));
                p.put("game_id", g.get("id"));
                p.put("play_time", now());
                plays.add(p);
            }
            return obj("url", seedOr(g, "play"));
        });
        routes.put("Game/user_play", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> p : page(ofUser(plays, user(r)), r.page())) {
                Map<String, String> g = seed.get("game " + p.get("game_id"));
                Map<String, Object> m = pick(g, "icon", "game_name", "features", "game_type_name", "star");
                m.put("game_id", p.get("game_id"));
                m.put("play_time", p.get("play_time"));
                list.add(m);
            }
            return list;
        });
        routes.put("Adv/get_center", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : records("banner")) {
                list.add(pick(b, "data", "url"));
            }
            return list;
        });
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            Req req = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(req));
            } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                byte[] image = uploads.get(path.substring(8));
                send(ex, 200, image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
            } else if (path.startsWith("/page/") || path.startsWith("/game/play/")) {
                String html = pageHtml(path);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<h1>404</h1>" : html).replace("{host}", base).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7), req);
            } else if (path.startsWith("/sns/")) {
                readBody(ex, req);
                send(ex, 200, "application/json; charset=utf-8",
                        json(weChat.answer(path.substring(1), req.params, base)).getBytes(StandardCharsets.UTF_8));
            } else {
                String route = path.startsWith("/app.php/") ? path.substring(9) : path.substring(1);
                route = route.endsWith("/") ? route.substring(0, route.length() - 1) : route;
                readBody(ex, req);
                send(ex, routes.containsKey(route) ? 200 : 404, "application/json; charset=utf-8",
                        answer(route, req).replace("{host}", base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized String answer(String route, Req req) {
        Function<Req, Object> endpoint = routes.get(route);
        if (endpoint == null) {
            return json(obj("status", 0, "return_code", "接口不存在: " + route, "data", null));
        }
        hits.merge(route, 1, Integer::sum);
        try {
            return json(obj("status", 1, "return_code", "成功", "data", endpoint.apply(req)));
        } catch (Fail f) {
            return json(obj("status", f.status, "return_code", f.getMessage(), "data", null));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(buf.toByteArray(), type, req);
        } else if (buf.size() > 0) {
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8).trim(), req.params);
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become files. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private String pageHtml(String path) {
        synchronized (this) {
            if (path.startsWith("/game/play/")) {
                Map<String, String> g = seed.get("game " + path.substring(11));
                if (g == null || seedOr(g, "play").isEmpty()) {
                    return null;
                }
                return html(g.get("game_name"), "<h1>" + g.get("game_name") + "</h1><p>" + seedOr(g, "introduction")
                        + "</p><p><img src=\"" + seedOr(g, "cover") + "\"></p>");
            }
            Map<String, String> p = seed.get("page " + path.substring(6));
            return p == null ? null : html(seedOr(p, "title"), seedOr(p, "body"));
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    /** /files/<name>?size=N: N bytes of a fixed pattern, with Range support for resumed downloads. */
    private static void file(HttpExchange ex, String name, Req req) throws IOException {
        long size = 1 << 20;
        long delay = 0;
        long drop = -1;
        try {
            size = Long.parseLong(req.params.getOrDefault("size", String.valueOf(size)));
            delay = Long.parseLong(req.params.getOrDefault("delay", "0"));
            drop = Long.parseLong(req.params.getOrDefault("drop", "-1"));
        } catch (NumberFormatException ignored) {
            // keep the defaults
        }
        long from = 0;
        long to = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] fromTo = range.substring(6).split("-", -1);
            from = fromTo[0].isEmpty() ? Math.max(0, size - Long.parseLong(fromTo[1])) : Long.parseLong(fromTo[0]);
            to = fromTo[0].isEmpty() || fromTo[1].isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(fromTo[1]));
            if (from >= size) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] chunk = new byte[8192];
            // Past drop, the stream closes short of its length, and the connection with it.
            long last = drop > from ? Math.min(to, drop - 1) : to;
            for (long pos = from; pos <= last; ) {
                int n = (int) Math.min(chunk.length, last - pos + 1);
                for (int i = 0; i < n; i++) {
                    chunk[i] = (byte) ((pos + i) % 251);
                }
                out.write(chunk, 0, n);
                pos += n;
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /** A solid PNG: colour c=RRGGBB (else from the name), w x h (default 160 x 100). */
    private static byte[] png(Req req) throws IOException {
        int w = Math.max(1, Math.min(2048, toInt(req.params.getOrDefault("w", "160"))));
        int h = Math.max(1, Math.min(2048, toInt(req.params.getOrDefault("h", "100"))));
        int rgb;
        try {
            rgb = Integer.parseInt(req.get("c"), 16);
        } catch (NumberFormatException e) {
            rgb = 0x808080;
        }
        byte[] row = new byte[1 + w * 3]; // filter byte 0, then RGB
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- JSON writer

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
