package com.example.mutualproject.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Row holder of AbsRVAdapter: binds the subclass's @BindView fields and @OnClick methods to the
 * row before the subclass constructor goes on.
 */
public abstract class AbsHolder extends RecyclerView.ViewHolder {
    public AbsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
