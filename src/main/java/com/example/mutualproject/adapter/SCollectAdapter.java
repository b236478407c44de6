/*
 * Shows collection entries as SCollectHolder rows, handing each holder its entry and a database
 * handle.
 */
package com.example.mutualproject.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.holder.SCollectHolder;
import com.example.mutualproject.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class SCollectAdapter extends RecyclerView.Adapter<SCollectHolder> {

    private List<CollectListBean.ListBean> data=new ArrayList<>();
    /**
     * Null until setData runs; the list is empty until then, so no row is bound without it.
     */
    private DbManager db;

    @Override
    public SCollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_scollect, parent, false);
        return new SCollectHolder(view);
    }

    @Override
    public void onBindViewHolder(SCollectHolder holder, int position) {
        holder.setData(data.get(position),db);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<CollectListBean.ListBean> listData) {
        // The handle is fetched again on each call and passed to every holder at bind time.
        db= DBUtils.getDB();
        // The given list is kept by reference, not copied.
        data = listData;
        notifyDataSetChanged();
    }
}
