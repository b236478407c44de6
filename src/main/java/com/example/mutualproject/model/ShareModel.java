/*
 * Fetches share content from the server and lets the user send it to WeChat, QQ or Weibo through
 * their share activities. The constructor builds the popup with itemsOnClick and sets the four
 * share strings to empty. getThirdShare requests the share data, stores it in those fields and
 * shows the popup at the bottom of the screen. A button click dismisses the popup and starts the
 * matching activity, passing the stored fields as extras.
 */
package com.example.mutualproject.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.thirdparty.QQShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiBoShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiXinShareActivity;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.ShareBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.SharePopupWindow;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ShareModel {
    private static final String TAG="ShareModel";

    /**
     * 弹出的分享对话框
     */
    private SharePopupWindow sharePopupWindow;
    private Activity mActivity;

    private String share_title;
    private String share_msg;
    private String share_icon;
    private String share_url;

    /**
     * 第三方分享model
     */
    public ShareModel(Activity activity) {
        // The activity both anchors the popup's owner and starts every share activity.
        this.mActivity=activity;
        //初始化分享对话框
        sharePopupWindow=new SharePopupWindow(mActivity, itemsOnClick);

        // Empty strings, not null, until the first successful response fills them.
        share_title="";
        share_icon="";
        share_msg="";
        share_url="";
    }

    /**
     * 弹出第三方分享的dialog
     */
    public void getThirdShare(final Context context, final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject) {
        //通过服务器获取第三方分享所需的数据并弹出分享对话框
        HttpApi httpApi=HttpApi.getInstance();
        Observable<HttpResult<ShareBean>> observable=httpApi.requestService.getShare();
        // Results arrive through _onNext and _onError; a null bean shows nothing and leaves the
        // previous share values in place.
        httpApi.toSubscribe(observable, new ProgressSubscriber<ShareBean>() {

            @Override
            protected void _onNext(ShareBean bean) {
                if(bean!=null){
                    // The fields are replaced before the popup opens, so the buttons send this
                    // response's values.
                    share_title=bean.getTitle();
                    share_icon=bean.getPicture();
                    share_msg=bean.getContent();
                    share_url=bean.getUrl();

                    // context must be an Activity whose layout holds news_view_content_layout to
                    // anchor the popup.
                    sharePopupWindow.showAtLocation((View) ((Activity) context)
                            .findViewById(R.id.news_view_content_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    Log.e(TAG,"传来的分享所需参数title:"+bean.getTitle()+",message:"+bean.getContent()+",icon:"+bean.getPicture()+",url:"+bean.getUrl());
                }
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG,"请求分享所需参数失败："+message);
                // On failure the stored fields stay unchanged and no popup is shown.
                Utils.TS("请求分享参数失败");
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    // 为弹出窗口的item实现监听事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed first, whichever button was pressed, including unknown ids
            // that start nothing.
            sharePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pengyouquan:
                    // The last argument is sent as toFriend: false for btn_pengyouquan, true for
                    // btn_weixin.
                    WeChatShare(share_title, share_msg, share_icon, share_url, false);
                    break;
                case R.id.btn_weixin:
                    WeChatShare(share_title, share_msg, share_icon, share_url, true);

                    break;
                case R.id.btn_kongjian:
                    // btn_kongjian sends toFriend false and btn_qq sends true, the same split as
                    // the WeChat pair.
                    QQShare(share_title, share_msg, share_icon, share_url, false);

                    break;
                case R.id.btn_qq:
                    QQShare(share_title, share_msg, share_icon, share_url, true);
                    break;
                case R.id.btn_weibo:
                    WeiboShare(share_title, share_msg, share_icon, share_url);

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Packs the four share strings and toFriend under fixed keys and starts WeiXinShareActivity,
     * which must read the same keys.
     */
    private void WeChatShare(String title, String msg, String icon, String url, Boolean toFriend) {
        Intent intent=new Intent(mActivity, WeiXinShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        intent.putExtra("toFriend", toFriend);
        mActivity.startActivity(intent);
    }

    /**
     * Same extras and keys as WeChatShare, sent to QQShareActivity.
     */
    private void QQShare(String title, String msg, String icon, String url, Boolean toFriend) {
        Intent intent=new Intent(mActivity, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        intent.putExtra("toFriend", toFriend);
        mActivity.startActivity(intent);
    }

    /**
     * Weibo gets no toFriend extra, only the four share strings.
     */
    private void WeiboShare(String title, String msg, String icon, String url) {
        Intent intent=new Intent(mActivity, WeiBoShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }
}
