/*
 * Handles taps inside the browser's bottom popup menu. Actions include collecting the current page
 * into the local xUtils database, opening the history, download, settings, game and user pages,
 * and toggling incognito and night mode in shared preferences. Others clear the cache, show an
 * exit popup, or run a share flow. That flow fetches share content from the server, stores it in
 * the share_* fields, shows a share sheet, and starts a WeChat, QQ or Weibo share activity from
 * the sheet's buttons. After any tap the menu is dismissed and its key reset to true, keeping
 * BottomClickListener's open/close toggle in step.
 */
package com.example.mutualproject.listener;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.DownloadActivity;
import com.example.mutualproject.activity.HisOrCollActivity;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.activity.MyGameActivity;
import com.example.mutualproject.activity.SetupActivity;
import com.example.mutualproject.activity.UserInfoActivity;
import com.example.mutualproject.activity.thirdparty.QQShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiBoShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiXinShareActivity;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.ShareBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.EXTPopupWindow;
import com.example.mutualproject.views.SharePopupWindow;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import io.github.mthli.Ninja.Activity.BrowserActivity;
import io.github.mthli.Ninja.View.BottomPopupWindowView;
import io.github.mthli.Ninja.View.NinjaWebView;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import rx.Observable;

/**
 * 重写底部弹窗单击相应
 */
public class BottomPopupClickListener implements View.OnClickListener {


    /**
     * Bound in the constructor from view; only the incognito and night-mode rows are repainted by
     * this listener.
     */
    @BindView(R.id.img_wuheng)
    ImageView imgWuheng;
    @BindView(R.id.tv_wuheng)
    TextView tvWuheng;
    @BindView(R.id.img_moshi)
    ImageView imgMoshi;
    @BindView(R.id.tv_moshi)
    TextView tvMoshi;

    private final BrowserActivity activity;
    private final WebView x5WebView;
    private final View view;
    private final BottomPopupWindowView bottomPopupWindowView;
    /**
     * Used as the log tag and also passed as the request tag to toSubscribe.
     */
    private  String TAG="BottomPopup";
    private SharePopupWindow sharePopupWindow;
    /**
     * Assigned only in the share request's success callback; null until a request succeeds, then
     * read by the share sheet buttons.
     */
    private  String share_title,share_msg,share_icon,share_url;

    public BottomPopupClickListener(BrowserActivity activity, WebView x5WebView, View view, BottomPopupWindowView bottomPopupWindowView) {
        this.activity = activity;
        this.x5WebView = x5WebView;
        this.view = view;
        this.bottomPopupWindowView = bottomPopupWindowView;
        // Must run before WuHen or DayOrNight touch the bound views.
        ButterKnife.bind(this, view);
        // itemsOnClick is a field initializer, so it is already assigned when this constructor
        // body runs.
        sharePopupWindow= new SharePopupWindow(activity, itemsOnClick);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_collect:
                Collect();
                break;
            case R.id.collect_history:
                Intent hisIntent=new Intent(activity, HisOrCollActivity.class);
                activity.startActivity(hisIntent);
                break;
            case R.id.load:
                Intent intent=new Intent(activity, DownloadActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.no_record:
                WuHen();
                break;
            case R.id.my_game:
               //是否已经登录 登录直接游戏 未登录到登录页面
                boolean signState = SharedPreferencesUtility.getState(activity);
                if (signState){
                    activity.startActivity(new Intent(activity, MyGameActivity.class));
                }else {
                    activity.startActivity(new Intent(activity,LoginActivity.class));
                }
                break;
            case R.id.night:
                DayOrNight();
                break;
            case R.id.cache:
                Utils.Clear();
                break;
            case R.id.sharing:
                // Sharing also needs a login; otherwise the login page opens and no request is
                // made.
                boolean state = SharedPreferencesUtility.getState(activity);
                if (state){
                    getThirdShare();
                }else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.setup:
                Intent intent1=new Intent(activity, SetupActivity.class);
                activity.startActivity(intent1);
                break;
            case R.id.push_out:
                // A new exit popup is built on each tap and anchored at the bottom center of the
                // menu view.
                versionPopupWindow = new EXTPopupWindow(activity);
                versionPopupWindow.showAtLocation(bottomPopupWindowView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.myself_name:
                activity.startActivity(new Intent(activity,UserInfoActivity.class));
                break;
        }
        // Runs after every id, including unlisted ones, so any tap closes the menu and leaves key
        // true for the next toolbar press.
        bottomPopupWindowView.setKey(true);
        bottomPopupWindowView.disMissPopupView();
    }

    public void Collect() {
        // Does nothing unless the current page is a NinjaWebView; the page is then read through
        // the X5 WebView type.
        if (activity.currentAlbumController != null && activity.currentAlbumController instanceof NinjaWebView) {
            WebView webView = (WebView) activity.currentAlbumController;
            try {
                String url = webView.getUrl();
                String title = webView.getTitle();
                Log.e("点击收藏", "网址:" + url + "-----网址标题--：" + title);
                DbManager db = DBUtils.getDB();
                //查询标题是否重复 重复不保存
                List<AllCollectBean> all = db.selector(AllCollectBean.class).where("name", "=", title).findAll();
                //收藏日期
                String time = Utils.getDataYMD(Utils.getTime() + "");
                if (all != null && all.size() != 0) {
                    Utils.TS("您已经收藏过该标签了~");
                } else {
                    AllCollectBean bean = new AllCollectBean();
                    bean.name = title;
                    bean.url = url;
                    bean.time = time;
                    db.save(bean);
                    Utils.TS("收藏成功");
                }

                // Makes sure a TimeBean row exists for this date. This step runs even when the
                // page was a duplicate, and adds nothing if the date is already stored.
                List<TimeBean> timeList = db.selector(TimeBean.class).where("time", "=", time).findAll();
                if (timeList==null || timeList.size() ==0){
                    TimeBean timeBean=new TimeBean();
                    timeBean.time = time;
                    db.save(timeBean);
                }

            } catch (DbException e) {
                // Database errors are only logged; the user sees no message.
                Log.e("点击收藏", "保存异常" + e.toString());
                e.printStackTrace();
            }
        }

    }
    //切换无痕模式
    private void WuHen() {
        // Flips the stored incognito flag and repaints the row to match: highlight color and
        // icon_wuhen1 when turned on, dark text and icon_wuhen when turned off, then a toast.
        boolean noTrace= SharedPreferencesUtility.getNoTrace();
        int colore212121 = x.app().getResources().getColor(R.color.colore212121);
        int color7b90f9 = x.app().getResources().getColor(R.color.color7b90f9);
        if (noTrace){
            SharedPreferencesUtility.setNoTrace(false);
            tvWuheng.setTextColor(colore212121);
            imgWuheng.setBackgroundResource(R.drawable.icon_wuhen);
            Utils.TS("关闭无痕模式");
        }else{
            SharedPreferencesUtility.setNoTrace(true);
            tvWuheng.setTextColor(color7b90f9);
            imgWuheng.setBackgroundResource(R.drawable.icon_wuhen1);
            Utils.TS("开启无痕模式");
        }
    }
    //切换日夜模式
    private void DayOrNight() {
        // Flips the stored night flag, repaints the row, and passes the new state to
        // Utils.notifyDayStateChanged. It then posts an EvenBean whose day field is 2 when night
        // is turned on and 1 when turned off.
        boolean dayOrNight= SharedPreferencesUtility.getDayOrNight();
        int colore212121 = x.app().getResources().getColor(R.color.colore212121);
        int color7b90f9 = x.app().getResources().getColor(R.color.color7b90f9);
        EvenBean bean=new EvenBean();
        if(dayOrNight){
            SharedPreferencesUtility.setDayOrNight(false);
            tvMoshi.setTextColor(colore212121);
            imgMoshi.setBackgroundResource(R.drawable.icon_yejian);
            Utils.notifyDayStateChanged(false, null);
            bean.day=1;
            EventBus.getDefault().post(bean);
        }else{
            SharedPreferencesUtility.setDayOrNight(true);
            tvMoshi.setTextColor(color7b90f9);
            imgMoshi.setBackgroundResource(R.drawable.icon_yejian1);
            Utils.notifyDayStateChanged(true, null);
            bean.day=2;
            EventBus.getDefault().post(bean);
        }
    }


    /**
     * 获取三方分享信息
     */
    private void getThirdShare() {
        // Requests share content and passes TAG, ActivityLifeCycleEvent.DESTROY, the activity's
        // lifecycleSubject and two flags along to toSubscribe.
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<ShareBean>> observable = httpApi.requestService.getShare();
        httpApi.toSubscribe(observable, new ProgressSubscriber<ShareBean>() {

            @Override
            protected void _onNext(ShareBean shareBean) {
                // A null result is ignored. The fields are set before the sheet is shown, so its
                // buttons read this response; the sheet is anchored on news_view_content_layout.
                if (shareBean!=null){
                    share_title = shareBean.getTitle();
                    share_icon=shareBean.getPicture();
                    share_msg=shareBean.getContent();
                    share_url=shareBean.getUrl();
                    sharePopupWindow.showAtLocation((View) activity.findViewById(R.id.news_view_content_layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    Log.e(TAG, "传来的分享所需参数title:" + share_title+",message:"+share_msg+",icon:"+share_icon+",url:"+share_url);
                }
            }

            @Override
            protected void _onError(String message) {
                // On failure the error is logged and toasted, and the share_* fields keep any
                // earlier values.
                Log.e(TAG, "请求分享所需参数失败：" + message);
                Utils.TS("请求分享参数失败");
            }
        },TAG,ActivityLifeCycleEvent.DESTROY,activity.lifecycleSubject,false,true);
    }
    /**
     * Dismisses the sheet first, then routes by button: pengyouquan passes toFriend false and
     * weixin true; kongjian false and qq true; weibo has no such flag. Other ids only dismiss.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sharePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pengyouquan://微信
                    WeChatShare(share_title,share_msg,share_icon,share_url,false);
                    break;
                case R.id.btn_weixin://微信好友
                    WeChatShare(share_title,share_msg,share_icon,share_url,true);
                    break;
                case R.id.btn_kongjian://qq空间
                    QQShare(share_title, share_msg, share_icon, share_url,false);
                    break;
                case R.id.btn_qq://qq好友
                    QQShare(share_title, share_msg, share_icon, share_url,true);
                    break;
                case R.id.btn_weibo://微博
                    WeiboShare(share_title,share_msg,share_icon,share_url);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Replaced by a new instance on each push_out tap.
     */
    private EXTPopupWindow versionPopupWindow;
    /**
     * 微信分享
     * @param toFriend 判断朋友圈还是朋友
     */
    private void WeChatShare(String title,String msg,String icon,String url,Boolean toFriend){
        // Sends title, msg, icon, url and toFriend as extras to WeiXinShareActivity.
        Intent intent=new Intent(activity, WeiXinShareActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("msg",msg);
        intent.putExtra("icon",icon);
        intent.putExtra("url",url);
        intent.putExtra("toFriend",toFriend);
        activity.startActivity(intent);
    }
    /**
     * QQ分享
     * @param toFriend 判断空间还是朋友
     */
    private void QQShare(String title,String msg,String icon,String url,Boolean toFriend){
        // Same extras as the WeChat path, sent to QQShareActivity, where toFriend chooses between
        // QQ friend and QQ zone.
        Intent intent=new Intent(activity, QQShareActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("msg",msg);
        intent.putExtra("icon",icon);
        intent.putExtra("url",url);
        intent.putExtra("toFriend",toFriend);
        activity.startActivity(intent);
    }
    /**
     * 微博分享
     */
    private void WeiboShare(String title,String msg,String icon,String url){
        // Same extras minus toFriend, sent to WeiBoShareActivity.
        Intent intent=new Intent(activity, WeiBoShareActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("msg",msg);
        intent.putExtra("icon",icon);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }
}
