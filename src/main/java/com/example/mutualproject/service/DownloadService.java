/*
 * Records downloads, runs them through Aria and installs finished APKs. DownLoad checks that the
 * file name resolves inside the download directory, saves the DownBean to the database, starts
 * this service if it is not running and starts an Aria download to that path. The service
 * registers with Aria in onCreate, so completion events reach taskComplete, which finds the bean
 * by URL and installs the APK unless its package is already installed.
 */
package com.example.mutualproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.blankj.utilcode.util.ServiceUtils;
import com.example.mutualproject.Manager.DownLoadUtils;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.FileUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.io.IOException;

public class DownloadService extends Service
{
    private static final String TAG = "DownloadService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public static void DownLoad(DownBean bean)
    {
        File downloadDir = FileUtils.getDownloadDir();
        // A name such as "../a.apk" resolves outside the directory, so the download is dropped
        // before anything is written to the database.
        if (!isInsideDir(downloadDir, bean.name))
        {
            Log.e(TAG, "下载文件名无效：" + bean.name);
            return;
        }
        DbManager db =
                DBUtils.getDB();

        try
        {
            // A failed save is only logged; the download still starts, but taskComplete then finds
            // no bean and installs nothing.
            db.saveOrUpdate(bean);
        } catch (DbException e)
        {
            Log.e(TAG, "下载数据存储：" + e.toString());
        }
        if (!ServiceUtils.isServiceRunning(HttpCom.DownService))
        {
            Log.e("下载服务", "未开启----执行开启");
            ServiceUtils.startService(DownloadService.class);
        }
        Aria.download(x.app())
                .load(bean.url, true)
                .setDownloadPath(downloadDir.getAbsolutePath() + "/" + bean.name)
                .start();
    }

    /**
     * Compares canonical paths with a trailing separator, so "/d/dl2/x" is not taken as inside
     * "/d/dl". An IOException during resolution counts as outside.
     */
    private static boolean isInsideDir(File dir, String name)
    {
        try
        {
            String base = dir.getCanonicalPath();
            String path = new File(dir.getAbsolutePath() + "/" + name).getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e)
        {
            return false;
        }
    }

    @Download.onTaskComplete
    void taskComplete(DownloadTask task)
    {
        Log.e("下载完成执行了这里", "执行安装操作");
        DbManager db =
                DBUtils.getDB();
        DownBean downBean;
        try
        {
            // Only the first bean whose url equals the task key is used.
            downBean = db.selector(DownBean.class).where("url", "=", task.getEntity().getKey()).findFirst();
            if (downBean != null && downBean.Suffix.equals(".apk"))
            {
                if(DownLoadUtils.isExist(downBean.name)){
                    // A stored package name is used directly; otherwise it is read from the APK
                    // and saved so later completions skip that step.
                    if (downBean.packageName != null && !downBean.packageName.equals(""))
                    {
                        if (!DownLoadUtils.isInstallApp(downBean.packageName))
                        {
                            Log.e("执行安装操作", "执行安装操作");
                            DownLoadUtils.installApp(DownLoadUtils.getDownBookPath(downBean.name));
                        } else
                        {
                            Log.e("软件安装过了1", "软件安装过了");
                        }
                    } else
                    {
                        //获取apk的包名
                        downBean.packageName = DownLoadUtils.GetPackageName(DownLoadUtils.getDownBookPath(downBean.name));
                        db.saveOrUpdate(downBean);
                        if (!DownLoadUtils.isInstallApp(downBean.packageName))
                        {
                            Log.e("执行安装操作", "执行安装操作");
                            DownLoadUtils.installApp(DownLoadUtils.getDownBookPath(downBean.name));
                        } else
                        {
                            Log.e("软件安装过了2", "软件安装过了");
                        }
                    }
                }else
                {
                    Log.e("文件不存在","文件不存在");
                }

            }
        } catch (DbException e)
        {
            e.printStackTrace();
            Log.e("操作出错", e.toString());
        }

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Registering lets Aria deliver events for the annotated taskComplete; onDestroy
        // unregisters.
        Aria.download(this).register();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Aria.download(this).unRegister();
    }
}
