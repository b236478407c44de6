/*
 * Static helpers shared across the app; most of them use the Application that init stores, so init
 * must run before any of them. They show toasts on the main thread, clear the web and image
 * caches, and give storage figures for the folder from FileUtils. They also check file suffixes,
 * build view intents for downloaded files and resolve a download's name and size in the
 * background. The rest convert dates and pixels, crop bitmaps to circles, fetch thumbnails,
 * compare versions, and fan day/night and url changes out to registered listeners. The background
 * helpers report back through a Handler, with the what codes described on each method.
 */
package com.example.mutualproject.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.listener.DayOrNightListener;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared helpers.
 */
public class Utils {
    /**
     * Set by init; while it is null, every helper that needs a Context fails.
     */
    private static Application app;
    /**
     * Listeners are kept in registration order; notifyDayStateChanged walks a copy of this list.
     */
    private static final List<DayOrNightListener> OBSERVERS = new ArrayList<>();
    /**
     * Captures the value after filename= or filename*=, skipping an optional UTF-8'' prefix and
     * the surrounding quotes. For example, attachment; filename="a%20b.apk" yields a%20b.apk,
     * which decode turns into "a b.apk".
     */
    private static final Pattern DISPOSITION_NAME =
            Pattern.compile("filename\\*?=(?:UTF-8'')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /** The page the browser's Forward button reopens; "" when there is none. */
    public static String Forward = "";

    /** Keeps the application for the helpers that need a Context; APPAplication calls it first. */
    public static void init(Application application) {
        app = application;
    }

    public static Application app() {
        return app;
    }

    /** A short toast, shown on the main thread. */
    public static void TS(final String msg) {
        // Toasts need a thread with a Looper. Off the main thread, the call is reposted to the
        // main thread, where it takes this branch on its second run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TS(msg);
                }
            });
        }
    }

    /** Clears the web and image caches. */
    public static void Clear() {
        QbSdk.clearAllWebViewCache(app, true);
        deleteContents(FileUtils.getCacheDir());
        // Glide's clearMemory must run on the main thread and clearDiskCache must not, hence the
        // worker thread. The toast can appear before the disk cache is empty.
        Glide.get(app).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearDiskCache();
            }
        }).start();
        TS("缓存已清理");
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a missing folder or one that cannot be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subfolders are emptied first because File.delete fails on a non-empty folder.
                // The dir passed in is kept.
                deleteContents(f);
            }
            f.delete();
        }
    }

    private static StatFs stat() {
        // The figures are for the volume holding the app's folder: external when there is one,
        // internal otherwise.
        return new StatFs(FileUtils.getDirRoot());
    }

    /** Free storage. */
    public static String GetFreeSize() {
        return FileUtils.FormetFileSize(stat().getAvailableBytes());
    }

    /** Total storage. */
    public static String GetTotalSize() {
        return FileUtils.FormetFileSize(stat().getTotalBytes());
    }

    /** Percent of the storage in use. */
    public static int GetUsedPercent() {
        StatFs stat = stat();
        long total = stat.getTotalBytes();
        // Multiplying before dividing keeps integer precision. For example, 64 GB total with 16 GB
        // free gives 48 * 100 / 64 = 75. A zero total gives 0 instead of dividing by zero.
        return total == 0 ? 0 : (int) ((total - stat.getAvailableBytes()) * 100 / total);
    }

    private static boolean isOneOf(String suffix, String... suffixes) {
        // Suffixes include the dot and are compared lower-cased, so .JPG matches but jpg does not.
        // A null suffix gives false.
        return suffix != null && Arrays.asList(suffixes).contains(suffix.toLowerCase(Locale.ROOT));
    }

    /** Audio. */
    public static boolean IsMp3(String suffix) {
        return isOneOf(suffix, ".mp3", ".wav", ".ogg", ".m4a", ".aac", ".amr", ".flac");
    }

    /** Video. */
    public static boolean IsMp4(String suffix) {
        return isOneOf(suffix, ".mp4", ".3gp", ".avi", ".mkv", ".flv", ".mov", ".rmvb", ".wmv");
    }

    /** Image. */
    public static boolean IsTu(String suffix) {
        return isOneOf(suffix, ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");
    }

    /** Text. */
    public static boolean IsWenBen(String suffix) {
        return isOneOf(suffix, ".txt", ".log", ".xml", ".json", ".htm", ".html");
    }

    /** A view intent for the downloaded file fileName, started from the application. */
    private static Intent fileIntent(String fileName, String type) {
        File file = new File(FileUtils.getDownloadDir(), fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the intent may be started from the application rather than
        // an activity. The read grant lets the viewer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        return intent;
    }

    public static Intent getAudioFileIntent(String fileName) {
        return fileIntent(fileName, "audio/*");
    }

    public static Intent getVideoFileIntent(String fileName) {
        return fileIntent(fileName, "video/*");
    }

    public static Intent getImageFileIntent(String fileName) {
        return fileIntent(fileName, "image/*");
    }

    /** Text, or the type that suffix names (e.g. .zip). */
    public static Intent getTXTFileIntent(String fileName, String suffix) {
        // The dot is stripped before the lookup. For example, .zip gives application/zip, and an
        // unknown suffix falls back to text/plain.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.replace(".", ""));
        return fileIntent(fileName, type == null ? "text/plain" : type);
    }

    /**
     * Resolves a download's name, suffix and size on a worker thread. handler gets what 1 with a
     * filled DownBean, or what 3 when the server cannot be reached. contentLength is used when
     * known (above 0).
     */
    public static void getFileName(final String url, final Handler handler, final long contentLength) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    int code = conn.getResponseCode();
                    // Error statuses are thrown into the catch below and reported as what 3. The
                    // same happens for bad URLs, timeouts and malformed percent escapes in decode.
                    if (code >= 400) {
                        throw new IOException("HTTP " + code);
                    }
                    String name = null;
                    String disposition = conn.getHeaderField("Content-Disposition");
                    if (disposition != null) {
                        Matcher m = DISPOSITION_NAME.matcher(disposition);
                        if (m.find()) {
                            name = decode(m.group(1));
                        }
                    }
                    if (name == null || name.trim().isEmpty()) {
                        // getURL reflects any redirect that was followed, so the last segment of
                        // the final path is used. For example, /files/app.apk gives app.apk, and a
                        // path ending in / gives an empty name.
                        String path = conn.getURL().getPath();
                        name = decode(path.substring(path.lastIndexOf('/') + 1));
                    }
                    if (name.isEmpty()) {
                        name = "download";
                    }
                    String suffix = "";
                    int dot = name.lastIndexOf('.');
                    // dot > 0 stops a name such as .hidden from counting as all suffix. With no
                    // dot, the Content-Type decides: application/pdf; charset=x becomes .pdf,
                    // which is appended to the name.
                    if (dot > 0) {
                        suffix = name.substring(dot).toLowerCase(Locale.ROOT);
                    } else if (conn.getContentType() != null) {
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                                conn.getContentType().split(";")[0].trim());
                        if (ext != null) {
                            suffix = "." + ext;
                            name = name + suffix;
                        }
                    }
                    // getContentLength is -1 when the server sends no length, which shows as 0B
                    // below.
                    long length = contentLength > 0 ? contentLength : conn.getContentLength();
                    conn.disconnect();

                    DownBean bean = new DownBean();
                    bean.url = url;
                    bean.name = name;
                    bean.Suffix = suffix;
                    bean.size = FileUtils.FormetFileSize(Math.max(length, 0));
                    bean.time = "" + getTime();
                    handler.obtainMessage(1, bean).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        }).start();
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        // Slashes are replaced so the name cannot point into a subfolder when it is joined with
        // the download folder.
        return URLDecoder.decode(s, "UTF-8").replace("/", "_").replace("\\", "_");
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /** The day of a time in milliseconds, e.g. 2024-05-01: the key that groups history and bookmarks. */
    public static String getDataYMD(String time) {
        // This takes milliseconds, unlike getData, which takes seconds and multiplies by 1000.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(time)));
    }

    /** A server time in seconds, formatted by pattern. */
    public static String getData(String time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time) * 1000L));
    }

    public static int dipToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets a list's height to the sum of its rows, for a list inside a ScrollView. */
    public static void calculateListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) uses UNSPECIFIED in both directions, so each row reports its natural
            // height. Each getView call here inflates a new row.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers, so three 48 px rows with 1 px dividers give 146. The list
        // must already have layout params.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** The circle inside a bitmap. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first, and SRC_IN then keeps the bitmap's pixels only inside it. A
        // 200 x 100 source gives a 100 px square, with the bitmap drawn 50 px to the left so its
        // middle is kept.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return out;
    }

    /**
     * Downloads an image (a share thumbnail), at most 150 px a side. It may be called on the main
     * thread: the network work runs on a worker that this waits for. null when it fails.
     */
    public static Bitmap getBitmap(final String url) {
        final Bitmap[] result = new Bitmap[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream in = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > 150) {
                        // The longer side is scaled to 150: 600 x 300 gives scale 0.25 and a 150 x
                        // 75 result. Math.max keeps a very thin side from reaching 0.
                        float scale = 150f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                    }
                    result[0] = bitmap;
                } catch (Exception e) {
                    result[0] = null;
                }
            }
        });
        worker.start();
        try {
            // The wait is at most 12 seconds. If the worker has not stored a bitmap by then, null
            // is returned. An interrupt ends the wait and restores the interrupt flag.
            worker.join(12 * 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /** True when version is newer than the running app's versionName (dotted numbers). */
    public static boolean verison_update(String version) {
        try {
            String current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            String[] a = version.trim().split("\\.");
            String[] b = current.trim().split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                // Missing parts count as 0, so 1.2 and 1.2.0 are equal. Parts compare as numbers,
                // so 1.10 is newer than 1.9. A non-numeric part lands in the catch and gives
                // false.
                long x = i < a.length ? Long.parseLong(a[i]) : 0;
                long y = i < b.length ? Long.parseLong(b[i]) : 0;
                if (x != y) {
                    return x > y;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void AddObserver(DayOrNightListener listener) {
        // contains uses equals, so registering the same listener twice keeps one entry.
        if (!OBSERVERS.contains(listener)) {
            OBSERVERS.add(listener);
        }
    }

    public static void DeleteObserver(DayOrNightListener listener) {
        OBSERVERS.remove(listener);
    }

    /** Without a url: the night flag changed. With one: flag and url go to setUrl. */
    public static void notifyDayStateChanged(boolean flag, String url) {
        // Iterating a copy lets a listener add or remove observers during its callback without a
        // ConcurrentModificationException.
        for (DayOrNightListener listener : new ArrayList<>(OBSERVERS)) {
            if (url == null) {
                listener.setDayOrNight(flag);
            } else {
                listener.setUrl(flag, url);
            }
        }
    }
}
