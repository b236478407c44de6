/*
 * Base for list-backed RecyclerView adapters: the subclass supplies the layout for each view type,
 * the holder and the binding, and the adapter owns the row list behind every count and position
 * lookup.
 */
package com.example.mutualproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: rows are inflated from setLayoutId and bound through
 * bindData; a bind with payloads goes to the four-argument bindData.
 */
public abstract class AbsRVAdapter<T, VH extends AbsHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mData = new ArrayList<>();

    protected abstract VH getViewHolder(View convertView, int viewType);

    protected abstract int setLayoutId(int type);

    protected abstract void bindData(VH holder, int position, T item);

    /**
     * Default for a partial bind: it does a full bind and ignores the payloads. Override it to
     * update only what the payloads name.
     */
    protected void bindData(VH holder, int position, T item, List<Object> payloads) {
        bindData(holder, position, item);
    }

    /** Replaces the rows; the caller notifies. */
    public void setData(Context context, List<T> data) {
        // Copies the rows into the adapter's own list, so later edits to data do not show. A null
        // data throws at addAll after the old rows are already cleared. The context argument is
        // not read.
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(setLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, so it takes the two-argument path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindData(holder, position, mData.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
