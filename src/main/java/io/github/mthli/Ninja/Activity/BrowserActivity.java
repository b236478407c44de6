/*
 * Builds the browser in initview: the bar and its menu go inside bottomPopup, and the home page is
 * inflated from the layout viewConfig picks, with its header views published in public fields. A
 * single lazily made NinjaWebView shares albumLayout with the home page. showAlbum records which
 * one is on show and rebuilds the bar and menu listeners around it, passing null as the page for
 * the home page. Going home, by back key or by an EventBus event, destroys the web page. Night
 * mode toggles a dimming overlay and tells viewConfig and the web page.
 */
package io.github.mthli.Ninja.Activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.SearechActivity;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.listener.BottomClickListener;
import com.example.mutualproject.listener.BottomPopupClickListener;
import com.example.mutualproject.listener.DayOrNightListener;
import com.example.mutualproject.listener.WebDownloadListener;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.xigu.browserdemo.HomeViewConfig;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import io.github.mthli.Ninja.View.BottomPopupWindowView;
import io.github.mthli.Ninja.View.NinjaRelativeLayout;
import io.github.mthli.Ninja.View.NinjaWebView;

/**
 * The browser: the home page that viewConfig supplies, or a web page, above the bottom bar and
 * its menu. Subclasses set viewConfig before onCreate.
 */
public abstract class BrowserActivity extends BaseActivity1 implements DayOrNightListener {
    /**
     * These bar buttons and menu entries get fresh listeners each time the page on show changes.
     */
    private static final int[] BAR_IDS = {R.id.btnBack1, R.id.btnForward1, R.id.btnMore, R.id.btnHome};
    private static final int[] MENU_IDS = {R.id.add_collect, R.id.collect_history, R.id.load,
            R.id.no_record, R.id.my_game, R.id.night, R.id.cache, R.id.sharing, R.id.setup,
            R.id.push_out, R.id.myself_name};

    /**
     * Used in initview and later without a null check.
     */
    public HomeViewConfig viewConfig;
    /** The home page's layout, set by viewConfig.setLayoutId(). */
    public int homeViewId;
    /** Views of the home page. */
    public TextView wendu, pmNumber, btnCity, weater, ktext;
    public ImageView ivWeather;
    public View mSosoZing;
    /** The page on show: the home page or a NinjaWebView. */
    public View currentAlbumController;

    private FrameLayout albumLayout;
    private BottomPopupWindowView bottomPopup;
    private View menuView;
    private View popupView;
    private NinjaRelativeLayout homeLayout;
    private NinjaWebView webView;
    /** The night mode's dimming overlay. */
    private View imgYejian;

    @Override
    public void initview() {
        setContentView(R.layout.activity_browser);
        albumLayout = findViewById(R.id.browser_album);
        bottomPopup = findViewById(R.id.browser_bottom);
        imgYejian = findViewById(R.id.img_yejian);
        menuView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        popupView = LayoutInflater.from(this).inflate(R.layout.fragment_bottom, null);
        bottomPopup.setBaseView(menuView);
        bottomPopup.setContextView(popupView);
        // Menu starts closed.
        bottomPopup.setKey(true);

        // Must run before the inflate below, which reads homeViewId.
        viewConfig.setLayoutId();
        // albumLayout is passed only for layout params; the view is attached by the next line.
        homeLayout = (NinjaRelativeLayout) LayoutInflater.from(this).inflate(homeViewId, albumLayout, false);
        albumLayout.addView(homeLayout);
        // Each lookup leaves its field null if the home layout lacks that id.
        wendu = homeLayout.findViewById(R.id.wendu);
        pmNumber = homeLayout.findViewById(R.id.pm_number);
        btnCity = homeLayout.findViewById(R.id.btn_city);
        weater = homeLayout.findViewById(R.id.weater);
        ktext = homeLayout.findViewById(R.id.ktext);
        ivWeather = homeLayout.findViewById(R.id.iv_weather);
        mSosoZing = homeLayout.findViewById(R.id.main_omnibox_refresh);
        homeLayout.findViewById(R.id.main_omnibox_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BrowserActivity.this, SearechActivity.class));
            }
        });
        // Binds the bar and menu to the home page before viewConfig fills it in.
        showAlbum(homeLayout);
        viewConfig.refashHomeView(homeLayout, false);
        // Guards against a second register, which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Opens url in the browser's web page. */
    protected void updateAlbum(String url) {
        // One web page is built on first use and reused; later urls load into it.
        if (webView == null) {
            webView = new NinjaWebView(this);
            webView.setDownloadListener(new WebDownloadListener(this));
            albumLayout.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.loadUrl(url);
        // Rebinds the listeners so the bar and menu act on this web page.
        showAlbum(webView);
    }

    /** Shows the home page again and drops the web page. */
    private void showHome() {
        if (webView != null) {
            albumLayout.removeView(webView);
            // Destroyed after removal, and the field is cleared so the next updateAlbum builds a
            // new web page.
            webView.destroy();
            webView = null;
        }
        // Uses viewConfig's home page, or the one inflated here when it returns null.
        NinjaRelativeLayout home = viewConfig.getLayoutId();
        showAlbum(home != null ? home : homeLayout);
    }

    /** Puts album on show and hands the bar and the menu their listeners for it. */
    private void showAlbum(View album) {
        currentAlbumController = album;
        // Only the inflated home layout is toggled; the web page leaves the screen by being
        // removed in showHome.
        homeLayout.setVisibility(album == homeLayout ? View.VISIBLE : View.GONE);
        NinjaWebView page = album instanceof NinjaWebView ? (NinjaWebView) album : null;
        // page is null for the home page, so the listeners know there is no web page to act on.
        BottomClickListener barListener = new BottomClickListener(this, menuView, bottomPopup, popupView, page);
        for (int id : BAR_IDS) {
            menuView.findViewById(id).setOnClickListener(barListener);
        }
        BottomPopupClickListener menuListener = new BottomPopupClickListener(this, page, popupView, bottomPopup);
        for (int id : MENU_IDS) {
            popupView.findViewById(id).setOnClickListener(menuListener);
        }
    }

    /** The bar's home button posts hua 3: a web page then gives way to the home page. */
    @Subscribe
    public void onEvent(EvenBean bean) {
        // Other hua values are ignored, as is hua 3 while the home page is already on show.
        if (bean.hua == 3 && currentAlbumController != homeLayout) {
            showHome();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        // Re-reads the saved night setting on every resume, so the overlay follows any change made
        // while this screen was away.
        imgYejian.setVisibility(SharedPreferencesUtility.getDayOrNight() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDayOrNight(boolean night) {
        imgYejian.setVisibility(night ? View.VISIBLE : View.GONE);
        NinjaRelativeLayout home = viewConfig.getLayoutId();
        if (home != null) {
            // true tells viewConfig this refresh comes from a night-mode change.
            viewConfig.refashHomeView(home, true);
        }
        if (webView != null) {
            // The web page gets !night: true in day mode, false at night.
            webView.setDayOrNight(!night);
        }
    }

    @Override
    public void setUrl(boolean isHome, String url) {
        // Passes the request straight to viewConfig.
        viewConfig.setUrl(isHome, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open menu (key false means open). It then steps back in the web
            // page's history, and at the first entry it leaves the web page for home. Only on the
            // home page with the menu closed does the default handling run.
            if (!bottomPopup.isKey()) {
                bottomPopup.setKey(true);
                bottomPopup.disMissPopupView();
                return true;
            }
            if (webView != null && currentAlbumController == webView) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    showHome();
                }
                return true;
            }
        }
        // Non-back keys, and back on the home page, go to the base activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // initview registers at most once, so a single unregister matches it.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            // Frees the web page if it is still held.
            webView.destroy();
        }
        super.onDestroy();
    }
}
