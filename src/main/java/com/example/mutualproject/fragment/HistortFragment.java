/*
 * Shows the browsing history kept in the local xUtils database, grouped by time, in a RecyclerView
 * with an empty-state layout. onCreateView binds the views, and initView attaches a HisAdapter.
 * getHisData then reads every TimeBean row, queries the JiLuBean records for each time and hands
 * the growing list of groups to the adapter. EventBus codes carried in EvenBean.Collshow either
 * reload the data or call selection and delete methods on the adapter, and getListData exposes the
 * adapter's list. The subscription lasts from onResume to onDestroyView.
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
import com.example.mutualproject.activity.HisOrCollActivity;
import com.example.mutualproject.adapter.HisAdapter;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.RecycleViewDivider;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 历史记录
 */

public class HistortFragment extends BaseFragment {
    @BindView(R.id.collect_recy)
    RecyclerView collectRecy;
    private HisAdapter hisAdapter;
    @BindView(R.id.tu)
    ImageView tu;
    @BindView(R.id.tv_wu)
    TextView tvWu;
    @BindView(R.id.layout_wu)
    AutoRelativeLayout layoutWu;
    /**
     * Cast from the host activity, so this fragment must be hosted by HisOrCollActivity.
     */
    private HisOrCollActivity hisOrCollActivity;

    public static HistortFragment newInstance() {
        HistortFragment fragment = new HistortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("HistortFragment", 1);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //layout文件
        View mView = inflater.inflate(R.layout.fragment_collect, null);
        hisOrCollActivity = (HisOrCollActivity) getActivity();
        // The views must be bound before initView and getHisData, which both use them.
        ButterKnife.bind(this, mView);
        initView();
        getHisData();
        return mView;
    }

    /**
     * Becomes true once any record has been converted during the current load; from then on the
     * list stays visible even when later times have no records.
     */
    private boolean isCha=false;

    /**
     * 获取历史数据
     */
    private void getHisData() {
        // Starts from the empty state and an empty adapter on every load. If no record turns up,
        // or a DbException is thrown, this empty view is what stays on screen.
        isCha=false;
        layoutWu.setVisibility(View.VISIBLE);
        collectRecy.setVisibility(View.GONE);
        tvWu.setText("没有历史记录哦~");
        hisAdapter.setData(new ArrayList<CollectListBean>());
        /*返回的总集合*/
        try {
            DbManager db = DBUtils.getDB();
          List<TimeBean> all = db.findAll(TimeBean.class);
          if (all!=null&&all.size()>0){
              List<CollectListBean> groups=new ArrayList<>();
              // Walks the times from last to first: with 3 rows, i = 0, 1, 2 reads indexes 2, 1,
              // 0, so the time that findAll returns last becomes the first group.
              for (int i = 0; i <all.size(); i++) {
                  /*利用for循环存储每个time*/
                  TimeBean timeBean = all.get(all.size() - i - 1);
                  /*寻找每个time下对应的记录bean*/
                  List<JiLuBean> records = db.selector(JiLuBean.class).where("time", "=", timeBean.time).findAll();
                  // A time with no records adds no group.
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
                          // ListBean keeps the id as text, so the numeric record id is converted
                          // here.
                          listBean.setId(""+dbModel.id);
                          rows.add(listBean);
                      }
                      //存储总集合
                      collectListBean.setList(rows);
                      // The adapter receives the same groups list after each group is added, so
                      // once the loop ends it holds every group in walk order.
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
              // Reached when the time table comes back null or empty; it repeats the empty state
              // already set at the top.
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
        // Built with the xUtils application context; getHisData later replaces the adapter's data
        // but keeps this same adapter.
        hisAdapter = new HisAdapter(x.app());
        collectRecy.setAdapter(hisAdapter);
    }
    //EventBus


    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because onResume runs every time the screen returns, and registering
        // twice is rejected.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the subscription together with the view, so ShowOrHid stops receiving events once
        // the view is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void ShowOrHid(EvenBean bean) {
        // Code 11 reloads from the database, 12 and 13 call AllXuan with true and false, and 14
        // and 15 call ShowDelete and HidDelete; any other value does nothing.
        switch (bean.Collshow) {
            case 11:
                getHisData();
                break;
            case 12:
                hisAdapter.AllXuan(true);
                break;
            case 13:
                hisAdapter.AllXuan(false);
                break;
            case 14:
                hisAdapter.ShowDelete();
                break;
            case 15:
                hisAdapter.HidDelete();
                break;
        }
    }


    /**
     * Delegates to the adapter, so the result reflects the adapter's current data, not the
     * database.
     */
    public ArrayList<CollectListBean.ListBean> getListData() {
        return hisAdapter.getListData();
    }





}
