/*
 * Fetches the splash image address from the server and keeps a local image and a serialized Splash
 * record, splash.srr in the icon directory, up to date. startDownLoadSplashImage starts this
 * IntentService with a "tiao" extra, and onHandleIntent sends the request only when that extra is
 * "download_splash". handler parses the reply as HttpResult<String> whose data is the image URL,
 * then downloads when there is no record or the image name changed, and deletes the record when
 * the URL is empty. After a download, afterDownLoad stores the saved path in mScreen and writes it
 * to splash.srr.
 */
package com.example.mutualproject.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.example.mutualproject.Manager.DownLoadUtils;
import com.example.mutualproject.activity.WelComeActivity;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.Splash;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SplashDownLoadService extends IntentService
{
    /**
     * Set by startDownLoadSplashImage and cleared again in onHandleIntent.
     */
    private static WelComeActivity act;
    /**
     * 存储闪屏页面的文件名
     */
    private static final String SPLASH_FILE_NAME = "splash.srr";
    Splash mScreen;

    // 启动页的类型
    public static final int TYPE_ANDROID = 1;
    /**
     * Only message code 1 is handled; its obj is taken as the reply text.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    try
                    {
                        // Any failure in parsing or file handling below lands in the single catch
                        // at the end and is only logged.
                        String str = msg.obj.toString();
                        Log.e("启动页返回json", str);
                        Type type = new TypeToken<HttpResult<String>>()
                        {
                        }.getType();
                        Gson gson = new Gson();
                        HttpResult<String> httpResult = gson.fromJson(str, type);
                        String url = httpResult.getData();
                        Splash splashLocal = getSplashLocal();
                        String savePath = FileUtils.getIconDir().getAbsolutePath();
                        // Built before the download so afterDownLoad can replace the directory in
                        // savePath with the saved file path.
                        mScreen = new Splash(url, savePath);
                        if (!url.equals(""))
                        {
                            //如果本地闪屏页为空,说明没有下载到任何的图片,这时需要重新下载
                            if (splashLocal == null)
                            {
                                Log.e("SplashDemo", "splashLocal 为空导致下载");
                                startDownLoadSplash(savePath, url);
                            } else
                            {
                                if (isNeedDownLoad(splashLocal.savePath, url))
                                {
                                    //如果如果网络图片地址变了，说明图片要重新下载了
                                    Log.e("SplashDemo", "isNeedDownLoad 导致下载");
                                    startDownLoadSplash(savePath, url);
                                }
                            }
                        } else//如果需要下载的图片为空,但是本地却曾经下载过,这时候应该删除本地的数据
                        {
                            if (splashLocal != null)
                            {
                                try
                                {
                                    // Only the record file is deleted; the image file it points to
                                    // is left in place.
                                    File file = SharedPreferencesUtility.getSerializableFile(
                                            savePath, SPLASH_FILE_NAME);
                                    if (file.exists())
                                    {
                                        file.delete();
                                        Log.d("SplashDemo", "mScreen为空删除本地文件");
                                    }
                                } catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }


                    } catch (Exception e)
                    {
                        Log.e("解析失败", "返回的json无法转换成实体bean");
                    }


                    break;
            }
        }
    };

    /**
     * 获取该服务启动的时候只需要调用这个方法就行了
     *
     * @param context
     * @param tiao
     */
    public static void startDownLoadSplashImage(WelComeActivity context, String tiao)
    {
        act = context;
        Intent intent = new Intent(context, SplashDownLoadService.class);
        intent.putExtra("tiao", tiao);
        context.startService(intent);
    }

    public SplashDownLoadService()
    {
        super("SplashDownLoad");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        act = null;
        if (intent != null&&intent.getStringExtra("tiao").equals("download_splash"))
        {
            Log.e("执行了","执行了1");
            loadSplashNetDate();
        }

    }

    /**
     * 请求网络获取启动页的图片,使用的是哪个请求，需要根据接口改变请求的参数
     */
    private void loadSplashNetDate()
    {
        // handler is passed to the request, and its handleMessage processes the message received
        // with code 1.
        HttpCom.POST(handler, HttpCom.qidong, null, false);
    }

    /**
     * 获取本地存储的图片
     *
     * @return
     */
    private Splash getSplashLocal()
    {
        // Returns null when the record cannot be read, which the handler treats as nothing
        // downloaded yet.
        Splash splash = null;
        try
        {
            File file = SharedPreferencesUtility.getSerializableFile(FileUtils.getIconDir().getAbsolutePath(), SPLASH_FILE_NAME);
            splash = (Splash) SharedPreferencesUtility.readObject(file);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return splash;
    }

    /**
     * 就是用来判定是否需要重新去下载图片,里面的方法全是设置的默认方法
     *
     * @return true:需要重新下载 false:不需要重新下载
     */
    private boolean isNeedDownLoad(String localUrl, String urlLast)
    {
        //是否需要下载
        boolean needDownLoad = true;
        if (TextUtils.isEmpty(localUrl))
        {
            Log.d("SplashDemo", "本地url " + TextUtils.isEmpty(localUrl));
            Log.d("SplashDemo", "本地url " + TextUtils.isEmpty(urlLast));
        } else
        {
            File file = new File(localUrl);
            //文件不存在
            if (!file.exists())
            {
                Log.d("SplashDemo", "本地file " + file.exists());
            } else
            {
                //文件存在,但是也许图片不需要更新
                String localName = getImageName(localUrl);
                String netName = getImageName(urlLast);
                //本地的图片地址和网络上的地址不同,说明这张图片肯定是已经更新过了
                if ((localName.hashCode() == netName.hashCode()))
                {
                    needDownLoad = false;
                } else
                {
                    Log.d("SplashDemo", "path hashcode " + getImageName(localUrl) + " " + getImageName(localUrl).hashCode());
                    Log.d("SplashDemo", "url hashcode " + getImageName(urlLast) + " " + getImageName(urlLast).hashCode());
                    needDownLoad = true;
                }

            }
        }
        return needDownLoad;
    }

    /**
     * 获取名称
     *
     * @return 空字符串就是取不到名字
     */
    private String getImageName(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return "";
        }

        String[] parts = url.split("/");
        String fileName = parts[parts.length - 1];
        String[] nameParts = fileName.split("\\.");
        return nameParts[0];
    }

    /**
     * The callback counts exactly one saved path as success; any other list size is only logged
     * and leaves the record unchanged.
     */
    private void startDownLoadSplash(String savePath, String downloadUrl)
    {
        DownLoadUtils.downLoad(savePath, new DownLoadUtils.DownLoadInterFace()
        {
            @Override
            public void afterDownLoad(ArrayList<String> savePath)
            {
                if (savePath.size() == 1)
                {
                    Log.e("SplashDemo", "闪屏页面下载完成" + savePath);

                    if (mScreen != null)
                    {
                        mScreen.savePath = savePath.get(0);
                    }
                    SharedPreferencesUtility.writeObject(mScreen, FileUtils.getIconDir()
                            .getAbsolutePath() + "/" + SPLASH_FILE_NAME);
                } else
                {
                    Log.e("SplashDemo", "闪屏页面下载失败" + savePath);
                }

            }
        }, downloadUrl);
    }
}
