/*
 * Feeds an AdapterView with UserCentermyCollectBean entries and hands each row's rendering to a
 * UserCenterMyCollectHolder. setListCollect swaps the whole list and asks for a redraw. getView
 * takes the holder stored as a recycled view's tag, or makes a new one, then binds the bean at
 * that position with the activity and returns the holder's view.
 */
package com.example.mutualproject.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.mutualproject.bean.UserCentermyCollectBean;
import com.example.mutualproject.holder.UserCenterMyCollectHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCenterMyCollectAdapter extends BaseAdapter {
    private Activity activity;
    private    List<UserCentermyCollectBean> listCollect = new ArrayList<>();


    public UserCenterMyCollectAdapter( Activity activity){
        this.activity=activity;
    }

    public List<UserCentermyCollectBean> getListCollect() {
        return listCollect;
    }

    public void setListCollect(List<UserCentermyCollectBean> listCollect) {
        this.listCollect = listCollect;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The size is read directly, so setListCollect must not be given null.
        return listCollect.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCenterMyCollectHolder holder;
        if (convertView==null){
            holder=new UserCenterMyCollectHolder();
        }else{
            holder=(UserCenterMyCollectHolder) convertView.getTag();
        }
        UserCentermyCollectBean centermyCollectBean = listCollect.get(position);
        holder.setData(centermyCollectBean,position,activity);
        return holder.getContentView();
    }
}
