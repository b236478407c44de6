/*
 * Shows a list of recommended games in a pull-to-refresh view, or an empty-state layout when the
 * server returns none. The first load posts through HttpCom with handler, which parses the JSON
 * reply into ShouYe. Pull-to-refresh instead uses HttpApi's observable request. Both paths end in
 * the same branch: clear and refill mRecommendData, then have setData build a fresh adapter over
 * it. The fragment registers for EventBus in onResume and unregisters in onDestroy; an event with
 * hua equal to 3 scrolls the list to the top.
 */
package com.example.mutualproject.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.adapter.RecommendAdapter;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.bean.FirstBean;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.PromoteInfoBean;
import com.example.mutualproject.bean.ShouYe;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.RecycleViewDivider;
import com.example.mutualproject.utils.Utils;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * A simple {@link Fragment} subclass.
 */
public class RecommendFragment extends BaseFragment {
    private final String TAG = RecommendFragment.class.getCanonicalName();
    @BindView(R.id.recommend_recyclerView)
    RecyclerView recommendRecyclerView;
    private RecommendAdapter mRecommendAdapter;//推荐游戏
    private MainActivity activity;

    @BindView(R.id.springView_recommend)
    SpringView springView;
    /**
     * Backing list shared by both load paths. It is cleared and refilled in place, and each new
     * RecommendAdapter is built over this same list object.
     */
    private List<FirstBean.RecommendBean> mRecommendData = new ArrayList<>();

    @BindView(R.id.wu_game)
    AutoRelativeLayout wuGame;
    Unbinder unbinder;


    /**
     * Puts the same argument bundle that newInstance sets, so a fragment made through either path
     * carries the "RecommendFragment" key with value 2.
     */
    public RecommendFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("RecommendFragment", 2);
        setArguments(bundle);
    }

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("RecommendFragment", 2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, and handed to HttpCom.POST
     * in onCreateView. what 1 carries the reply body in obj; what 2 only logs a failure and leaves
     * the views as they are.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Any exception while reading obj or parsing, such as a null ShouYe or data,
                    // lands in the catch and shows the empty-state layout, just as an empty list
                    // does.
                    try {
                        String s = msg.obj.toString();
                        Log.e("返回json", s);
                        Gson gson = new Gson();
                        ShouYe shouYe = gson.fromJson(s, ShouYe.class);
                        FirstBean data = shouYe.getData();
                        List<FirstBean.RecommendBean> recommend = data.getRecommend();

                        // A non-empty list hides wuGame and shows springView; a null or empty one
                        // does the reverse, so only one of the two is visible after a reply.
                        if (recommend != null && recommend.size() > 0) {
                            wuGame.setVisibility(View.GONE);
                            springView.setVisibility(View.VISIBLE);
                            mRecommendData.clear();
                            mRecommendData.addAll(recommend);
                            setData(mRecommendData);
                        } else {
                            wuGame.setVisibility(View.VISIBLE);
                            springView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("解析出错", "解析出错");
                        wuGame.setVisibility(View.VISIBLE);
                        springView.setVisibility(View.GONE);
                        break;
                    }

                    break;
                case 2:
                    Log.e("推荐游戏", "网络请求失败");
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();
        Map<String, String> params = new HashMap<>();
        params.put("promote_id", PromoteInfoBean.getInstance().getPromote_id());
        // The reply touches wuGame and springView through handler, so ButterKnife.bind must run
        // before this request is sent.
        HttpCom.POST(handler, HttpCom.shouye, params, false);

        init();
        return view;
    }

    public void init() {
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1 second and then starts setRecommendData. onFinishFreshAndLoad runs right
                // after the request is issued, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRecommendData();
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // Load-more fetches nothing; it only ends the footer animation after 1 second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
    }

    /***
     * 功能描述: 刷新数据
     **/
    public void setRecommendData() {
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<FirstBean>> observable = httpApi.requestService.NavigData(PromoteInfoBean
                .getInstance().getPromote_id());
        // The subscription is tied to activity.lifecycleSubject with the DESTROY event, so
        // activity must already be set in onCreateView when a refresh runs.
        httpApi.toSubscribe(observable, new ProgressSubscriber<FirstBean>() {
            @Override
            protected void _onNext(FirstBean firstBean) {
                List<FirstBean.RecommendBean> recommend = firstBean.getRecommend();
                if (recommend != null && recommend.size() > 0) {
                    wuGame.setVisibility(View.GONE);
                    springView.setVisibility(View.VISIBLE);
                    mRecommendData.clear();
                    mRecommendData.addAll(recommend);
                    setData(mRecommendData);
                } else {
                    wuGame.setVisibility(View.VISIBLE);
                    springView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, message);
                Utils.TS(message);
            }
        }, "tuijian", ActivityLifeCycleEvent.DESTROY, activity.lifecycleSubject, false, true);
    }

    /**
     * Runs after each successful load. Each call replaces the layout manager, animator and
     * adapter, but adds the divider only when no decoration exists, so repeated loads don't stack
     * dividers.
     */
    private void setData(List<FirstBean.RecommendBean> mRecommentList) {
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecommendAdapter = new RecommendAdapter(getActivity(), mRecommentList);
        if (recommendRecyclerView.getItemDecorationCount() == 0) recommendRecyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
        recommendRecyclerView.setAdapter(mRecommendAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void shua(EvenBean bean) {
        if (bean.hua == 3) {
            recommendRecyclerView.smoothScrollToPosition(0);
        }
    }
}
