/*
 * Shows one row per CollectListBean, inflating time_adapter for each and writing the bean's time
 * into the holder's timeNumber text; a null list counts as zero rows.
 */
package com.example.mutualproject.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.LoadActivity;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.holder.CollTimeHolder;

import java.util.List;

public class CollTimeAdapter extends RecyclerView.Adapter<CollTimeHolder>  {

    private final LoadActivity mConetxt;
    private final List<CollectListBean> mTimeListData;

    public CollTimeAdapter(LoadActivity mConetxt, List<CollectListBean> mTimeListData) {

        this.mConetxt = mConetxt;
        this.mTimeListData = mTimeListData;
    }

    @Override
    public CollTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_adapter, parent, false);
        return new CollTimeHolder(view);
    }

    @Override
    public void onBindViewHolder(CollTimeHolder holder, int position) {
        // Position indexes mTimeListData directly, so the list must not change size without the
        // adapter being notified.
        CollectListBean collectListBean = mTimeListData.get(position);
        holder.timeNumber.setText(collectListBean.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return mTimeListData!=null?mTimeListData.size():0;
    }
}
