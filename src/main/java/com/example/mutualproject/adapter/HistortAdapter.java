/*
 * Lists the entries of one history group, each row showing a name and url with either a check box
 * (edit mode) or a delete button. Every holder it binds is recorded in mListholder, so ShowDelete
 * and HidDelete switch all bound rows between those two states, AllXuan checks or clears them, and
 * getListData collects the checked entries. Tapping delete removes matching JiLuBean rows from the
 * database and announces it through EventBus; the list shown here stays as it is.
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
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.bean.JiLuBean;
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

public class HistortAdapter extends RecyclerView.Adapter<HistortAdapter.ViewHolder> {
    /**
     * Held by reference and read at bind time; getItemCount treats null as zero rows.
     */
    private List<CollectListBean.ListBean> mList;
    private Context mConetxt;
    /**
     * Filled on each holder's first bind and read by ShowDelete, HidDelete, AllXuan and
     * getListData below.
     */
    private List<ViewHolder> mListholder = new ArrayList<>();
    /**
     * Edit mode, set by ShowDelete and HidDelete, so rows bound later show it too.
     */
    private boolean isShow;
    /**
     * The list is stored, not copied, so changes made to it elsewhere show up at the next bind.
     */
    public HistortAdapter(Context mConetxt, List<CollectListBean.ListBean> mList) {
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
        // The contains check keeps a recycled holder from being listed twice, so the methods below
        // reach each holder once.
        if (!mListholder.contains(holder)) {
            mListholder.add(holder);
        }
        Log.e("onBindViewHolder方法","执行了集合大小"+mListholder.size());
        // setData runs before setShowOrHid, and together they reset both the check mark and the
        // visible control on every bind, so a recycled holder never keeps its previous row's
        // state.
        holder.setData(mList, position);
        holder.setShowOrHid(isShow);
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
        private CollectListBean.ListBean listBean;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            AutoUtils.autoSize(itemView);
        }

        public void setData(List<CollectListBean.ListBean> mList, int position) {
            // The bound entry is kept so the delete click and getData can use it later.
            listBean = mList.get(position);
            collectName.setText(listBean.getName());
            collectUrl.setText(listBean.getUrl());
            // Unchecking on each bind means a row scrolled away and rebound loses its check mark.
            collectCheck.setChecked(false);
        }


        @OnClick(R.id.img_delete)
        public void onViewClicked() {
            // Deletes every JiLuBean row whose name equals this entry's name, then posts an
            // EvenBean with Collshow 11 to its EventBus subscribers. On DbException nothing is
            // posted and the user is told the delete failed. mList itself is not changed here.
            DbManager db = DBUtils.getDB();
            try {
                db.delete(JiLuBean.class, WhereBuilder.b("name","=",listBean.getName()));
                EvenBean evenBean=new EvenBean();
                evenBean.Collshow=11;
                EventBus.getDefault().post(evenBean);
            } catch (DbException e) {
                Utils.TS("删除失败");
                e.printStackTrace();
            }
        }
        /**
         *
         * 返回数据
         */
        public CollectListBean.ListBean getData(){
            // Yields the bound entry when its box is checked and null otherwise, so getListData
            // can skip unchecked rows.
            boolean isCheck = collectCheck.isChecked();
            if(isCheck){
                return listBean;
            }else{
                return null;
            }
        }

        /**
         * 改变布局状态
         *  boolean Show  false表示实唯一显示状态      true表示可编辑状态
         */
        public void setShowOrHid(boolean show) {
            // Only one control shows at a time: true shows the check box and hides the delete
            // button, false the reverse.
            if (show) {
                collectCheck.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);
            } else {
                collectCheck.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 设置是否全选
         */
        public void SetAllXuan(boolean checked){
            if(checked){
                collectCheck.setChecked(true);
            }else {
                collectCheck.setChecked(false);
            }
        }
    }

    //在编辑状态
    public void ShowDelete() {
        // Affects the holders bound so far; rows bound later get the mode from isShow.
        isShow = true;
        Log.e("mListholder集合大小",mListholder.size()+"");
        for (int i = 0; i < mListholder.size(); i++) {
            ViewHolder viewHolder = mListholder.get(i);
            viewHolder.setShowOrHid(true);
        }
    }

    /***
     * 结束编辑状态
     */
    public void HidDelete() {
        isShow = false;
        for (int i = 0; i < mListholder.size(); i++) {
            ViewHolder viewHolder = mListholder.get(i);
            viewHolder.setShowOrHid(false);
        }
    }


    /**
     * Only holders already bound are reached; rows bound afterwards are unchecked by setData.
     */
    public void AllXuan(boolean checked){
        for (int i = 0; i < mListholder.size(); i++) {
            ViewHolder viewHolder = mListholder.get(i);
            viewHolder.SetAllXuan(checked);
        }
    }

    /**
     * Walks the bound holders in mListholder order, not list position order; with three holders of
     * which the first and third are checked, the result has those two entries.
     */
    public ArrayList<CollectListBean.ListBean>getListData(){
        ArrayList<CollectListBean.ListBean> arraylist=new ArrayList<>();
        for(int i=0;i<mListholder.size();i++){
            ViewHolder holder = mListholder.get(i);
            CollectListBean.ListBean data = holder.getData();
            if(data!=null){
                arraylist.add(data);
            }
        }
        return arraylist;
    }
}
