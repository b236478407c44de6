/*
 * Shows a list of CollectListBean groups, each row a time label above a nested RecyclerView run by
 * a CollectAdapter over that group's items. onBindViewHolder fills a row and records its holder in
 * holderList, and setData swaps the list and empties that record. ShowDelete and HidDelete set the
 * shared isShow flag and forward to every recorded holder, so rows bound later pick up the same
 * mode. AllXuan forwards to the recorded holders in the same way, and getListData merges what each
 * nested adapter returns into one list.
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

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {
    private final String TAG = TimeAdapter.class.getSimpleName();
    private Context mConetxt;
    /**
     * Starts empty so getItemCount is 0 before setData; setData may also store null, which
     * getItemCount maps to 0 as well.
     */
    private List<CollectListBean> mTimeListData = new ArrayList<>();
    /**
     * Filled in onBindViewHolder, once per holder, and emptied only by setData. ShowDelete,
     * HidDelete, AllXuan and getListData act on these holders only.
     */
    private List<ViewHolder> holderList = new ArrayList<>();
    /**
     * Edit mode, set by ShowDelete and HidDelete and handed to the nested adapters of rows bound
     * later.
     */
    private boolean isShow;
    private CollectListBean collectListBean;
    /**
     * Shared by all holders and overwritten on each bind, so it holds the items of whichever row
     * was bound last.
     */
    private List<CollectListBean.ListBean> mCollectData;

    public TimeAdapter(Context mConetxt) {
        this.mConetxt = mConetxt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mTimeListData, position);
        Log.i(TAG,"timeList===="+mTimeListData.get(position).getTime());
        // A recycled holder is bound again at new positions, so the contains check keeps each
        // holder in holderList at most once; the list tracks holders, not positions.
        if (!holderList.contains(holder)) {
            holderList.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mTimeListData != null ? mTimeListData.size() : 0;
    }

    public void setData(List<CollectListBean> mTimeListData) {
        this.mTimeListData = mTimeListData;
        // Clearing before notifyDataSetChanged means that afterwards only holders bound to the new
        // data receive ShowDelete, HidDelete, AllXuan and getListData calls.
        holderList.clear();
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time_number)
        TextView timeNumber;
        @BindView(R.id.collect_recy_content)
        RecyclerView collectRecyContent;
        /**
         * Replaced on every setData, and Show, Hid, AllXuan and getListData all call it, so those
         * calls need the holder to have been bound at least once.
         */
        private CollectAdapter mCollectAdapter;
        CollectListBean collectListBean = null;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            AutoUtils.autoSize(itemView);
        }

        /**
         * Every bind installs a new layout manager, animator and CollectAdapter (in the current
         * edit mode), so no other nested state survives a rebind.
         */
        public void setData(List<CollectListBean> mTimeListData, int position) {
            collectListBean = mTimeListData.get(position);
            timeNumber.setText(collectListBean.getTime());
            mCollectData = mTimeListData.get(position).getList();

            collectRecyContent.setLayoutManager(new LinearLayoutManager(mConetxt));
            collectRecyContent.setItemAnimator(new DefaultItemAnimator());
            // The layout manager, animator and adapter are replaced on each bind, but a decoration
            // is added, so this check keeps a recycled row from gaining one more divider on every
            // rebind.
            if (collectRecyContent.getItemDecorationCount() == 0) {
                collectRecyContent.addItemDecoration(new RecycleViewDivider(
                        mConetxt,
                        LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
            }
            collectRecyContent.setHasFixedSize(true);

            mCollectAdapter = new CollectAdapter(mConetxt, mCollectData);
            // Applying isShow here keeps a row bound after ShowDelete in the same edit mode as the
            // rows that ShowDelete switched directly.
            if (isShow) {
                mCollectAdapter.ShowDelete();
            }
            collectRecyContent.setAdapter(mCollectAdapter);

        }


        public void Show() {
            Log.e("收藏时间", collectListBean.getTime() + "");

            mCollectAdapter.ShowDelete();
        }

        public void Hid() {
            mCollectAdapter.HidDelete();
        }

        public void AllXuan(boolean isAll){
            mCollectAdapter.AllXuan(isAll);
        }

        public ArrayList<CollectListBean.ListBean> getListData() {
            return mCollectAdapter.getListData();

        }

    }

    public void ShowDelete() {
        isShow = true;
        Log.e("holderList集合大小", "" + holderList.size());
        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder viewHolder = holderList.get(i);
            viewHolder.Show();
        }
    }

    public void HidDelete() {
        isShow = false;
        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder viewHolder = holderList.get(i);
            viewHolder.Hid();
        }
    }

    public void AllXuan(boolean isAll){
        for (int i=0;i<holderList.size();i++){
            ViewHolder viewHolder = holderList.get(i);
            viewHolder.AllXuan(isAll);
        }
    }

    /**
     * Example: two recorded holders whose nested adapters return 2 items and 0 items yield a list
     * of those 2 items, in holder order; with no recorded holders the result is empty.
     */
    public ArrayList<CollectListBean.ListBean> getListData() {
        ArrayList<CollectListBean.ListBean> listBeen = new ArrayList<>();

        for (int i=0;i<holderList.size();i++){
            ViewHolder viewHolder = holderList.get(i);
           ArrayList<CollectListBean.ListBean> listData= viewHolder.getListData();
            if (listData.size()>0){
                listBeen.addAll(listData);
            }
        }
        return listBeen;

    }

}
