/*
 * Lists the logged-in user's games one page at a time. The first page is requested as soon as the
 * view is built. Each pull at the bottom of the list requests the next page, and the results are
 * appended to games and passed to the adapter. An empty first page or a failed first page replaces
 * the list with the error view. Tapping a row opens GameDetailActivity with that game's id and
 * name.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.adapter.MyGameAdapter;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.MyGameBean;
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

public class MyGameActivity extends BaseActivity1 {

    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.list_game)
    ListView listGame;
    @BindView(R.id.img_yejian)
    View imgYejian;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.ll_error)
    AutoLinearLayout llError;

    private String TAG = "MyGameActivity";
    /**
     * The adapter keeps the list given to setGameBean. The item-click handler reads rows back from
     * it by position.
     */
    private MyGameAdapter myAdapter = new MyGameAdapter(this);
    /**
     * Holds every page loaded so far. Its size tells a first load (0) from a load-more in _onNext
     * and _onError.
     */
    private List<MyGameBean> games = new ArrayList<>();
    /**
     * The page number sent as "p". It starts at 1, and onLoadmore raises it by one before each
     * request; a failed load-more lowers it again.
     */
    private int page = 1;

    @Override
    public void initview() {
        setContentView(R.layout.activity_mygame);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setFooter(new DefaultFooter(this));
        listGame.setAdapter(myAdapter);
        listGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyGameActivity.this,GameDetailActivity.class);
                // The tapped position indexes the adapter's list, which is the same accumulated
                // games list.
                intent.putExtra("game_id",myAdapter.getGameBean().get(position).getGame_id());
                intent.putExtra("game_name",myAdapter.getGameBean().get(position).getGame_name());
                startActivity(intent);
            }
        });
        getMyGame();
    }

    /**
     * Sends the token and the current page. For example, after two pulls the request carries p =
     * "3".
     */
    private void getMyGame() {
        HashMap<String,String> map = new HashMap<>();
        map.put("token",SharedPreferencesUtility.getUserToken(this));
        map.put("p",""+page);
        getMyGames(map);
    }

    private void getMyGames(Map<String,String > map){
        HttpApi api = HttpApi.getInstance();
        Observable<HttpResult<List<MyGameBean>>> observable = api.requestService.MyGameList(map);
        api.toSubscribe(observable, new ProgressSubscriber<List<MyGameBean>>() {
            @Override
            protected void _onNext(List<MyGameBean> bean) {
                // A non-empty page is appended, never replaced, and the whole list is handed to
                // the adapter again.
                if(bean!=null&&bean.size()>0) {
                    springView.setVisibility(View.VISIBLE);
                    llError.setVisibility(View.GONE);
                    games.addAll(bean);
                    myAdapter.setGameBean(games);
                    springView.onFinishFreshAndLoad();
                }else
                    if(games.size()==0){
                        springView.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }else{
                        Utils.TS("已经到底了~");
                        springView.onFinishFreshAndLoad();
                    }
            }

            @Override
            protected void _onError(String message) {
                // A failed first page shows the error view; a failed load-more gives its page
                // number back and ends the footer's loading state, so the next pull asks again.
                Utils.TS(message);
                if (games.size() == 0) {
                    springView.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    page--;
                    springView.onFinishFreshAndLoad();
                }
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    @OnClick({R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (SharedPreferencesUtility.getDayOrNight())
            imgYejian.setVisibility(View.VISIBLE);
        else
            imgYejian.setVisibility(View.GONE);
    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {

        @Override
        public void onRefresh() {
        }

        // The page number is raised before the request is built, so getMyGame sends the next page.
        @Override
        public void onLoadmore() {
            page++;
            getMyGame();
        }
    };
}
