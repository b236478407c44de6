/*
 * Shows a paged list of game headlines in a RecyclerView inside a SpringView, and loads more pages
 * from the server when the user pulls up. onCreateView binds the views, init wires the pull
 * listeners, and the first page is posted through HttpCom with the handler field as the callback.
 * handleMessage parses each reply with Gson, appends it to mGameHeadData and calls setData, which
 * builds the adapter once and notifies it afterwards. The page field is shared by the load-more
 * listener and the handler, which steps it back when a reply cannot be parsed. An EventBus
 * subscription, held from onResume to onDestroy, scrolls the list back to the top on request.
 */
package com.example.mutualproject.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.example.mutualproject.adapter.GameHeadAdapter;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.bean.GameHeadBean;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.TouTiao;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.RecycleViewDivider;
import com.example.mutualproject.utils.Utils;
import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Observable;

/**
 * 游戏头条fragment
 */

public class GameHeadlineFragment extends BaseFragment {
    private static final String TAG = GameHeadlineFragment.class.getSimpleName();//log tag
    Unbinder unbinder;
    /**
     * Set in onCreateView by casting the host activity, so this fragment must be hosted by
     * MainActivity; setGameHeadData reads its lifecycleSubject and the adapter is built with it.
     */
    private MainActivity activity;
    @BindView(R.id.headline_recylerView)
    RecyclerView headlineRecylerView;
    @BindView(R.id.springView_head)
    SpringView springView;
    private MultiTypeAdapter mMultiTypeAdapter;

    /**
     * Holds every page received so far. Both the handler path and setGameHeadData append here and
     * then hand the full list to setData.
     */
    private List<GameHeadBean> mGameHeadData = new ArrayList<>();
 /**
  * Stores the argument bundle while the fragment is still being constructed, before any
  * FragmentManager holds it, which is when Android permits setArguments.
  */
 public GameHeadlineFragment() {
        Log.e(TAG,"-------- GameHeadlineFragment instance ------------");
        Bundle bundle = new Bundle();
        bundle.putInt("GameHeadlineFragment",1);
        setArguments(bundle);
    }

    /**
     * The constructor has already set a bundle; this replaces it with another that holds the same
     * key and value.
     */
    public static GameHeadlineFragment newInstance(){
        GameHeadlineFragment fragment = new GameHeadlineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("GameHeadlineFragment",1);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG,"-------- GameHeadlineFragment onCreateView ------------");
        //layout文件
        View view = inflater.inflate(R.layout.gamehead_fragment, null);
        // Binding must come before init, which uses springView, and before the load below, whose
        // reply ends up in headlineRecylerView.
        unbinder = ButterKnife.bind(this, view);
        activity= (MainActivity) getActivity();
        init();
        Map<String, String> map = new HashMap<>();
        // Requests the current page (1 on first creation) while no page is loaded; a view created
        // again shows the pages already loaded.
        map.put("p", ""+page);
        if (mGameHeadData.isEmpty()) {
            HttpCom.POST(handler, HttpCom.toutiao, map, false);
        } else {
            // The new view's RecyclerView has no adapter yet, so setData takes its first-call
            // branch and builds one over the list that was kept.
            setData(mGameHeadData);
        }
        return view;
    }


    private void init() {
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            // Pull-down does not reload anything: it only closes the refresh header after a 1000
            // ms delay.
            @Override public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            // The page number goes up before the request is posted, so with page 1 shown the
            // request asks for p=2; the handler decrements it again if that reply fails to parse.
            @Override public void onLoadmore() {
                page++;
                Map<String, String> map = new HashMap<>();
                map.put("p", ""+page);
                HttpCom.POST(handler, HttpCom.toutiao, map, false);
            }
        });
        springView.setFooter(new DefaultFooter(getActivity()));
    }

    /**
     * Loads page p through the HttpApi service rather than HttpCom, with the subscription tied to
     * the activity's lifecycleSubject. Both outcomes close the SpringView first; results are
     * appended to the same list and passed to setData, and errors are logged and shown with
     * Utils.TS.
     */
    public void setGameHeadData(int p) {
        HttpApi api = HttpApi.getInstance();
        Observable<HttpResult<List<GameHeadBean>>> observable = api.requestService.GameHeadData(p);
        api.toSubscribe(observable, new ProgressSubscriber<List<GameHeadBean>>() {
            @Override protected void _onNext(List<GameHeadBean> headlines) {
                springView.onFinishFreshAndLoad();
                mGameHeadData.addAll(headlines);
                setData(mGameHeadData);
            }

            @Override protected void _onError(String message) {
                springView.onFinishFreshAndLoad();
                Log.e(TAG, message);
                Utils.TS(message);
            }
        }, "toutiao", ActivityLifeCycleEvent.DESTROY, activity.lifecycleSubject, false, true);
    }

    /**
     * The first call sets a layout manager, the divider and an adapter over the whole list; later
     * calls only notify that adapter, so the list keeps its position.
     */
    private void setData(List<GameHeadBean> mGameHeadData) {
        Log.e(TAG, "--------------------");
        // The adapter holds this same list object, so appending to the list and notifying the
        // adapter is enough to show the new pages.
        if (headlineRecylerView.getAdapter() != null) {
            headlineRecylerView.getAdapter().notifyDataSetChanged();
            return;
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        headlineRecylerView.setLayoutManager(mLinearLayoutManager);
        headlineRecylerView.addItemDecoration(new RecycleViewDivider(Utils.app(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
        headlineRecylerView.setHasFixedSize(true);

      GameHeadAdapter mGameHeadAdapter=new GameHeadAdapter(activity,mGameHeadData);
       headlineRecylerView.setAdapter(mGameHeadAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because onResume runs every time the screen returns, and EventBus
        // rejects a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription that onResume started.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe
    public void shua(EvenBean bean) {
        if (bean.hua==3) {
            headlineRecylerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Page number of the latest request, starting at 1; onLoadmore increments it and a failed
     * parse in the handler decrements it.
     */
    public int page = 1;

    /**
     * A Handler built without a Looper uses the looper of the thread that creates the fragment, so
     * handleMessage runs there and can touch the views; HttpCom.POST replies through it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The pull header or footer is closed for every message, whatever its what code, so a
            // failed or unknown reply still stops the spinner.
            springView.onFinishFreshAndLoad();
            switch (msg.what) {
                // 正常返回
                case 1:
                    // Any failure here is logged, including a null obj or null data making addAll
                    // throw. Pages already loaded stay in the list, and the page number goes back so
                    // the next load-more asks for the failed page again.
                    try {
                        String s = msg.obj.toString();
                        Log.e("返回json", s);

                        Gson gson = new Gson();
                       TouTiao httpResult = gson.fromJson(s, TouTiao.class);
                        List<GameHeadBean> data = httpResult.getData();
                        mGameHeadData.addAll(data);
                        setData(mGameHeadData);
                    } catch (Exception e) {
                        Log.e("解析出错", "解析出错");
                        page--;
                    }
                    break;
            }
        }
    };
}
