/*
 * Shows the locally stored history grouped by time, as HistortFragment does, but through a
 * TimeAdapter2 and without any event handling. onCreateView binds the views, and initView sets up
 * the RecyclerView with the adapter. getHisData reads all TimeBean rows, gathers the JiLuBean
 * records of each time into CollectListBean groups and passes them to the adapter, switching
 * between the empty layout and the list. The data is read once each time the view is created.
 */
package com.example.mutualproject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mutualproject.R;
import com.example.mutualproject.adapter.TimeAdapter2;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.RecycleViewDivider;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class HistortFragment2 extends BaseFragment {
    @BindView(R.id.collect_recy)
    RecyclerView collectRecy;
    private TimeAdapter2 hisAdapter;
    @BindView(R.id.tu)
    ImageView tu;
    @BindView(R.id.tv_wu)
    TextView tvWu;
    @BindView(R.id.layout_wu)
    AutoRelativeLayout layoutWu;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //layout文件
        View mView = inflater.inflate(R.layout.fragment_collect, null);
        // Binding first means initView and getHisData see non-null views.
        ButterKnife.bind(this, mView);
        initView();
        getHisData();
        return mView;
    }

    /**
     * Set once any record has been converted; after that the list stays visible even for later
     * times that have no records.
     */
    private boolean isCha=false;

    /**
     * 获取历史数据
     */
    private void getHisData() {
        // Only the views are reset here; the adapter keeps whatever data it already had until a
        // group is found. The empty layout is hidden only when a record turns up, so an empty
        // table or a database error leaves it on screen.
        isCha=false;
        layoutWu.setVisibility(View.VISIBLE);
        collectRecy.setVisibility(View.GONE);
        tvWu.setText("没有历史记录哦~");
        /*返回的总集合*/
        try {
            DbManager db = DBUtils.getDB();
          List<TimeBean> all = db.findAll(TimeBean.class);
          if (all!=null&&all.size()>0){
              List<CollectListBean> groups=new ArrayList<>();
              // Reads the times in reverse: with 4 rows it reads indexes 3, 2, 1, 0, so the time
              // returned last comes first.
              for (int i = 0; i <all.size(); i++) {
                  /*利用for循环存储每个time*/
                  TimeBean timeBean = all.get(all.size() - i - 1);
                  /*寻找每个time下对应的记录bean*/
                  List<JiLuBean> records = db.selector(JiLuBean.class).where("time", "=", timeBean.time).findAll();
                  // A time without records adds no group.
                  if (records!=null&&records.size()>0){
                      Log.e("查询结果：",timeBean.time+"号历史记录"+records.size()+"条记录");
                      /*如果对应time不为空，则组建返回来数据*/
                      CollectListBean collectListBean = new CollectListBean();
                      collectListBean.setTime(timeBean.time);
                      /*存储time对应的listbean*/
                      List<CollectListBean.ListBean> rows = new ArrayList<>();
                      for (int p = 0; p < records.size(); p++) {
                          isCha=true;
                          /*转化每一条数据*/
                          CollectListBean.ListBean listBean=new CollectListBean.ListBean();
                          JiLuBean dbModel = records.get(p);
                          listBean.setName(dbModel.name);
                          listBean.setDay(dbModel.time);
                          listBean.setUrl(dbModel.url);
                          // The numeric id is stored as a string in ListBean.
                          listBean.setId(""+dbModel.id);
                          rows.add(listBean);
                      }
                      //存储总集合
                      collectListBean.setList(rows);
                      // The adapter gets the same growing list after each group is added.
                      groups.add(collectListBean);
                      //设置适配器
                      hisAdapter.setData(groups);
                      if (isCha) {
                          layoutWu.setVisibility(View.GONE);
                          collectRecy.setVisibility(View.VISIBLE);
                      }
                  }else {
                      Log.e("查询结果：","没有找到"+timeBean.time+"号的历史记录");
                      if (isCha) {
                          layoutWu.setVisibility(View.GONE);
                          collectRecy.setVisibility(View.VISIBLE);
                      }
                  }
              }
              } else {
              // The same empty state as at the start, reached when there are no time rows.
              Log.e("查询结果：","没有历史记录");
              layoutWu.setVisibility(View.VISIBLE);
              collectRecy.setVisibility(View.GONE);
              tvWu.setText("没有历史记录哦~");
          }
          } catch (DbException e) {
            Log.e("查询结果：","查询异常"+e.toString());
            e.printStackTrace();
        }
    }

    private void initView() {
        collectRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        collectRecy.setItemAnimator(new DefaultItemAnimator());
        //添加自定义分割线
        collectRecy.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
        collectRecy.setHasFixedSize(true);
        // Built on the xUtils application context rather than on the fragment's activity.
        hisAdapter = new TimeAdapter2(x.app());
        collectRecy.setAdapter(hisAdapter);
    }
}
