/*
 * Builds a search history row from the holder_sreach_his layout and, on each refresh, fills its
 * text with the record's name.
 */
package com.example.mutualproject.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.views.base.BaseHolder;
import com.zhy.autolayout.utils.AutoUtils;

import org.xutils.x;

public class SreachHisHolder extends BaseHolder<JiLuBean> {
    @BindView(R.id.img_tu)
    ImageView imgTu;
    @BindView(R.id.tv_sreach)
    TextView tvSreach;

    @Override
    protected void refreshView(JiLuBean jiLuBean, int position, Activity activity) {
       tvSreach.setText(jiLuBean.name);
    }
    @Override
    protected View initView() {
        // Inflated with no parent, so the root's layout_ attributes are not applied here.
        View view = LinearLayout.inflate(x.app(), R.layout.holder_sreach_his,null);
        ButterKnife.bind(this, view);
        AutoUtils.autoSize(view);
        // The tag lets code that holds only the view get this holder back.
        view.setTag(this);
        return view;
    }
}
