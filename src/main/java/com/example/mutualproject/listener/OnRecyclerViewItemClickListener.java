package com.example.mutualproject.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Listener interface for handling events on a RecyclerView.
 *
 */
public interface OnRecyclerViewItemClickListener {
    /**
     * Called when a view has been clicked.
     * @param position The position of the view that received the click.
     * @param holder The RecyclerView.ViewHolder of the clicked view.
     */
    void onRecyclerViewItemClicked(int position, RecyclerView.ViewHolder holder);

    /**
     * Called when a view has been LongClicked.
     * @param position The position of the view that received the click.
     * @param holder The RecyclerView.ViewHolder of the clicked view.
     */
    void onRecyclerViewItemLongClicked(int position, RecyclerView.ViewHolder holder);
}
