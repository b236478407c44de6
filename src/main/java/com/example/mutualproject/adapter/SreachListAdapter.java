/*
 * Backs the search-history list. setData swaps in the caller's list and redraws. getView reuses
 * the holder kept as a recycled view's tag and binds it with the record and its position, with no
 * extra context.
 */
package com.example.mutualproject.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.holder.SreachHisHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Search-history rows of SearechActivity, one SreachHisHolder each.
 */
public class SreachListAdapter extends BaseAdapter {

    private List<JiLuBean> data = new ArrayList<>();

    public void setData(List<JiLuBean> data) {
        // Keeps the caller's list by reference, so its later edits show after the next notify. A
        // null list counts as zero rows.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public JiLuBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SreachHisHolder holder = convertView == null ? new SreachHisHolder() : (SreachHisHolder) convertView.getTag();
        holder.setData(getItem(position), position, null);
        return holder.getContentView();
    }
}
