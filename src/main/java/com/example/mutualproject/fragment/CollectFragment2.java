/*
 * Builds the same time-grouped collect list as CollectFragment, from TimeBean rows and matching
 * AllCollectBean rows, but shown through a TimeAdapter2. No EventBus subscription is made and the
 * Unbinder is not kept. As a result, the list loads in onCreateView and again only when
 * getCollectData is called directly. The placeholder layout shows whenever no time has a collect.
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
import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.RecycleViewDivider;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @function: 收藏的Fragment
 */

public class CollectFragment2 extends BaseFragment {


    @BindView(R.id.collect_recy)
    RecyclerView collectRecy;
    @BindView(R.id.tu)
    ImageView tu;
    @BindView(R.id.tv_wu)
    TextView tvWu;
    /**
     * After every step of getCollectData its visibility is the opposite of collectRecy's.
     */
    @BindView(R.id.layout_wu)
    AutoRelativeLayout layoutWu;
    /**
     * Created in initView, which must run before getCollectData.
     */
    private TimeAdapter2 mTimeAdapter;
    /**
     * Becomes true once a time group yields an item, and then keeps the list visible for the rest
     * of the pass.
     */
    private boolean isCha = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_collect, null);

        // The returned Unbinder is discarded, so the bound fields stay set after the view is
        // destroyed.
        ButterKnife.bind(this, mView);

        initView();

        // Runs after binding and initView, since it uses the views and the adapter.
        getCollectData();//查询数据库的收藏页数据

        return mView;
    }

    private void initView() {

        collectRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        collectRecy.setItemAnimator(new DefaultItemAnimator());
        collectRecy.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
        collectRecy.setHasFixedSize(true);
        mTimeAdapter = new TimeAdapter2(getActivity());
        collectRecy.setAdapter(mTimeAdapter);
    }

    public void getCollectData() {

        // Unlike CollectFragment, the adapter is not cleared here. If a reload finds no collects,
        // the old rows stay in the adapter, hidden behind the placeholder.
        isCha = false;
        layoutWu.setVisibility(View.VISIBLE);
        collectRecy.setVisibility(View.GONE);

        try {
            // A DbException from the database or the queries below is caught at the end and only
            // logged.
            DbManager db = DBUtils.getDB();

            List<TimeBean> timeBeanList = db.findAll(TimeBean.class);//所有时间

            if (timeBeanList != null && timeBeanList.size() > 0) {

                List<CollectListBean> timeCollectlist = new ArrayList<>();

                for (int i = 0; i < timeBeanList.size(); i++) {

                    // Reverses findAll's order: with 4 rows, i = 0..3 reads indices 3, 2, 1, 0.
                    TimeBean timeBean = timeBeanList.get(timeBeanList.size() - i - 1);

                    //根据时间查找对应的，收藏表中是否有数据，如果有，把这个时间加到集合里面，然后根据时间去遍历收藏表里面的数据加进去，在把集合放到相应的集合里面
                    //得到一个对应的收藏集合
                    List<AllCollectBean> collectBeanList = db.selector(AllCollectBean.class).where("time", "=", timeBean.time).findAll();

                    // Each group is one exact time string; times without collects add no group.
                    if (collectBeanList != null && collectBeanList.size() > 0) {

                        Log.e("查询结果：", timeBean.time + "号收藏了" + collectBeanList.size() + "条记录");

                        CollectListBean timeColl = new CollectListBean();//定义最外层的参数

                        timeColl.setTime(timeBean.time);

                        List<CollectListBean.ListBean> collBeanList = new ArrayList<>();

                        for (int t = 0; t < collectBeanList.size(); t++) {

                            // Only flips inside a non-empty group, so empty times never show the
                            // list on their own.
                            isCha = true;

                            CollectListBean.ListBean collBean = new CollectListBean.ListBean();

                            AllCollectBean allcoll = collectBeanList.get(t);

                            collBean.setName(allcoll.name);
                            collBean.setDay(allcoll.time);
                            collBean.setUrl(allcoll.url);
                            // The database id is turned into a String for the list item.
                            collBean.setId(allcoll.id + "");

                            collBeanList.add(collBean);

                        }
                        timeColl.setList(collBeanList);
                        timeCollectlist.add(timeColl);

                        // The same list object is passed again after each new group, so the final
                        // call holds every group in reverse time-row order.
                        mTimeAdapter.setData(timeCollectlist);

                        if (isCha) {
                            layoutWu.setVisibility(View.GONE);
                            collectRecy.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Log.e("查询结果：", "没有找到" + timeBean.time + "号的收藏记录");

                        // Once an earlier group had items, an empty time keeps the list visible.
                        if (isCha) {
                            layoutWu.setVisibility(View.GONE);
                            collectRecy.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                //数据为空
                Log.e("查询结果：", "没有收藏记录");
                layoutWu.setVisibility(View.VISIBLE);
                collectRecy.setVisibility(View.GONE);

            }
        } catch (DbException e) {
            // Any views already switched before the failure keep their state.
            Log.e("查询结果：", "查询异常" + e.toString());
            e.printStackTrace();

        }
    }

}
