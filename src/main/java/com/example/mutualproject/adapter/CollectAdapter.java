/*
 * Lists collected entries by name and url, with a delete button on each row or, in edit mode, a
 * checkbox. onBindViewHolder fills a holder, applies the adapter-wide isShow mode and records the
 * holder in mListholder. ShowDelete, HidDelete, AllXuan and getListData then walk that list to
 * switch modes, check every box or gather the checked entries. A tap on the delete button removes
 * matching rows from the database and posts an EvenBean instead of changing mList.
 */
package com.example.mutualproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder> {

    private Context mConetxt;
    /**
     * Read by position in setData; the adapter itself never adds to or removes from it.
     */
    private List<CollectListBean.ListBean> mList;
    /**
     * Gets every holder passed to onBindViewHolder, once each, however often it is rebound. The
     * bulk methods below therefore act on every holder bound so far, not only the rows on screen.
     */
    private List<ViewHolder> mListholder = new ArrayList<>();
    /**
     * Edit mode, set by ShowDelete and HidDelete, so rows bound later show it too.
     */
    private boolean isShow;

    public CollectAdapter(Context mConetxt, List<CollectListBean.ListBean> mList) {

        this.mConetxt = mConetxt;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setData runs first and unchecks the box, then the current mode decides which of checkbox
        // and delete button is visible.
        holder.setData(mList, position);
        holder.setShowOrHid(isShow);
        if (!mListholder.contains(holder)) {
            mListholder.add(holder);
        }
        Log.e("mListholder集合大小", ""+mListholder.size());
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.collect_check)
        CheckBox collectCheck;
        @BindView(R.id.img_delete)
        AutoRelativeLayout imgDelete;
        @BindView(R.id.collect_name)
        TextView collectName;
        @BindView(R.id.collect_url)
        TextView collectUrl;
        /**
         * The bean last bound to this holder; the delete tap and getData both read it.
         */
        public CollectListBean.ListBean listBean;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            AutoUtils.autoSize(itemView);
        }

        public void setData(List<CollectListBean.ListBean> mList, int position) {
            listBean = mList.get(position);
            Log.e("mListholder集名称", ""+listBean.getName());
            collectName.setText(listBean.getName());
            collectUrl.setText(listBean.getUrl());
            // Each bind clears the check, so a row that scrolls off and is rebound loses its
            // selection.
            collectCheck.setChecked(false);
        }


        @OnClick(R.id.img_delete)
        public void onViewClicked() {
            DbManager db = DBUtils.getDB();
            try {
                // Deletes by name, so every AllCollectBean row with that name goes. mList is left
                // as it is; the posted event carries Collshow 8, on which CollectFragment reloads.
                db.delete(AllCollectBean.class, WhereBuilder.b("name", "=",listBean.getName()));
                EvenBean evenBean = new EvenBean();
                evenBean.Collshow = 8;
                EventBus.getDefault().post(evenBean);
            } catch (DbException e) {
                // On a DbException nothing is posted; the user is told the delete failed.
                Utils.TS("删除失败");
                e.printStackTrace();
            }
        }

        /**
         * True shows the checkbox and hides the delete button, false the reverse, so the two are
         * never visible together.
         */
        public void setShowOrHid(boolean checked) {
            if (checked){
                collectCheck.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);
            }else{
                collectCheck.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
            }
        }

        public void SetAllXuan(boolean checked) {
            if (checked){
                collectCheck.setChecked(true);
            }else{
                collectCheck.setChecked(false);
            }
        }

        /**
         * Returns null for an unchecked row, which getListData uses to skip it.
         */
        public CollectListBean.ListBean getData() {
            return collectCheck.isChecked()? listBean:null;
        }
    }


    public void  ShowDelete(){
        isShow = true;
        for (int i = 0; i <mListholder.size() ; i++) {
            ViewHolder viewHolder = mListholder.get(i);
            viewHolder.setShowOrHid(true);
        }

    }

    public void  HidDelete(){
        isShow = false;
        for (int i = 0; i <mListholder.size() ; i++) {
            ViewHolder viewHolder = mListholder.get(i);
            viewHolder.setShowOrHid(false);
        }
    }

    /**
     * Only holders bound so far are checked or unchecked; rows bound later start unchecked because
     * setData clears the box.
     */
    public void  AllXuan(boolean checked){
        for (int i = 0; i <mListholder.size() ; i++) {
            ViewHolder viewHolder = mListholder.get(i);
            viewHolder.SetAllXuan(checked);
        }
    }

    /**
     * Entries come in the order their holders were first bound, not in list order, and a holder
     * reports only the bean it holds now.
     */
    public ArrayList<CollectListBean.ListBean> getListData(){
        ArrayList<CollectListBean.ListBean>  listBeen = new ArrayList<>();
        for (int i = 0; i <mListholder.size() ; i++) {
            ViewHolder viewHolder = mListholder.get(i);
            CollectListBean.ListBean listBean = viewHolder.getData();
            if (listBean!=null){
                listBeen.add(listBean);
            }
        }
        return listBeen;
    }


}
