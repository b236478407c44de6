/*
 * Shows the signed-in user's collected articles as a paged list, and opens an article's detail
 * screen when a row is tapped. Each Resume requests the page held in limit, and pulling up the
 * footer increments limit before requesting again, so the page number only grows while the
 * activity lives. The ProgressSubscriber callbacks append results to listCollect, hand the page to
 * the adapter, switch between the list and the error layout, and end the spring view's loading
 * state.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.adapter.UserCenterMyCollectAdapter;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.UserCentermyCollectBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class UserCenterMyCollectActivity extends BaseActivity1 {

    private String TAG = "UserCenterMyCollectActivity";
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.rl_bar)
    AutoRelativeLayout rlBar;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_yejian)
    View imgYejian;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.ll_error)
    AutoLinearLayout llError;

    /**
     * Collects every non-empty page received; its size decides whether an empty reply means
     * nothing is collected or no more pages exist.
     */
    private List<UserCentermyCollectBean > listCollect = new ArrayList<>();
    private UserCenterMyCollectAdapter collectAdapter = new UserCenterMyCollectAdapter(this);

    /**
     * Page number sent as "p"; it starts at 1, so the first Resume asks for page 1 and one
     * load-more makes the next request p=2.
     */
    public int limit = 1;

    @Override
    public void initview() {
        setContentView(R.layout.activity_usercenter_mycollect);
        ButterKnife.bind(this);
        rlBar.setBackgroundResource(R.color.color9aaafe);
        tvTitle.setText("我的收藏");

        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setFooter(new DefaultFooter(this));

        listView.setAdapter(collectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserCenterMyCollectActivity.this,InformationDetailActivity.class);
                // The article id is read from the adapter's own list, so position indexes whatever
                // the adapter currently holds rather than listCollect.
                intent.putExtra("news_id",collectAdapter.getListCollect().get(position).getArticle_id());
                startActivity(intent);
            }
        });
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadmore() {
            // Incremented before the request so getMyCollect sends the next page number.
            limit++;
            getMyCollect();
        }
    };


    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void getMyCollect() {
        HashMap<String, String> map = new HashMap<>();
        // The token comes from shared preferences and the page number is sent as a decimal string.
        map.put("token", SharedPreferencesUtility.getUserToken(this));
        map.put("p", limit + "");
        getMyCollectList(map);
    }

    private void getMyCollectList(Map<String, String> map) {
        final HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<List<UserCentermyCollectBean>>> observable = httpApi.requestService.UserCenterMyCollectList(map);
        httpApi.toSubscribe(observable, new ProgressSubscriber<List<UserCentermyCollectBean>>() {
            @Override
            protected void _onNext(List<UserCentermyCollectBean> bean) {
                // A non-empty page shows the list again and hides the error layout, which an
                // earlier empty reply may have shown.
                if (bean!=null&& bean.size()>0){
                    springView.setVisibility(View.VISIBLE);
                    llError.setVisibility(View.GONE);
                    listCollect.addAll(bean);
                    // The adapter is given only this page, while listCollect keeps all pages
                    // received so far.
                    collectAdapter.setListCollect(bean);
                }else {
                    // A null or empty reply with nothing collected yet replaces the list with the
                    // error layout; after at least one page it only shows an end-of-list toast.
                    if (listCollect.size()==0){
                        springView.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }else {
                        Utils.TS("已经到底了~");
                    }
                }
                // Reached on every success path and repeated in _onError, so the footer's loading
                // indicator stops whether or not data arrived.
                springView.onFinishFreshAndLoad();
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "获取个人中心-我的收藏错误详情:" + message);
                springView.onFinishFreshAndLoad();
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    @Override
    public void Resume() {
        super.Resume();
        // Runs on every Resume, including returns from the detail screen, so the current value of
        // limit is requested again each time.
        getMyCollect();
        // A true stored flag shows the night overlay view and false hides it.
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }
}
