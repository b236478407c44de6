/*
 * Renders one item of the user's collection list. initView inflates the row and binds its views.
 * refreshView writes the title and a date converted from create_time by TimeUtils.toDate, then
 * loads the cover image with Glide.
 */
package com.example.mutualproject.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.bean.UserCentermyCollectBean;
import com.example.mutualproject.utils.TimeUtils;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.base.BaseHolder;

public class UserCenterMyCollectHolder extends BaseHolder<UserCentermyCollectBean> {
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private UserCentermyCollectBean bean;
    private Activity activity;
    private String TAG = "UserCenterMyCollectHolder";
    @BindView(R.id.tv_time)
    TextView tvTime;

    @Override
    protected void refreshView(UserCentermyCollectBean data, int position, Activity activity) {
        // The activity and bean of the latest refresh are kept on the holder.
        this.activity = activity;
        this.bean = data;
        tvTitle.setText(data.getTitle());
        tvTime.setText(TimeUtils.toDate(data.getCreate_time()));
        // Glide.with(activity) ties the image request to that activity's lifecycle.
        Glide.with(activity).load(data.getCover()).into(img);
    }

    @Override
    protected View initView() {
        View view = LinearLayout.inflate(Utils.app(), R.layout.holder_usercenter_mycollect, null);
        view.setTag(this);
        ButterKnife.bind(this, view);
        return view;
    }
}
