/*
 * Stands in for WeChat's sign-in server (api.weixin.qq.com: the OAuth code exchange and the user's
 * profile), which can't be had here. BackendServer's process serves it under /sns/ on its port;
 * the app's wechat_api_url setting points at it. Tokens live in memory.
 *
 *  sns/oauth2/access_token  appid, secret, code, grant_type=authorization_code
 *                           -> {access_token, expires_in, refresh_token, openid, scope, unionid}
 *  sns/userinfo             access_token, openid -> {openid, nickname, headimgurl, unionid}
 * The openid is computed from the app id and the code, the unionid and profile from the openid.
 * A missing parameter, a code used twice, or a token that was not given for that openid answers
 * WeChat's {errcode, errmsg} instead.
 */
package server;

import static server.BackendServer.obj;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class WeChatServer {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> openidByToken = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();

    /** The answer to sns/... (route without the leading slash); base is this server's address. */
    synchronized Map<String, Object> answer(String route, Map<String, String> params, String base) {
        if (route.equals("sns/oauth2/access_token")) {
            String appid = params.getOrDefault("appid", "");
            String code = params.getOrDefault("code", "");
            if (appid.isEmpty() || params.getOrDefault("secret", "").isEmpty()
                    || !"authorization_code".equals(params.get("grant_type"))) {
                return error(40013, "invalid appid, secret or grant_type");
            }
            if (code.isEmpty() || !usedCodes.add(appid + " " + code)) {
                return error(40163, "code been used or missing");
            }
            String openid = "o" + hash(appid + " " + code).substring(0, 27);
            String token = token();
            openidByToken.put(token, openid);
            return obj("access_token", token, "expires_in", 7200, "refresh_token", token(),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", unionid(openid));
        }
        if (route.equals("sns/userinfo")) {
            String openid = params.getOrDefault("openid", "");
            if (openid.isEmpty() || !openid.equals(openidByToken.get(params.get("access_token")))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4),
                    "headimgurl", base + "/img/wx_" + openid + ".png", "unionid", unionid(openid));
        }
        return error(40066, "invalid url");
    }

    private static String unionid(String openid) {
        return "u" + hash(openid).substring(0, 27);
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static Map<String, Object> error(int code, String message) {
        return obj("errcode", code, "errmsg", message);
    }
}
