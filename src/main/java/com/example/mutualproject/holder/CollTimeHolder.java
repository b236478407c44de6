/*
 * A RecyclerView row holder that binds a count label and a nested list, then scales the row with
 * AutoUtils. The nested list's layout, animation and divider are set once here, so each bind only
 * has to supply data.
 */
package com.example.mutualproject.holder;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mutualproject.R;
import com.example.mutualproject.utils.RecycleViewDivider;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.utils.AutoUtils;

public class CollTimeHolder  extends RecyclerView.ViewHolder{
    @BindView(R.id.time_number)
    public TextView timeNumber;
    @BindView(R.id.collect_recy_content)
    public RecyclerView collectRecyContent;

    public CollTimeHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        AutoUtils.autoSize(itemView);
        // The layout manager, animator and divider use the application context from Utils.app().
        // They are set in the constructor, so the divider is added once per holder rather than
        // once per bind.
        collectRecyContent.setLayoutManager(new LinearLayoutManager(Utils.app()));
        collectRecyContent.setItemAnimator(new DefaultItemAnimator());
        collectRecyContent.addItemDecoration(new RecycleViewDivider(Utils.app(),LinearLayoutManager.HORIZONTAL,R.drawable.divider_mileage));
        collectRecyContent.setHasFixedSize(true);

    }
}
