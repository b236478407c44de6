/*
 * Backs the comment ListView of InformationDetailActivity with a single growing list. setList
 * reads the activity's page field to choose between replacing and appending, so the activity must
 * set page before it hands over a page. getView reuses the holder kept as a recycled view's tag,
 * or builds a new one, and rebinds it with the comment, its position and the activity.
 */
package com.example.mutualproject.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.mutualproject.activity.InformationDetailActivity;
import com.example.mutualproject.bean.InformationCommentListBean;
import com.example.mutualproject.holder.InformationCommentHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows of InformationDetailActivity, one InformationCommentHolder each. The activity hands
 * over one page at a time: page 1 (its page field) replaces the rows, later pages are appended.
 */
public class InformationCommentAdapter extends BaseAdapter {
    private List<InformationCommentListBean> list = new ArrayList<>();
    private InformationDetailActivity activity;

    public InformationCommentAdapter(InformationDetailActivity activity) {
        this.activity = activity;
    }

    public void setList(List<InformationCommentListBean> page) {
        // Example: after pages 1 to 3 are loaded, a refresh that sets page to 1 first drops all
        // rows, so only the new first page shows.
        if (activity.page == 1) {
            list.clear();
        }
        list.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InformationCommentListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on the holder's content view carrying the holder as its tag; a recycled view of
        // another kind would fail this cast.
        InformationCommentHolder holder = convertView == null
                ? new InformationCommentHolder() : (InformationCommentHolder) convertView.getTag();
        holder.setData(getItem(position), position, activity);
        return holder.getContentView();
    }
}
