package com.example.mutualproject.http;

import android.os.Handler;
import android.util.Log;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.utils.Httputils;
import com.example.mutualproject.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Handler-based requests to the backend, the backend's URLs, and the app's fixed values.
 */
public final class HttpCom {

    private HttpCom() {
    }

    /** The backend's base URL, from the base_url resource. */
    private static final String BASE = Utils.app().getString(R.string.base_url);

    // 开机图片 (guide images)
    public static final String kaiji = BASE + "User/open_picture";
    // 启动图片 (splash image)
    public static final String qidong = BASE + "User/start_picture";
    // 天气
    public static final String tianqi = BASE + "Index/weather";
    // 版本
    public static final String banben = BASE + "Index/get_update_info";
    // 首页
    public static final String shouye = BASE + "Index/get_appset";
    // 头条
    public static final String toutiao = BASE + "Article/get_top_list";

    public static final String DownService = "com.example.mutualproject.service.DownloadService";
    /** The manifest's FileProvider authority. */
    public static final String Provider = "com.example.mutualproject.fileprovider";
    /** The X5 (TBS) kernel version the app is built with. */
    public static final String NeiHe = "44286";

    public static final String QQ_AppId = "1106000000";
    public static final String WeChat_AppId = "wx0000000000000000";
    public static final String WeChat_Secret = "00000000000000000000000000000000";
    public static final String Sina_AppKey = "1000000000";
    public static final String Sina_Callback = "https://api.weibo.com/oauth2/default.html";

    /**
     * Posts params (may be null) to url on a worker thread. The handler gets what 1 with obj =
     * the response text, or what 2 when the request fails.
     */
    public static void POST(Handler handler, String url, Map<String, String> params, boolean flag) {
        Httputils.POST(handler, url, params, flag);
    }

    /**
     * Parses a reply into HttpResult whose data has the given type; null when it does not parse.
     */
    public static HttpResult getData(String json, Type type, String tag) {
        try {
            return new Gson().fromJson(json, TypeToken.getParameterized(HttpResult.class, type).getType());
        } catch (Exception e) {
            Log.e("HttpCom" + tag, "解析出错: " + e);
            return null;
        }
    }
}
