/*
 * Lazily created singleton that starts a single download through Aria for a DownBean. The file
 * name is resolved into the app's download directory first, and the download starts only if the
 * resolved path stays inside that directory.
 */
package com.example.mutualproject.Manager;

import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 下载的类
 */

public class DownLoadManager {

    private static DownLoadManager instance=null;

    public List<DownBean> undownloadList = new ArrayList<>();

    public static DownLoadManager getInstance(){
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    private DownLoadManager() {
    }

    public void Down(DownBean bean) {
        Log.e("下载文件名称", bean.name);
        Log.e("下载文件URL", bean.url);
        Log.e("下载文件后缀", bean.Suffix);
        Log.e("下载文件大小", bean.size);
        File downloadDir = FileUtils.getDownloadDir();
        String downloadPath = downloadDir.getAbsolutePath() + "/" + bean.name;
        // Rejects names such as "../x" or absolute-looking segments that resolve outside the
        // download directory; the method returns without starting anything.
        if (!isInsideDir(downloadDir, new File(downloadPath))) {
            Log.e("下载文件名称无效", bean.name);
            return;
        }
        Aria.download(x.app())
                .load(bean.url,
                        true)
                .setDownloadPath(
                        downloadPath)
                .start();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and returns false when
     * resolution throws.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/dlx" from matching base
            // "/data/dl". It also makes a path equal to the directory itself, for example an empty
            // name, fail the check.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
