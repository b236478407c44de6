/*
 * Shows history grouped by time: each outer row prints a group's time and hosts a nested list,
 * backed by its own HistortAdapter, over that group's entries. The outer adapter keeps every
 * holder it has bound, so ShowDelete, HidDelete, AllXuan and getListData can pass through to each
 * row's nested adapter. The isShow flag carries edit mode into rows bound afterwards. setData
 * replaces the groups and empties the holder list, and holders rejoin it as they are bound again.
 */
package com.example.mutualproject.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class HisAdapter extends RecyclerView.Adapter<HisAdapter.ViewHolder> {

    private Context mConetxt;
    /**
     * Written by each ViewHolder.setData with the entries of the group it binds, so it holds
     * whichever group was bound last.
     */
    private List<CollectListBean.ListBean> mCollectData;
    /**
     * Starts empty, so getItemCount is zero until setData runs; setData may also store null, which
     * getItemCount treats as zero.
     */
    private List<CollectListBean> mTimeListData = new ArrayList<>();
    private List<ViewHolder> holderList = new ArrayList<>();
    /**
     * Edit mode, set by ShowDelete and HidDelete and handed to the nested adapters of rows bound
     * later.
     */
    private boolean isShow;
    
    public HisAdapter(Context mConetxt) {
        this.mConetxt = mConetxt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recorded at their first bind so the edit-mode, select-all and checked-item
        // methods below can reach each row's nested adapter.
        if (!holderList.contains(holder)) {
            holderList.add(holder);
        }
        holder.setData(mTimeListData, position);
    }

    @Override
    public int getItemCount() {
        return mTimeListData != null ? mTimeListData.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time_number)
        TextView timeNumber;
        @BindView(R.id.collect_recy_content)
        RecyclerView collectRecyContent;

        private HistortAdapter mCollectAdapter; //Collectadapter的子条目适配器

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            AutoUtils.autoSize(itemView);
        }


        /**
         * Each bind builds a fresh HistortAdapter for the group at position and replaces the
         * holder's previous one, so check marks in that nested list start over.
         */
        public void setData(List<CollectListBean> mTimeListData, int position) {
            timeNumber.setText(mTimeListData.get(position).getTime());
            //内部数据
            mCollectData = mTimeListData.get(position).getList();

            collectRecyContent.setLayoutManager(new LinearLayoutManager(mConetxt));
            collectRecyContent.setItemAnimator(new DefaultItemAnimator());
            // addItemDecoration appends, so only the first bind of a holder adds the divider.
            if (collectRecyContent.getItemDecorationCount() == 0) {
                collectRecyContent.addItemDecoration(new RecycleViewDivider(mConetxt, LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
            }
            collectRecyContent.setHasFixedSize(true);

            mCollectAdapter = new HistortAdapter(mConetxt, mCollectData);
            if (isShow) {
                mCollectAdapter.ShowDelete();
            }
            collectRecyContent.setAdapter(mCollectAdapter);
        }

        /**
         * 在编辑状态
         */
        public void Show() {
            // mCollectAdapter is only set in setData; the outer adapter only calls this on holders
            // taken from holderList, which holds bound holders alone.
            mCollectAdapter.ShowDelete();
        }

        /***
         * 结束编辑状态
         */
        public void Hid() {
            mCollectAdapter.HidDelete();
        }

        /**
         * 全选
         */
        public void AllXuan(boolean xuan) {
            mCollectAdapter.AllXuan(xuan);
        }

        /**
         * Returns the checked entries of this row's nested list.
         */
        public ArrayList<CollectListBean.ListBean> getListData() {
            return mCollectAdapter.getListData();
        }
    }

    public void setData(List<CollectListBean> mTimeListData) {
        this.mTimeListData = mTimeListData;
        // Dropping the holders keeps the pass-through methods from reaching rows until those rows
        // have been bound to the new groups.
        holderList.clear();
        notifyDataSetChanged();
    }

    /**
     * 在编辑状态
     */
    public void ShowDelete() {
        // Reaches the holders bound so far; rows bound later get the mode from isShow.
        isShow = true;
        Log.e("holderList集合大小", holderList.size() + "");
        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder viewHolder = holderList.get(i);
            viewHolder.Show();
        }
    }

    /***
     * 结束编辑状态
     */
    public void HidDelete() {
        isShow = false;
        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder viewHolder = holderList.get(i);
            viewHolder.Hid();
        }
    }

    /**
     * 全选
     */
    public void AllXuan(boolean xuan) {
        // Only rows already bound are checked or cleared; a row bound later gets a fresh nested
        // adapter whose entries start unchecked.
        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder viewHolder = holderList.get(i);
            viewHolder.AllXuan(xuan);
        }
    }

    /**
     * Concatenates each bound row's checked entries in holderList order; for two rows with 2 and 0
     * checked entries the result has 2 entries, and a row with none adds nothing.
     */
    public ArrayList<CollectListBean.ListBean> getListData() {
        ArrayList<CollectListBean.ListBean> arrayList = new ArrayList<>();
        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder viewHolder = holderList.get(i);
            ArrayList<CollectListBean.ListBean> listData = viewHolder.getListData();
            if (listData.size() > 0) {
                arrayList.addAll(listData);
            }
        }
        return arrayList;
    }
}
