/*
 * Shows the URL passed in the "mUrl" extra in a WebView and can record the first page title as a
 * browsing history row. initview sets the layout, binds the views and hides the bottom popup, then
 * initView configures the settings, attaches both clients and loads the page. The WebViewClient
 * keeps every link inside this view and swaps in an error layout on failure. The WebChromeClient
 * writes at most one JiLuBean per activity, plus one TimeBean per day. Registering with EventBus
 * in Resume and unregistering in Destroy let setDay switch day or night rendering while the screen
 * is open.
 */
package com.example.mutualproject.activity;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.AnimatorListener;
import com.example.mutualproject.views.BottomPopupWindowView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.autolayout.AutoLinearLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Implements AnimatorListener so the bottom popup can push its animated values into startValue and
 * endValue, which resize layoutWeb.
 */
public class SearechResultActivity extends BaseActivity1 implements AnimatorListener {


    @BindView(R.id.layout_web)
    AutoLinearLayout layoutWeb;
    @BindView(R.id.view_BottomPopupWindowView)
    BottomPopupWindowView viewBottomPopupWindowView;
    @BindView(R.id.search_result_x5web)
    WebView searchResultX5web;
    /**
     * Starting URL: history rows always store this value, not the URL of the page whose title
     * arrived.
     */
    String mUrl;
    private WebSettings webSetting;
    /**
     * Only the value 1 lets chromeClient write history.
     */
    private int recordHistory;

    @BindView(R.id.img_yejian)
    View imgYejian;
    /**
     * Cleared on the first qualifying title, so each activity instance writes at most one history
     * row.
     */
    public boolean historyPending = true;
    public boolean isDo1 = true;
    private final String TAG = SearechResultActivity.class.getCanonicalName();

    @Override
    public void initview() {
        // The layout must be set and ButterKnife bound before any bound field is used below.
        setContentView(R.layout.activity_searech_result);
        ButterKnife.bind(this);
        //透明背景
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Starts with the popup hidden, and registers this activity to receive its animator
        // values.
        viewBottomPopupWindowView.disMissPopupView();
        viewBottomPopupWindowView.setAnimatorListener(this);
        initView();
    }

    private void initView() {
        mUrl = getIntent().getStringExtra("mUrl");
        // Defaults to 0 when the extra is absent, which disables history recording in chromeClient.
        recordHistory = getIntent().getIntExtra("lisi", 0);
        // Publishes the starting URL in a static field of Utils, so other code can read it after
        // this activity starts.
        Utils.Forward = mUrl;
        Log.i(TAG, "murl===" + mUrl);
        webSetting = searchResultX5web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        // Plain file access stays on, but pages loaded from file URLs may not read other files or
        // other origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        //默认是LayoutAlgorithm.NARROW_COLUMNS，适应内容
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持缩放
        webSetting.setSupportZoom(true);
        //启用内置缩放装置
        webSetting.setBuiltInZoomControls(true);
        //扩大比例的缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        // 自适应屏幕
        webSetting.setLoadWithOverviewMode(true);
        //支持app缓存
        webSetting.setAppCacheEnabled(true);
        // 设置缓存路径
        String appCacheDir = FileUtils.getCacheDir().getAbsolutePath();
        // The app cache lives in the directory FileUtils.getCacheDir returns.
        webSetting.setAppCachePath(appCacheDir);
        // 开启Application H5 Caches 功能
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Leaves the app cache with no size limit.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 按需启用插件
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 是否是无痕
        boolean noTrace = SharedPreferencesUtility.getNoTrace();
        // The same no-trace flag is read again in chromeClient, where it also stops history
        // writes.
        if (noTrace) {
            //关闭webview本地缓存
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // 设置缓存的模式
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        //是否是夜间模式
        boolean dayOrNight = SharedPreferencesUtility.getDayOrNight();
        // The stored flag is true for night, while setDayOrNight takes true for day, so the value
        // is inverted here.
        if (dayOrNight) {
            //夜间
            searchResultX5web.setDayOrNight(false);
        } else {
            //白天
            searchResultX5web.setDayOrNight(true);
        }

        // Both clients are set before loadUrl, so even the first load goes through them.
        searchResultX5web.setWebChromeClient(chromeClient);
        searchResultX5web.setWebViewClient(client);
        searchResultX5web.loadUrl(mUrl);
    }

    /**
     * Keeps navigation inside this view, and replaces the page with an error layout when loading
     * fails.
     */
    private WebViewClient client = new WebViewClient() {
        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here means the system never handles the link,
            // and each page joins the back history that onKeyDown walks.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorPage();//加载错误页
        }
    };
    /**
     * Inflated on the first error and reused for any later error.
     */
    private View mErrorView;

    /**
     * 请求网络失败加载页面
     */
    private void showErrorPage() {
        // The WebView's parent must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout webParentView = (LinearLayout) searchResultX5web.getParent();
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.webview_error, null);
        }
        //先移除之前的webview（否则重复加载出现重影）
        for (int i = 1; i < webParentView.getChildCount(); ) {
            webParentView.removeViewAt(0);
        }
        //把后来空间的父控件设置的宽和高
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //在空间的第一个位置添加布局
        webParentView.addView(mErrorView, 0, lp);
    }

    /**
     * Turns the first non-empty page title into one history row, and adds a day row when the date
     * is new.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Null or empty titles are skipped, so the first non-empty title is the one recorded.
            if (title != null && !title.equals("")) {
                try {
                    Log.e("网页标题", "TITLE=" + title);
                    //是否是无痕
                    boolean noTrace = SharedPreferencesUtility.getNoTrace();
                    // All three must hold: no row written yet, the extra "lisi" was 1, and
                    // no-trace mode is off.
                    if (historyPending&&recordHistory == 1&&!noTrace) {
                        historyPending = false;
                        DbManager db = DBUtils.getDB();
                        JiLuBean jiLuBean = new JiLuBean();
                        jiLuBean.name = title;
                        jiLuBean.url = mUrl;
                        // One date string serves as both the history row's time and the key for
                        // the TimeBean lookup, so the two always match.
                        String dataYMD = Utils.getDataYMD("" + Utils.getTime());
                        jiLuBean.time = dataYMD;
                        db.save(jiLuBean);
                        // Several history rows on the same day share one TimeBean: one is saved
                        // only when no row with that date exists, whether the query returns null
                        // or an empty list.
                        List<TimeBean> timeBeen = db.selector(TimeBean.class).where("time", "=", dataYMD).findAll();
                        if (timeBeen == null || timeBeen.size() == 0) {
                            TimeBean timeBean = new TimeBean();
                            timeBean.time = dataYMD;
                            db.save(timeBean);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void Resume() {
        super.Resume();
        // The isRegistered check stops a repeated resume from registering twice, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //夜间模式
        boolean dayOrNight = SharedPreferencesUtility.getDayOrNight();
        // In night mode the img_yejian view is shown over the screen; in day mode it is removed
        // from layout with GONE.
        if (dayOrNight) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives day/night changes through EventBus while the activity is registered; a day value
     * other than 1 or 2 leaves the page as it is.
     */
    @Subscribe
    public void setDay(EvenBean bean) {
        if (bean.day == 1) {
            //白天
            searchResultX5web.setDayOrNight(true);
        } else if (bean.day == 2) {
            //夜间
            searchResultX5web.setDayOrNight(false);
        }
    }

    /**
     * 回退键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the popup when isKey() is false, then steps back through page history,
        // and only then finishes. Other keys, such as volume, go on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK && !viewBottomPopupWindowView.isKey())) {
            viewBottomPopupWindowView.setKey(true);
            viewBottomPopupWindowView.disMissPopupView();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && searchResultX5web.canGoBack()) {
            searchResultX5web.goBack();    //后退
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        // The popup-closing branch reaches this line and still consumes the back press, so closing
        // the popup neither navigates nor finishes.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the bitmap into the icon directory, using url plus ".jpg" as the file name.
     * createNewFile leaves an existing file in place, and the stream then overwrites it. IO
     * failures are logged, not thrown.
     */
    private void Savetolocal(Bitmap bitmap, String url) {
        try {
            //获取文件夹
            String dir = FileUtils.getIconDir().getAbsolutePath();
            File file = new File(dir, url + ".jpg");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            //第一个参数为图片格式，第二个为图片质量，第三个为输出流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.e("保存网页图标", "成功");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("保存网页图标", "失败");
        }
    }

    @Override
    public void startValue(int value) {
        // Left and right are 10 px narrower: 30 gives 20, 30, 20, 30.
        setMargins(layoutWeb, value - 10, value, value - 10, value);
    }

    @Override
    public void endValue(int value) {
        // At the end all four sides match: 30 gives 30, 30, 30, 30.
        setMargins(layoutWeb, value, value, value, value);
    }


    /**
     * Does nothing when the view's layout params hold no margins. Otherwise it edits them in
     * place, and requestLayout makes the new margins take effect.
     */
    public static void setMargins(View view, int lSpace, int tSpace, int rSpace, int bSpace) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(lSpace, tSpace, rSpace, bSpace);
            view.requestLayout();
        }
    }

}
