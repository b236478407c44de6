/*
 * Supplies rows for an AdapterView from a list of MyGameBean, with a MyGameHolder building each
 * row's view and filling it from its bean.
 */
package com.example.mutualproject.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.mutualproject.bean.MyGameBean;
import com.example.mutualproject.holder.MyGameHolder;

import java.util.ArrayList;
import java.util.List;

public class MyGameAdapter extends BaseAdapter {
    private List<MyGameBean> listGame=new ArrayList<MyGameBean>();
    private Activity activity;
    public MyGameAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listGame.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGameHolder holder;
        // A recycled row must carry its MyGameHolder as its tag, since the cast below reads it
        // from there.
        if(convertView==null){
            holder=new MyGameHolder();
        }else{
            holder=(MyGameHolder) convertView.getTag();
        }
        MyGameBean bean=listGame.get(position);
        holder.setData(bean,position,activity);
        return holder.getContentView();
    }

    public List<MyGameBean> getGameBean() {
        return listGame;
    }

    /**
     * Stores the given list itself, so getGameBean returns that same list.
     */
    public void setGameBean(List<MyGameBean> gameBean) {
        listGame = gameBean;
        notifyDataSetChanged();
    }
}
