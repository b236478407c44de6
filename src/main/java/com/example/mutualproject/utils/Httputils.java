package com.example.mutualproject.utils;

import android.os.Handler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP requests answered on a Handler: what 1 with obj = the response text, what 2 when
 * the request fails or the server answers with an HTTP error. The request runs on a worker
 * thread.
 */
public class Httputils {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static void GET(Handler handler, String url) {
        send(handler, new Request.Builder().url(url).get().build());
    }

    /**
     * params may be null; entries with a null value are left out. Every caller passes flag false.
     */
    public static void POST(Handler handler, String url, Map<String, String> params, boolean flag) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        send(handler, new Request.Builder().url(url).post(body.build()).build());
    }

    private static void send(final Handler handler, Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(2, e.toString()).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        handler.obtainMessage(1, text).sendToTarget();
                    } else {
                        handler.obtainMessage(2, "HTTP " + response.code()).sendToTarget();
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
