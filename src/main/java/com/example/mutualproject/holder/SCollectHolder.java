/*
 * Shows one collectable link with a toggle that adds it to or removes it from the home tab list.
 * setData records the database manager and the item, then sets the toggle state and icon by
 * looking up a CollHomeTabBean with the same name. A tap flips the state. Adding saves a new
 * record when none exists and passes it to HometabModel; removing deletes the records with that
 * name and passes the found one to HometabModel. The click handler uses the stored manager and
 * item, so setData must run before any tap.
 */
package com.example.mutualproject.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.bean.CollHomeTabBean;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.model.HometabModel;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SCollectHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.img_jia)
    ImageView imgJia;
    @BindView(R.id.collect_name)
    TextView collectName;
    @BindView(R.id.collect_url)
    TextView collectUrl;
    @BindView(R.id.layout_jia)
    AutoRelativeLayout layoutJia;
    /**
     * True when the item is on the home tab; it mirrors the icon that is shown.
     */
    private boolean isJia= false ;
    private CollectListBean.ListBean data;
    private DbManager dbManager;

    public SCollectHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        AutoUtils.autoSize(itemView);
    }

    @OnClick(R.id.layout_jia)
    public void onViewClicked() {
        try {
            // The toast and icon update before the database calls, and isJia changes only after
            // those calls return without an exception.
            if(isJia){
                //收回状态
                Utils.TS("取消添加");
                imgJia.setBackgroundResource(R.drawable.icon_jia);
                final CollHomeTabBean first = dbManager.selector(CollHomeTabBean.class).where("name", "=", data.getName()).findFirst();
                if (first!=null){
                    // Deletes every record with this name, while HometabModel receives only the
                    // first one found.
                    dbManager.delete(CollHomeTabBean.class,WhereBuilder.b("name","=",data.getName()));
                    //刷新界面
                    HometabModel.instance().removeHometab(first);
                }
                isJia=false;
            }else{
                Utils.TS("添加成功");
                imgJia.setBackgroundResource(R.drawable.icon_dui);
                CollHomeTabBean first = dbManager.selector(CollHomeTabBean.class).where("name", "=", data.getName()).findFirst();
                // An existing record with the same name is left as it is, so repeated adds save no
                // duplicates.
                if (first==null){
                    CollHomeTabBean collHomeTabBean = new CollHomeTabBean();
                    collHomeTabBean.url = data.getUrl();
                    collHomeTabBean.name = data.getName();
                    dbManager.save(collHomeTabBean);
                    //刷新界面
                    HometabModel.instance().addHometab(collHomeTabBean);
                }
                isJia =true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void setData(CollectListBean.ListBean data, DbManager dbManager) {
        this.dbManager = dbManager;
        this.data = data;
        try {
            // Membership is decided by name alone, so two items that share a name show the same
            // state.
            CollHomeTabBean first = dbManager.selector(CollHomeTabBean.class).where("name", "=", data.getName()).findFirst();
            if(first!=null){
                isJia =true;
                imgJia.setBackgroundResource(R.drawable.icon_dui);
            }else{
                isJia=false;
                imgJia.setBackgroundResource(R.drawable.icon_jia);
            }
            collectName.setText( data.getName());
            collectUrl.setText(data.getUrl());
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
}
