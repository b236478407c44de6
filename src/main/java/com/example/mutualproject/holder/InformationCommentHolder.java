/*
 * Renders one comment on the information detail screen and lets a logged-in user like it.
 * refreshView keeps the host activity and comment, loads a rounded avatar with a fallback image,
 * and fills in the nickname, time, text and like count, styled by like status. Tapping like either
 * opens the login screen or sends the token and comment id to the like request. On success, the
 * stored comment and the views switch to the liked state. The request is bound to the activity's
 * lifecycle subject with the DESTROY event.
 */
package com.example.mutualproject.holder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.InformationDetailActivity;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.InformationCommentListBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.GlideRoundImage;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.TimeUtils;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.base.BaseHolder;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class InformationCommentHolder extends BaseHolder<InformationCommentListBean>{
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.btn_zan)
    ImageView btnZan;
    @BindView(R.id.tv_num_zan)
    TextView tvNumZan;
    /**
     * refreshView casts the host to InformationDetailActivity, so this holder works only under
     * that activity. dianZan uses its lifecycleSubject.
     */
    private InformationDetailActivity activity;
    private InformationCommentListBean bean;
    private String TAG= "InformationCommentHolder" ;

    @Override
    protected void refreshView(InformationCommentListBean data, int position, Activity activity) {
        this.activity = (InformationDetailActivity) activity;
        this.bean = data;
        Glide.with(activity)
                .load(data.getHead_icon())
                .error(R.drawable.icon_touxiang1)
                .transform(new GlideRoundImage(activity))
                .into(imgIcon);
        tvNickname.setText(data.getNickname());
        tvTime.setText(TimeUtils.getStandardDate(data.getCreate_time()));
        tvComment.setText(data.getContent());
        // The like count is held as a String and shown as text. dianZan later parses the same
        // value as a number.
        tvNumZan.setText(data.getSupport() );
        // Status 0 means not liked and gives grey text with icon_zan2. Any other value gives the
        // red colour and icon_zan.
        if(data.getSupport_status()==0){
            tvNumZan.setTextColor(activity.getResources().getColor(R.color.color868686));
            btnZan.setImageResource(R.drawable.icon_zan2);
        }else{
            tvNumZan.setTextColor(activity.getResources().getColor(R.color.coloreE7625D));
            btnZan.setImageResource(R.drawable.icon_zan);
        }
    }

    @Override
    protected View initView() {
        // Inflated with the application context and no parent. The view is tagged with this holder
        // so the holder can be recovered from the view.
        View view = View.inflate(Utils.app(), R.layout.holder_information_comment, null);
        view.setTag(this);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.btn_zan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_zan:
                // getState decides whether the user is logged in. Without a login, the tap opens
                // LoginActivity and sends no request.
                if (SharedPreferencesUtility.getState(activity)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("token",SharedPreferencesUtility.getUserToken(activity));
                    map.put("cid",bean.getId());
                    dianZan(map);
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                break;

        }
    }

    private void dianZan(Map<String, String> map) {
            HttpApi httpApi = HttpApi.getInstance();
            Observable<HttpResult<String>> observable = httpApi.requestService.DianZan(map);
            // The comment is captured when the request starts, so the success callback updates the
            // comment that was tapped even if the holder is rebound in the meantime. The views it
            // changes are the holder's current ones.
            final InformationCommentListBean liked = bean;
            httpApi.toSubscribe(observable, new ProgressSubscriber<String>(){
                @Override
                protected void _onNext(String s) {
                    tvNumZan.setTextColor(activity.getResources().getColor(R.color.coloreE7625D));
                    // Support must be a numeric string; the liked comment keeps and shows the
                    // count plus one, e.g. "12" becomes "13". A non-number throws
                    // NumberFormatException.
                    liked.setSupport(Integer.valueOf(liked.getSupport())+1+"");
                    liked.setSupport_status(1);
                    tvNumZan.setText(liked.getSupport());
                    btnZan.setImageResource( R.drawable.icon_zan);
                }

                @Override
                protected void _onError(String message) {
                    // On failure the message is shown as a toast and logged, and the views keep
                    // their current state.
                    Utils.TS(message);
                    Log.e(TAG, "点赞失败原因："+message);
                }
            },TAG, ActivityLifeCycleEvent.DESTROY, activity.lifecycleSubject,false,true);
    }
}
