/*
 * Handles taps on the browser's bottom toolbar. Back and forward drive the X5 web view; with no
 * web view, forward opens the stored Utils.Forward address in SearechResultActivity. Home posts an
 * EventBus event when the current activity is MainActivity and finishes any other activity. More
 * toggles the bottom popup. The popup's key flag is the shared state: true means the popup is
 * closed, so the next press opens it. Before each opening, HowDisplay binds the popup views from
 * contentView1 and paints them from saved login, incognito and day/night state and from the kind
 * of page shown.
 */
package com.example.mutualproject.listener;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.SearechResultActivity;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import io.github.mthli.Ninja.Activity.BrowserActivity;
import io.github.mthli.Ninja.View.BottomPopupWindowView;
import io.github.mthli.Ninja.View.NinjaWebView;

import org.xutils.x;

/**
 * 重写底部相应
 */
public class BottomClickListener implements View.OnClickListener {


    /**
     * These fields are filled by ButterKnife.bind inside HowDisplay, not by the constructor, so
     * they stay null until the popup has been opened once.
     */
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tv_coll)
    TextView tvColl;
    @BindView(R.id.img_mygame)
    ImageView imgMygame;
    @BindView(R.id.tv_mygame)
    TextView tvMygame;
    @BindView(R.id.img_tuichu)
    ImageView imgTuichu;
    @BindView(R.id.tv_tuichu)
    TextView tvTuichu;
    @BindView(R.id.img_wuheng)
    ImageView imgWuheng;
    @BindView(R.id.tv_wuheng)
    TextView tvWuheng;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.myself_name)
    CircleImageView myselfName;
    @BindView(R.id.img_moshi)
    ImageView imgMoshi;
    @BindView(R.id.tv_moshi)
    TextView tvMoshi;


    private final BrowserActivity activity;
    /**
     * May be null; the back and forward cases branch on that.
     */
    private final WebView x5WebView;
    private BottomPopupWindowView viewBottomPopupWindowView;
    private final View view;
    /**
     * Root of the popup content that HowDisplay binds the annotated fields against.
     */
    private View contentView1;

    /**
     * Stores references only; no views are looked up until HowDisplay runs.
     */
    public BottomClickListener(BrowserActivity activity, View view, BottomPopupWindowView viewBottomPopupWindowView, View contentView1, WebView x5WebView) {
        this.activity = activity;
        this.view = view;
        this.viewBottomPopupWindowView = viewBottomPopupWindowView;
        this.contentView1 = contentView1;
        this.x5WebView = x5WebView;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.btnBack1:
                // With a null web view, back does nothing; with no back history, the activity
                // itself finishes.
                if (x5WebView != null)
                    if (x5WebView.canGoBack()) {
                        x5WebView.goBack();
                    } else {
                        activity.finish();
                    }
                break;
            case R.id.btnForward1:
                if (x5WebView != null) {
                    if (x5WebView.canGoForward()) {
                        x5WebView.goForward();
                    }
                } else {
                    // Without a web view, forward reopens Utils.Forward, passed as the extra mUrl,
                    // and only when it is not an empty string.
                    if (!Utils.Forward.equals("")) {
                        Intent resultIntent = new Intent(activity, SearechResultActivity.class);
                        resultIntent.setAction(Intent.ACTION_VIEW);
                        resultIntent.putExtra("mUrl", Utils.Forward);
                        activity.startActivity(resultIntent);
                    }
                }
                break;
            case R.id.btnMore:
                // Key true means closed: clear the flag, refresh the contents, then show, so the
                // popup reflects current state every time it opens.
                if (viewBottomPopupWindowView.isKey()) {
                    viewBottomPopupWindowView.setKey(false);
                    HowDisplay();
                    viewBottomPopupWindowView.showPopouView();
                } else {
                    if (!viewBottomPopupWindowView.isKey()) {
                        viewBottomPopupWindowView.setKey(true);
                        viewBottomPopupWindowView.disMissPopupView();
                    }
                }
                break;
            case R.id.btnHome:
                //回首页，还是只结束当前页面
                String activityName = activity.getLocalClassName();
                Log.e("当前页面：", activityName);
                // getLocalClassName gives the name relative to the app package, so this matches
                // MainActivity in the activity subpackage. There an EvenBean with hua set to 3 is
                // posted to the default EventBus instead of finishing the activity.
                if (activityName.equals("activity.MainActivity")){
                    EvenBean evenBean=new EvenBean();
                    evenBean.hua=3;
                    EventBus.getDefault().post(evenBean);
                }else {
                    activity.finish();
                }
                break;
        }
    }


    public void HowDisplay() {
        // Binding again on each call re-finds the same views from contentView1.
        ButterKnife.bind(this, contentView1);
        int color868686 = x.app().getResources().getColor(R.color.color868686);
        int colore212121 = x.app().getResources().getColor(R.color.colore212121);
        int color7b90f9 = x.app().getResources().getColor(R.color.color7b90f9);
        //当前登录状态不同 显示不同头像
        boolean signState = SharedPreferencesUtility.getState(x.app());
        // Logged in: the game and share rows use active colors and icons, and the row shows the
        // nickname and an avatar loaded by Glide, with icon_touxiang1 on error. Logged out: the
        // rows are greyed and placeholder avatar images are set.
        if (signState) {
            tvMygame.setTextColor(colore212121);
            tvShare.setTextColor(colore212121);
            imgMygame.setBackgroundResource(R.drawable.icon_game);
            imgShare.setBackgroundResource(R.drawable.icon_fenxiang);
            tvName.setText(SharedPreferencesUtility.getUserNickName(x.app()));
            Glide.with(activity).load(SharedPreferencesUtility.getUserHeadIcon()).error(R.drawable.icon_touxiang1).into(myselfName);
        } else {
            tvMygame.setTextColor(color868686);
            tvShare.setTextColor(color868686);
            tvName.setText("你这么能，你咋不登录呢？");
            imgMygame.setBackgroundResource(R.drawable.icon_game1);
            imgShare.setBackgroundResource(R.drawable.icon_fenxiang1);
            myselfName.setBackgroundResource(R.drawable.icon_touxiang2);
            myselfName.setImageResource(R.drawable.icon_touxiang1);
        }
        //当前界面为网页时才可收藏
        if (activity.currentAlbumController == null || !(activity.currentAlbumController instanceof NinjaWebView)) {
            tvColl.setTextColor(color868686);
            imageView.setBackgroundResource(R.drawable.icon_tianjiashoucang1);
        } else {
            tvColl.setTextColor(colore212121);
            imageView.setBackgroundResource(R.drawable.icon_tianj2);
        }
        // Highlight color when incognito is on, dark text when off; WuHen in the popup listener
        // flips this preference and repaints with the same colors and icons.
        boolean noTrace = SharedPreferencesUtility.getNoTrace();
        if (noTrace) {
            tvWuheng.setTextColor(color7b90f9);
            imgWuheng.setBackgroundResource(R.drawable.icon_wuhen1);
        } else {
            tvWuheng.setTextColor(colore212121);
            imgWuheng.setBackgroundResource(R.drawable.icon_wuhen);
        }
        // Same scheme for night mode, matching what DayOrNight writes.
        boolean dayOrNight = SharedPreferencesUtility.getDayOrNight();
        if (dayOrNight) {
            tvMoshi.setTextColor(color7b90f9);
            imgMoshi.setBackgroundResource(R.drawable.icon_yejian1);
        } else {
            tvMoshi.setTextColor(colore212121);
            imgMoshi.setBackgroundResource(R.drawable.icon_yejian);
        }
    }
}
