/*
 * Runs the app's launch screen in one of two modes, chosen in initview by the flag from
 * SharedPreferencesUtility.getIsFirst(). When the flag is set, it asks for storage permission. It
 * then shows a locally saved splash image with a countdown, or waits three seconds when there is
 * none, before opening MainActivity. Otherwise it posts a request whose JSON reply, delivered
 * through handler, fills a guide banner. Both modes start SplashDownLoadService, and Destroy
 * cancels the two pending starts of MainActivity, countDownTimer and delayedMain.
 */
package com.example.mutualproject.activity;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity2;
import com.example.mutualproject.bean.KaiJi;
import com.example.mutualproject.bean.Splash;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.service.SplashDownLoadService;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.x;

/**
 * 引导页
 */

public class WelComeActivity extends BaseActivity2 implements BGABanner.Adapter<ImageView, String> {

    @BindView(R.id.banner_guide_foreground)
    BGABanner bannerGuideForeground;
    @BindView(R.id.tv_guide_skip)
    TextView tvGuideSkip;
    @BindView(R.id.sp_bg)
    ImageView spBg;
    @BindView(R.id.btn_guide_enter)
    ImageView btnGuideEnter;
    /**
     * Image URLs from the guide response; set only after a successful parse and then given to the
     * banner, which calls fillBannerItem for each one.
     */
    private List<String> guideImages;
    private Splash mSplash;
    /**
     * Delayed start of MainActivity, created only when no local splash exists; kept in a field so
     * Destroy can remove it from tvGuideSkip's queue.
     */
    private Runnable delayedMain;
    /**
     * Receives the reply to the request posted by setNavigData, where a what of 1 carries the
     * response in obj. If that fails to parse, or what is 2, the guide is skipped: MainActivity
     * opens and the flag is set, so the next launch takes the splash path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        String result = msg.obj.toString();
                        Log.e("返回json", result);
                        Gson gson = new Gson();
                        final KaiJi kaiJi = gson.fromJson(result, KaiJi.class);
                        guideImages = kaiJi.getData();
                        bannerGuideForeground.setData(guideImages, null);
                    } catch (Exception e) {
                        Log.e("解析出错", "解析出错");
                        Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
                            SharedPreferencesUtility.setIsFirst(true);
                            startActivity(intent);
                            finish();
                    }
                    break;
                case 2:
                    Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
                    SharedPreferencesUtility.setIsFirst(true);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void initview() {
        //从后台被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.act_welcome);
        ButterKnife.bind(this);
        //请求权限，开启广告
        if (SharedPreferencesUtility.getIsFirst()) {
            PermissionsUtil.requestPermission(WelComeActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    //开启广告
                    showAndDownSplash();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Utils.TS("未获得授权");
                    finish();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            setNavigData();
            //开始下载图片
            startImageDownLoad();
            // Guide mode: clicking the banner's enter or skip button opens MainActivity and sets
            // the flag, so later launches take the splash path.
            bannerGuideForeground.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
                @Override
                public void onClickEnterOrSkip() {
                    startActivity(new Intent(WelComeActivity.this, MainActivity.class));
                    SharedPreferencesUtility.setIsFirst(true);
                    finish();
                }
            });
        }
        // Set in both modes; in splash mode this class never gives the banner data, so
        // fillBannerItem has nothing to fill.
        bannerGuideForeground.setAdapter(this);
    }
    /**************************************************闪屏开始************************************************/

    /**
     * 显示并下载闪屏图片
     */
    private void showAndDownSplash() {
        //显示闪屏图片
        showSplash();
        //开始下载图片
        startImageDownLoad();
    }

    /**
     * 开始下载图片
     */
    private void startImageDownLoad() {
        // In splash mode this runs after showSplash has already read the local file, so the
        // current launch does not wait for the download.
        SplashDownLoadService.startDownLoadSplashImage(this, "download_splash");
    }

    //同步下载成功的序列化文件中读取url
    private void showSplash() {
        // A splash counts as present only when the read succeeds and savePath is non-empty; then
        // the image is shown and the 3.4 s countdown decides when MainActivity opens.
        mSplash = getLocalSplash();
        if (mSplash != null && !TextUtils.isEmpty(mSplash.savePath)) {
            Log.e("本地有", "本地有");
            Log.d("SplashDemo", "SplashActivity 获取本地序列化成功" + mSplash);
            Glide.with(this).load(mSplash.savePath).dontAnimate().into(spBg);
            startClock();
        } else {
            Log.e("本地没有", "本地没有");
            //本地没有闪屏，延时后跳转主界面
            delayedMain = new Runnable() {
                @Override
                public void run() {
                    gotoMainActivity();
                }
            };
            // Fallback wait of 3000 ms, posted on tvGuideSkip so Destroy can remove it through the
            // same view.
            tvGuideSkip.postDelayed(delayedMain, 3000);
        }
    }

    //读取序列化的类
    private Splash getLocalSplash() {
        Splash splash = null;
        try {
            Log.e("存储路径", FileUtils.getIconDir().getAbsolutePath());
            // Reads splash.srr from the icon directory; an IOException is logged and leaves the
            // result null, which showSplash treats as no splash.
            File serializableFile = SharedPreferencesUtility.getSerializableFile(FileUtils.getIconDir().getAbsolutePath(), "splash.srr");
            splash = (Splash) SharedPreferencesUtility.readObject(serializableFile);
        } catch (IOException e) {
            Log.e("SplashDemo", "SplashActivity 获取本地序列化闪屏失败" + e.getMessage());
        }
        return splash;
    }

    /**
     * Ticks once a second over 3400 ms: with about 3400, 2400 and 1400 ms left, integer division
     * shows 3s, 2s and 1s. onFinish then shows 0s and opens MainActivity.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3400, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGuideSkip.setText("跳过(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            tvGuideSkip.setText("跳过(0s)");
            gotoMainActivity();
        }
    };

    private void startClock() {
        countDownTimer.start();
    }
    /**************************************************闪屏结束************************************************/

    public void setNavigData() {
        HttpCom.POST(handler, HttpCom.kaiji, null, false);
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        Log.e("执行了这里", "执行了这里");
        // Loads each URL through the application context from x.app(), with a placeholder while
        // loading and an error image if the load fails.
        Glide.with(x.app()).load(model).placeholder(R.drawable.placeholder)
                .error(R.drawable.shibai).dontAnimate().into(itemView);
    }

    /**
     * 跳转主界面
     */
    @OnClick(R.id.tv_guide_skip)
    public void onViewClicked() {
        // tv_guide_skip is both the splash countdown label and the guide skip button. A click
        // opens MainActivity and marks the guide as seen; the countdown then opens nothing more.
        countDownTimer.cancel();
        startActivity(new Intent(WelComeActivity.this, MainActivity.class));
        SharedPreferencesUtility.setIsFirst(true);
        finish();
    }

    /**
     * 停止倒计时并跳转主界面
     */
    private void gotoMainActivity() {
        // Shared end of the countdown and of the delayed fallback; unlike the skip click and the
        // guide buttons, it leaves the stored flag as it is.
        countDownTimer.cancel();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void Destroy() {
        // Leaving by skip or back stops the countdown and the delayed start, so neither opens
        // MainActivity after this screen is gone.
        countDownTimer.cancel();
        if (tvGuideSkip != null) {
            tvGuideSkip.removeCallbacks(delayedMain);
        }
    }
}
