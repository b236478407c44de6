/*
 * Shows CollectListBean groups as rows, each a time label over a nested RecyclerView backed by an
 * SCollectAdapter filled with that group's items. Each bind rebuilds the nested list's layout
 * manager, animator and adapter from the group at that position. setData replaces the outer list
 * and empties holderList before asking for a redraw. Unlike TimeAdapter, it offers no edit-mode or
 * selection calls.
 */
package com.example.mutualproject.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.utils.RecycleViewDivider;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeAdapter2 extends RecyclerView.Adapter<TimeAdapter2.ViewHolder> {
    private final String TAG = TimeAdapter2.class.getSimpleName();
    private Context mConetxt;
    private List<CollectListBean> mTimeListData = new ArrayList<>();
    /**
     * Appended on each bind with no duplicate check, so a holder bound three times appears three
     * times until setData empties the list.
     */
    private List<ViewHolder> holderList = new ArrayList<>();
    private List<CollectListBean.ListBean> mCollectData;
    /**
     * Like mCollectData, overwritten on every bind, so it refers to the nested adapter of the row
     * bound most recently, not to any one row.
     */
    private SCollectAdapter mCollectAdapter;

    public TimeAdapter2(Context mConetxt) {
        this.mConetxt = mConetxt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holderList.add(holder);
        holder.setData(mTimeListData, position);
    }

    @Override
    public int getItemCount() {
        return mTimeListData != null ? mTimeListData.size() : 0;
    }

    public void setData(List<CollectListBean> mTimeListData) {
        this.mTimeListData = mTimeListData;
        holderList.clear();
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time_number)
        TextView timeNumber;
        @BindView(R.id.collect_recy_content)
        RecyclerView collectRecyContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            AutoUtils.autoSize(itemView);
        }

        public void setData(List<CollectListBean> mTimeListData, int position) {
            timeNumber.setText(mTimeListData.get(position).getTime());
            mCollectData = mTimeListData.get(position).getList();

            collectRecyContent.setLayoutManager(new LinearLayoutManager(mConetxt));
            collectRecyContent.setItemAnimator(new DefaultItemAnimator());
            // The decoration is added rather than replaced, so this check keeps a recycled row
            // from stacking one more divider on each rebind.
            if (collectRecyContent.getItemDecorationCount() == 0) {
                collectRecyContent.addItemDecoration(new RecycleViewDivider(
                        mConetxt,
                        LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
            }
            collectRecyContent.setHasFixedSize(true);

            // A fresh adapter per bind means the nested list never keeps items from the group a
            // recycled row showed before.
            mCollectAdapter = new SCollectAdapter();
            mCollectAdapter.setData(mTimeListData.get(position).getList());
            collectRecyContent.setAdapter(mCollectAdapter);

        }

    }


  }
