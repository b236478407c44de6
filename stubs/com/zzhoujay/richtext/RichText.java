/*
 * Stand-in for RichText (com.zzhoujay.richtext), written from the app's calls: renders HTML
 * into a TextView through android.text.Html, with clickable links, and loads the <img>
 * pictures over HTTP in the background, fitted to the TextView's width.
 */
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class RichText {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RichText-image");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public void into(final TextView textView) {
        Html.ImageGetter images = new Html.ImageGetter() {
            @Override
            public LevelListDrawable getDrawable(String source) {
                LevelListDrawable d = new LevelListDrawable();
                d.addLevel(0, 0, new ColorDrawable(0));
                d.setBounds(0, 0, 0, 0);
                // Only sources starting with http are fetched; one that fails or is skipped stays
                // an empty 0 x 0 drawable, where RichText shows its placeholder and error images.
                if (source != null && source.startsWith("http")) {
                    load(textView, source, d);
                }
                return d;
            }
        };
        textView.setText(Html.fromHtml(html == null ? "" : html, images, null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void load(final TextView textView, final String source, final LevelListDrawable d) {
        // Every into() downloads each picture again, with no cache, unlike RichText, which keeps
        // loaded pictures in a cache; at most two downloads run at once.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(source);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        if (max > 0 && w > max) {
                            h = h * max / w;
                            w = max;
                        }
                        d.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                        d.setLevel(1);
                        d.setBounds(0, 0, w, h);
                        // lay the text out again around the new size
                        textView.setText(textView.getText());
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String source) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
