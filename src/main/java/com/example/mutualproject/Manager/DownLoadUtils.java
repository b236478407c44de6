/*
 * Static helpers around downloading. It builds a lazily created shared DownloadManager, path
 * builders under the download directories, APK helpers wrapping AppUtils and PackageManager, and
 * existence and deletion checks that append fixed extensions. It also provides an AsyncTask that
 * fetches several URLs one after another into one directory. That task hands the paths of
 * completed files to a callback on the main thread.
 */
package com.example.mutualproject.Manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.blankj.utilcode.util.AppUtils;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xutils.x;

public class DownLoadUtils {

    /**
     * Created on the first getInstance call and reused afterwards, so the Config below applies
     * only to that first build.
     */
    private static DownloadManager downloadManager;

    private static long lastCheckTime = 0L;
    private static long startTime = 0L;
    private static long totalBytes = 0L;
    private static long lastUpdateTime = 0L;

    public static DownloadManager getInstance() {
        if (downloadManager == null) {
            Config config = new Config();

            // The database file lives under FileUtils.getDirRoot(); three tasks run at once, each
            // with two threads, and both timeouts are ten seconds.
            config.setDatabaseName(FileUtils.getDirRoot() + "/down.db");   // 数据库名称(完整路径)
            config.setDownloadThread(3);         // 同时下载任务数
            config.setEachDownloadThread(2);     // 每个任务的下载线程数
            config.setConnectTimeout(10 * 1000); // 连接超时时间
            config.setReadTimeout(10 * 1000);    // 读取超时时间
            downloadManager = DownloadService.getDownloadManager(x.app(), config);
        }
        return downloadManager;
    }


    /**
     * Gives the same result as getDownBookPath: the download directory, "/" and fileName appended
     * as is.
     */
    public static String getDownPath(String fileName) {
        String downBookPath = FileUtils.getDownloadDir().getAbsolutePath();
        return downBookPath + "/" + fileName;
    }

    public static String getDownZhuTiPath(String fileName) {
        String downBookPath = FileUtils.getDownloadZhuTiDir().getAbsolutePath();
        return downBookPath + "/" + fileName;
    }


    public static String getDownBookPath(String fileName) {
        String downBookPath = FileUtils.getDownloadDir().getAbsolutePath();
        return downBookPath + "/" + fileName;
    }


    /**
     * app是否安装  true 已安装
     *
     * @param packageName
     * @return
     */
    public static boolean isInstallApp(String packageName) {
        return AppUtils.isInstallApp(packageName);
    }

    /**
     * 安装应用
     *
     * @param filePath
     */
    public static void installApp(String filePath) {
        // Passes HttpCom.Provider to AppUtils together with the APK path.
        AppUtils.installApp(filePath, HttpCom.Provider);
    }


    /**
     * 启动app
     *
     * @param packageName
     */
    public static void launchApp(String packageName) {
        AppUtils.launchApp(packageName);
    }


    /**
     * 获取APK包名
     *
     * @return 包名
     * @params apkPath
     */
    public static String GetPackageName(String apkPath) {
        // Returns an empty string when the archive cannot be parsed, because getPackageArchiveInfo
        // then returns null.
        PackageManager appPackageManager = x.app().getPackageManager();
        String pkName = "";
        PackageInfo info =
                appPackageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            pkName = applicationInfo.packageName;  //得到包名
        }
        return pkName;
    }


    public static boolean isExist(String name) {
        // Looks in the general download directory, since getDownBookPath uses
        // FileUtils.getDownloadDir().
        String downBookPath = DownLoadUtils.getDownBookPath(name);
        return com.blankj.utilcode.util.FileUtils.isFileExists(downBookPath);
    }


    /**
     * APK文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isAPKExist(String fileName) {
        String downPath = FileUtils.getDownloadDir().getAbsolutePath();

        // The name is given without extension; for example "game" checks <download dir>/game.apk.
        File file = new File(downPath, fileName + ".apk");
        if (file.exists()) {

            Log.e("文件存在", "文件存在");
            return true;
        } else {

            Log.e("文件不存在", "文件不存在");
            return false;
        }
    }

    public static void deleteFile(String fileName) {
        // Unlike the other delete helpers, this one uses the book directory and the ".mp3"
        // extension; the result of delete is ignored.
        String downPath = FileUtils.getDownloadBookDir().getAbsolutePath();
        File file = new File(downPath, fileName + ".mp3");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteZhuTiFile(String fileName) {
        String downPath = FileUtils.getDownloadZhuTiDir().getAbsolutePath();
        File file = new File(downPath, fileName + ".apk");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteApkFile(String fileName) {
        String downPath = FileUtils.getDownloadDir().getAbsolutePath();
        File file = new File(downPath, fileName + ".apk");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 将链接下载到保存目录，可传多个链接，完成后回调
     */
    public static void downLoad(String savePath, DownLoadInterFace downLoadInterFace, String... download) {
        // Each call creates a new task; the URLs are downloaded in the given order inside one
        // background run.
        new DownLoadTask(savePath, downLoadInterFace).execute(download);
    }

    public interface DownLoadInterFace {

        /**
         * Receives absolute paths of the files that downloaded completely, in URL order; the list
         * may be empty.
         */
        void afterDownLoad(ArrayList<String> downBookList);//下载后的操作
    }


    private static class DownLoadTask extends AsyncTask<String, Integer, ArrayList<String>> {
        private String mSavePath;
        private DownLoadInterFace mDownLoadInterFace;


        private DownLoadTask(String savePath, DownLoadInterFace downLoadInterFace) {
            this.mSavePath = savePath;
            this.mDownLoadInterFace = downLoadInterFace;
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (String mUrl : params) {
                // Empty or null URLs are skipped without notice.
                if (!TextUtils.isEmpty(mUrl)) {
                    // Storage state is checked for each URL, so if it is not mounted that URL is
                    // skipped and the loop goes on.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            URL url = new URL(mUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.connect();
                            is = conn.getInputStream();
                            // Creates the save directory, including parents, before the first file
                            // is opened.
                            File file = new File(mSavePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String[] split = mUrl.split("/");
                            String fileName = split[split.length - 1];
                            File mApkFile = new File(mSavePath, fileName);
                            // false opens in overwrite mode, so an existing file with that name is
                            // replaced.
                            fos = new FileOutputStream(mApkFile, false);
                            byte[] buffer = new byte[1024];
                            int len;
                            int count = 0;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                count += len;
                                // Publishes the running byte count for the current URL only; this
                                // class does not override onProgressUpdate.
                                publishProgress(count);
                            }
                            fos.flush();
                            // A file is reported only when the server gave no length (-1) or the
                            // bytes read match it. A short file stays on disk but is left out.
                            if (conn.getContentLength() < 0 || count == conn.getContentLength()) {
                                arrayList.add(mApkFile.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> strings) {
            super.onPostExecute(strings);
            if (mDownLoadInterFace != null) {
                mDownLoadInterFace.afterDownLoad(strings);
            }
        }
    }


}
