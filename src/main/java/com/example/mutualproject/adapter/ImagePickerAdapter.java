/*
 * Shows the home tab entries from HometabModel as SelectedPicViewHolder rows and switches them
 * into a delete mode. Each holder gets this adapter as its NoticeDel, so taps inside a row come
 * back through updateItem, updateComplate and showUrl. These change isDel, drop an entry, or
 * forward a url to the GameUrlEvent listener.
 */
package com.example.mutualproject.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.HomeTabBean;
import com.example.mutualproject.holder.SelectedPicViewHolder;
import com.example.mutualproject.model.HometabModel;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<SelectedPicViewHolder> implements SelectedPicViewHolder.NoticeDel {

    private static final String TAG = "ImagePickerAdapter";
    private Activity mContext;
    private boolean isDel;
    private GameUrlEvent gameUrl;
    private int maxImgCount;
    private List<HomeTabBean> mData = new ArrayList<>();

    public interface GameUrlEvent {
        void showGameUrl(String url);

        void editHometab();
    }

    public ImagePickerAdapter(Activity context, int maxImgCount, GameUrlEvent gameUrl) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.isDel = false;
        this.gameUrl = gameUrl;
        this.mData = HometabModel.instance().getHometabList();
    }

    public void setDel(boolean isDel) {
        // Rebinds all rows only when the mode actually changes.
        if (this.isDel != isDel) {
            this.isDel = isDel;
            notifyDataSetChanged();
        }
    }


    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
        SelectedPicViewHolder viewHolder = new SelectedPicViewHolder(view);
        viewHolder.noticeDel = this;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position, mData, mContext, isDel);
        HomeTabBean tabBean = mData.get(position);
        // Only entries of type User get a visible delete control, and only while isDel is set;
        // editHometab is called on every such bind.
        boolean itemDel = tabBean.type == HomeTabBean.TabType.User;
        if (isDel && itemDel) {
            holder.delect.setVisibility(View.VISIBLE);
            if (gameUrl != null) {
                gameUrl.editHometab();
            }
        } else {
            holder.delect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void updateItem(boolean del) {
        // Unlike setDel, this rebinds even when the mode is unchanged.
        this.isDel = del;
        notifyDataSetChanged();
    }

    @Override
    public void updateComplate(int position) {
        this.isDel = false;
        // The size check skips out-of-range removals: with three entries, position 3 removes
        // nothing, but the mode still ends and all rows rebind.
        if (mData != null && mData.size() > position) {
            mData.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public void showUrl(String url) {
        // With no listener given, the url is dropped.
        if (gameUrl != null) {
            gameUrl.showGameUrl(url);
        }
    }
}
