/*
 * Shows collected items grouped by time in a RecyclerView. It reads every TimeBean row and, for
 * each one, the AllCollectBean rows whose time matches. onCreateView binds the views, builds the
 * list with a TimeAdapter, and loads the data; getCollectData can run again later to reload. From
 * onResume until onDestroyView the fragment is subscribed on EventBus, and EvenBean.Collshow codes
 * toggle delete icons, select all or none, or reload. When no time has any collect, a placeholder
 * layout replaces the list.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.HisOrCollActivity;
import com.example.mutualproject.adapter.TimeAdapter;
import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.EvenBean;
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

/**
 * @function: 收藏的Fragment
 */

public class CollectFragment extends BaseFragment {


    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it, which nulls the bound view
     * fields.
     */
    Unbinder unbinder;
    @BindView(R.id.collect_recy)
    RecyclerView collectRecy;
    @BindView(R.id.layout_wu)
    AutoRelativeLayout layoutWu;
    /**
     * Created in initView; getCollectData, ShowOrHid and getListData all dereference it, so
     * initView must run first.
     */
    private TimeAdapter mTimeAdapter;
    private HisOrCollActivity hisOrCollActivity;
    /**
     * Turns true once any time group has at least one collect, and from then on decides that the
     * list replaces the placeholder.
     */
    private boolean isCha=false;

    /**
     * 得到 Fragment 实例
     *
     * @return
     */
    public static CollectFragment newInstance() {
        CollectFragment fragment = new CollectFragment();
        Bundle b = new Bundle();
        b.putInt("CollectFragment", 0);
        fragment.setArguments(b);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout params of fragment_collect are not
        // resolved against the container.
        View mView = inflater.inflate(R.layout.fragment_collect, null);

        // The cast throws ClassCastException if the host activity is not a HisOrCollActivity.
        hisOrCollActivity = (HisOrCollActivity) getActivity();

        // Binding must come before initView, which uses collectRecy and layoutWu.
        unbinder = ButterKnife.bind(this, mView);

        initView();

        // Runs after initView, so mTimeAdapter already exists.
        getCollectData();//查询数据库的收藏页数据

        return mView;
    }

    private void initView() {

        collectRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        collectRecy.setItemAnimator(new DefaultItemAnimator());
        // Draws separators between rows using the divider_mileage drawable.
        collectRecy.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout on updates.
        collectRecy.setHasFixedSize(true);
        mTimeAdapter = new TimeAdapter(getActivity());
        collectRecy.setAdapter(mTimeAdapter);
    }

    //先通过recycleview加载布局，需要获取数据库中的数据，
    // 先查找所有的id，对应到收藏里面找相应的时间，
    // 先得到分组标题的数据，再次遍历去找对应的时间加载到列表中
    // 得到的数据结构应该为
    //{{"time":"1","Collectlist":[{"name":"精彩网站1","url":"www.site.example","time":"1"},...]}}

    public void getCollectData() {

        // Resets to the empty placeholder and an empty adapter. Only a time that has at least one
        // collect switches the list on.
        isCha=false;
        layoutWu.setVisibility(View.VISIBLE);
        collectRecy.setVisibility(View.GONE);
        // Clearing the adapter first means a reload that finds no collects leaves no old rows
        // behind.
        mTimeAdapter.setData(new ArrayList<CollectListBean>());

        try {
            // Any DbException from here or from the queries below goes to the catch. If it happens
            // before a non-empty group, the placeholder set above stays showing.
            DbManager db = DBUtils.getDB();

            List<TimeBean> timeBeanList = db.findAll(TimeBean.class);//所有时间

            if (timeBeanList != null && timeBeanList.size() > 0) {

                List<CollectListBean> timeCollectlist = new ArrayList<>();

                // Walks the times in reverse of findAll's order. With 3 rows, i = 0, 1, 2 reads
                // indices 2, 1, 0, so the last row returned becomes the first group.
                for (int i = 0; i < timeBeanList.size(); i++) {

                    TimeBean timeBean = timeBeanList.get(timeBeanList.size() - i - 1);

                    //根据时间查找对应的，收藏表中是否有数据，如果有，把这个时间加到集合里面，然后根据时间去遍历收藏表里面的数据加进去，在把集合放到相应的集合里面
                    //得到一个对应的收藏集合
                    List<AllCollectBean> collectBeanList = db.selector(AllCollectBean.class).where("time", "=", timeBean.time).findAll();

                    // The query matched the time column by exact string equality. Times with no
                    // matching collects are skipped, so they never appear as empty groups.
                    if (collectBeanList != null && collectBeanList.size() > 0) {

                        Log.e("查询结果：", timeBean.time + "号收藏了" + collectBeanList.size() + "条记录");

                        CollectListBean timeColl = new CollectListBean();//定义最外层的参数

                        timeColl.setTime(timeBean.time);

                        List<CollectListBean.ListBean> collBeanList = new ArrayList<>();

                        for (int t = 0; t < collectBeanList.size(); t++) {

                            // Set inside the inner loop, so it only becomes true when a group
                            // really has items.
                            isCha=true;

                            CollectListBean.ListBean collBean = new CollectListBean.ListBean();

                            AllCollectBean allcoll = collectBeanList.get(t);

                            collBean.setName(allcoll.name);
                            collBean.setDay(allcoll.time);
                            collBean.setUrl(allcoll.url);
                            // The numeric database id is stored as a String in the list item.
                            collBean.setId(allcoll.id + "");

                            collBeanList.add(collBean);

                        }
                        timeColl.setList(collBeanList);
                        timeCollectlist.add(timeColl);

                        // setData is passed the same growing list after each added group, so the
                        // adapter ends up with all of them. For example, times A (2 items), B
                        // (none) and C (1 item) are visited as C, B, A and yield groups C and A.
                        mTimeAdapter.setData(timeCollectlist);

                        // Always true in this branch, because the inner loop ran at least once.
                        if (isCha){
                            layoutWu.setVisibility(View.GONE);
                            collectRecy.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Log.e("查询结果：", "没有找到" + timeBean.time + "号的收藏记录");

                        // If an earlier time already had collects, the list stays showing.
                        // Otherwise the placeholder from the reset remains.
                        if (isCha){
                            layoutWu.setVisibility(View.GONE);
                            collectRecy.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                //数据为空
                Log.e("查询结果：", "没有收藏记录");
                // Repeats the reset state for the case where the time table is empty or null.
                layoutWu.setVisibility(View.VISIBLE);
                collectRecy.setVisibility(View.GONE);

            }
        } catch (DbException e) {
            // The error is only logged, and the views keep whatever visibility they had when it
            // was thrown.
            Log.e("查询结果：", "查询异常" + e.toString());
            e.printStackTrace();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard matters because onResume can run again after a pause while still registered.
        // Unregistering only happens in onDestroyView, and registering twice would make EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    //这里来控制显示隐藏删除按钮
    @Subscribe
    public void ShowOrHid(EvenBean evenbean) {
        // Codes 4, 5, 8, 9 and 10 are handled. Any other value, including the 0 of a fresh
        // EvenBean, does nothing.
        switch (evenbean.Collshow) {
            case 4:   //隐藏删除图标
                mTimeAdapter.HidDelete();
                break;
            case 5:    //显示删除图标
                mTimeAdapter.ShowDelete();
                break;
            case 9:    //全选
                mTimeAdapter.AllXuan(true);

                break;
            case 10:    //反选
                mTimeAdapter.AllXuan(false);
                break;
            case 8:     //加载页面
                // Rebuilds every group from the database and resets the placeholder and list
                // visibility.
                getCollectData();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so a later reload event would fail on them;
        // unregistering here stops those events. A second unbind throws IllegalStateException.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delegates to the adapter, so it is only valid after onCreateView has run initView.
     */
    public ArrayList<CollectListBean.ListBean> getListData() {

        return mTimeAdapter.getListData();
    }
}
