/*
 * Runs the browser's home screen. When the base browser hands over the home layout through
 * refashHomeView, it wires a five-column shortcut grid, a weather header and a two-page news
 * pager. After storage permission is granted it shows the cached weather, requests fresh weather
 * and version data over HTTP, and loads the shortcut tabs. The two Handlers receive those replies,
 * parse them with Gson, save one database row each and update the views. Scanned QR codes and
 * shortcut taps both end in showGameUrl, which passes the URL to the browser's updateAlbum.
 */
package com.example.mutualproject.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.adapter.ContentFragmentAdapter;
import com.example.mutualproject.adapter.ImagePickerAdapter;
import com.example.mutualproject.bean.BanBen;
import com.example.mutualproject.bean.NetVersionBean;
import com.example.mutualproject.bean.PromoteInfoBean;
import com.example.mutualproject.bean.TiaNqi;
import com.example.mutualproject.bean.VersionBean;
import com.example.mutualproject.bean.WeatherBean;
import com.example.mutualproject.fragment.GameHeadlineFragment;
import com.example.mutualproject.fragment.RecommendFragment;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.model.FloatModel;
import com.example.mutualproject.model.HometabModel;
import com.example.mutualproject.model.ShareModel;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.VersionPopupWindow;
import com.example.mutualproject.zing.QRCodeActivity;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.xigu.browserdemo.HomeViewConfig;

import io.github.mthli.Ninja.Activity.BrowserActivity;
import io.github.mthli.Ninja.View.NinjaRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MainActivity extends BrowserActivity implements HomeViewConfig, ImagePickerAdapter.GameUrlEvent, HometabModel.HometabEvent {
    private final String TAG = MainActivity.class.getCanonicalName();

    /**
     * Set to this in initview and used as the Context for the intents built in viewClick.
     */
    private MainActivity instance;
    /**
     * Becomes true when editHometab is called; onKeyDown clears it on the next back press.
     */
    private Boolean isEditTab = false;
    private ImagePickerAdapter imagePickerAdapter;

    private HometabModel hometabModel;
    /**
     * refashHomeView resets this to false on each rebuild, and versionHandler sets it to true once
     * a version reply parses. doNext asks for the version only while it is false.
     */
    private Boolean isCheckVersion;

    private static final int GET_WEARTHER_SUCCESS = 1;
    private static final int GET_WEARTHER_FAIL = 2;

    /**
     * Request code for QRCodeActivity, matched again in onActivityResult. It shares the value 1
     * with GET_WEARTHER_SUCCESS, but one is a Message code and the other an activity request code,
     * so they never meet.
     */
    private static final int SCAN_REQUEST_CODE = 1; //请求扫描码
    private ViewPager mViewPager;//内容区
    private TabLayout mTabLayout;

    /**
     * Built in initViewData as headline then recommend, which fixes the tab order. Both adapter
     * branches in weatherHandler share this list.
     */
    private List<Fragment> fragments;
    private String[] storagePermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The weather last shown by refreshWeather. The iv_weather click reads its ad URL from here,
     * and it stays null until some weather has been shown.
     */
    private WeatherBean weatherBean;

    RelativeLayout mMainLayout;
    LinearLayout mainView;
    NestedScrollView newsViewHeaderLayout;

    /**
     * Receives the weather POST sent by initWeather. A reply that parses gives tabs and pager an
     * adapter titled from it; a failed or unparsable reply falls through to GET_WEARTHER_FAIL,
     * which gives them an untitled one if they have none yet, so the news still shows.
     */
    @SuppressLint("HandlerLeak")
    Handler weatherHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case GET_WEARTHER_SUCCESS:
                    try {
                        String s = msg.obj.toString();
                        Log.e("返回json",s);
                        Gson gson = new Gson();
                        TiaNqi tiaNqi = gson.fromJson(s,TiaNqi.class);
                        WeatherBean mData = tiaNqi.getData();

                        // The parsed fields go into a fresh bean so that the stored row carries
                        // the fixed key set next, not whatever id the reply held.
                        WeatherBean weatherBean = new WeatherBean();
                        // Key 3 makes saveOrUpdate overwrite one single cached row each time.
                        // getWeather reads back the same key.
                        weatherBean.id = 3;
                        weatherBean.setCity(mData.getCity());
                        weatherBean.setText(mData.getText());
                        weatherBean.setCode(mData.getCode());
                        weatherBean.setTemperature(mData.getTemperature());
                        weatherBean.setPm25(mData.getPm25());
                        weatherBean.setQlty(mData.getQlty());
                        weatherBean.setAdv_url(mData.getAdv_url());
                        weatherBean.setAdv_pic(mData.getAdv_pic());

                        //保存天气信息
                        DbManager db = DBUtils.getDB();
                        try {
                            db.saveOrUpdate(weatherBean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Each successful reply builds a new adapter titled from mData and
                        // replaces any adapter set earlier.
                        ContentFragmentAdapter newsViewAdapter = new ContentFragmentAdapter(fragments,getSupportFragmentManager(),mData);
                        mViewPager.setAdapter(newsViewAdapter);
                        mTabLayout.setupWithViewPager(mViewPager);

                        //显示天气
                        refreshWeather(weatherBean);
                        break;
                    }catch (Exception e){
                        Log.e("解析出错","解析出错");
                    }
                case GET_WEARTHER_FAIL:
                    if (mViewPager.getAdapter() == null) {
                        mViewPager.setAdapter(new ContentFragmentAdapter(fragments, getSupportFragmentManager(), new WeatherBean()));
                        mTabLayout.setupWithViewPager(mViewPager);
                    }
                    break;
            }
        };
    };
    private VersionPopupWindow versionPopupWindow;

    /**
     * Receives the reply to setVersion. On what 1 it parses BanBen, marks the check done and
     * caches the result as row 2. It shows the update popup only when Utils.verison_update accepts
     * the fetched version number. A parse error is only logged, and what 2 does nothing.
     */
    @SuppressLint("HandlerLeak")
    Handler versionHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        String s = msg.obj.toString();
                        Log.e("返回json",s);
                        Gson gson = new Gson();
                        BanBen banBen = gson.fromJson(s,BanBen.class);
                        NetVersionBean mData = banBen.getData();

                        isCheckVersion = true;
                        VersionBean version = new VersionBean();
                        version.browser_name = mData.getBrowser_version_hao();
                        version.download = mData.getUrl();
                        version.version = mData.getVersion_hao();
                        version.version_name = mData.getVersion_name();
                        // The fixed key 2 keeps a single cached version row that each reply
                        // overwrites.
                        version.id = 2;
                        version.is_force = mData.getForce_update();

                        DbManager db = DBUtils.getDB();
                        try {
                            db.saveOrUpdate(version);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        if (Utils.verison_update(version.version)) {
                            versionPopupWindow = new VersionPopupWindow(MainActivity.this, R.style.MyDialogStyleBottom);
                            versionPopupWindow.show();
                        }
                    }catch (Exception e){
                        Log.e("解析出错","解析出错");
                    }
                    break;
                case 2:

                    break;
            }
        };
    };

    /**
     * Runs once per home rebuild from refashHomeView. Fragments, tab layout and pager must be
     * found before any reply can reach weatherHandler, which is why initViewData comes first. The
     * AddObserver call here pairs with DeleteObserver in onDestroy.
     */
    public void initview(NinjaRelativeLayout curLayout) {
        // 获取系统权限之后加载数据
        instance = this;
        isEditTab = false;
        Utils.AddObserver(this);
        initViewData(curLayout);
        // Storage permission is requested at runtime only from API 23 on. Below that, doNext runs
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    doNext();
                }
                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    Utils.TS("未获得授权");
                    // Refusing the permission closes the activity, so none of the home data is
                    // loaded.
                    finish();
                }
            }, storagePermission);
        } else
            doNext();
    }



    /**
     * The cached weather is shown first so the header is filled before the network reply arrives.
     * The version request is skipped once a version reply has parsed since the last rebuild.
     */
    private void doNext() {
        getWeather();
        initWeather();
        hometabModel.initHometabData(this);
        if (!isCheckVersion)
            setVersion();
    }

    /**
     * Reads cached row 3. If the row is missing, for example on a first run, this is only logged
     * and the header stays empty until weatherHandler calls refreshWeather.
     */
    private void getWeather(){
        //读取天气信息
        DbManager db = DBUtils.getDB();
        try {
            WeatherBean bean = db.findById(WeatherBean.class, 3);
            if(bean != null)
                refreshWeather(bean);
            else
                Log.e(TAG,"bean 为空");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header views from bean and keeps it in weatherBean for the image click.
     */
    private void refreshWeather(WeatherBean bean){
        weatherBean = bean;
        wendu.setText(""+bean.getTemperature());
        pmNumber.setText("PM: "+bean.getPm25());
        btnCity.setText(""+bean.getCity());
        weater.setText(""+bean.getText());

        String quality = bean.getQlty();
        if (!TextUtils.isEmpty(quality)) {
            // A one-character quality such as "X" is shown as "空气X", while longer values are shown
            // as they are. An empty quality leaves ktext unchanged.
            if(quality.length()==1){
                ktext.setText("空气"+bean.getQlty());
            }else{
                ktext.setText(""+bean.getQlty());
            }
        }
        // The header image becomes a clickable ad only when both the picture and the link are
        // non-empty. Otherwise getCode() is given to Glide and clicks are disabled.
        if(!TextUtils.isEmpty(bean.getAdv_pic())&&!TextUtils.isEmpty(bean.getAdv_url())){
            ivWeather.setEnabled(true);
            Glide.with(this).load(bean.getAdv_pic()).into(ivWeather);
        }else{
            ivWeather.setEnabled(false);
            Glide.with(this).load(bean.getCode()).into(ivWeather);
        }
    }

    private void initWeather() {
        Map<String,String> map = new HashMap<>();
        map.put("promote_id",PromoteInfoBean.getInstance().getPromote_id());
        // The reply arrives on weatherHandler, whose cases are GET_WEARTHER_SUCCESS and
        // GET_WEARTHER_FAIL.
        HttpCom.POST(weatherHandler, HttpCom.tianqi, map,false);
    }


    /**
     * viewConfig is assigned before super.onCreate so it already holds this activity while the
     * base onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewConfig = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the base browser the home layout resource to inflate.
     */
    @Override
    public void setLayoutId() {
        homeViewId = R.layout.activity_main;
    }

    private NinjaRelativeLayout ninjaRelativeLayout;

    /**
     * Returns the layout last accepted by refashHomeView. It is null until the first one finishes,
     * and also while initview is still running inside it.
     */
    @Override
    public NinjaRelativeLayout getLayoutId() {
        return ninjaRelativeLayout;
    }

    /**
     * Rebuilds only on the first call or when hasDarkModel is true. Any other call keeps the
     * existing grid, listeners and data. ninjaRelativeLayout is stored after initview, so a
     * failure before that leaves it null and the next call tries again.
     */
    @Override
    public void refashHomeView(NinjaRelativeLayout layout, boolean hasDarkModel) {
        if (ninjaRelativeLayout == null || hasDarkModel) {
            isCheckVersion = false;
            hometabModel = HometabModel.instance();
            hometabModel.setHometabEvent(this);
            RecyclerView listItemGridRecyclerview = layout.findViewById(R.id.list_item_grid_recyclerview);
            GridLayoutManager   gridLayoutManager = new GridLayoutManager(this, 5);
            gridLayoutManager.setAutoMeasureEnabled(true);
            listItemGridRecyclerview.setLayoutManager(gridLayoutManager);
            listItemGridRecyclerview.setHasFixedSize(true);
            imagePickerAdapter = new ImagePickerAdapter(this, 1000, this);
            listItemGridRecyclerview.setAdapter(imagePickerAdapter);
            mSosoZing.setOnClickListener(viewClick);
            ivWeather.setOnClickListener(viewClick);
            initview(layout);
            ninjaRelativeLayout = layout;
        }
    }

    /**
     * Only URLs marked as home are routed through showGameUrl; all others are ignored.
     */
    @Override
    public void setUrl(boolean isHome, String url){
        if(isHome)
            showGameUrl(url);
    }

    /**
     * Starts the third-party share for a logged-in user, judged by
     * SharedPreferencesUtility.getState; otherwise it opens LoginActivity first.
     */
    View.OnClickListener shareClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            //登录分享.
            boolean state = SharedPreferencesUtility.getState(MainActivity.this);
            if (state) {
                ShareModel shareModel = new ShareModel(MainActivity.this);
                shareModel.getThirdShare(MainActivity.this, lifecycleSubject);
            } else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        }
    };




    /**
     * Shared click handler for the scan button and the weather image, told apart by view id.
     */
    public View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.main_omnibox_refresh:
                    // From API 21 on, the camera permission is requested before the scanner opens,
                    // and a refusal only shows a toast. Below API 21 the scanner opens directly.
                    if (Build.VERSION.SDK_INT >= 21) {
                        PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permissions) {
                                Intent QRintent = new Intent();
                                QRintent.setClass(instance, QRCodeActivity.class);
                                startActivityForResult(QRintent, SCAN_REQUEST_CODE);
                            }
                            @Override
                            public void permissionDenied(@NonNull String[] permissions) {
                                Utils.TS("未获得授权");
                            }
                        }, Manifest.permission.CAMERA);
                    } else {
                        Intent QRintent = new Intent();
                        QRintent.setClass(instance, QRCodeActivity.class);
                        startActivityForResult(QRintent, SCAN_REQUEST_CODE);
                    }
                    break;

                case R.id.iv_weather:
                    // Opens the ad page only when weather has been shown and its ad URL is
                    // non-empty. Otherwise the tap does nothing.
                    if(weatherBean!=null&&weatherBean.getAdv_url()!=null&&!weatherBean.getAdv_url().equals("")){
                        Intent webViewIntent = new Intent(instance, WebViewActivity.class);
                        webViewIntent.putExtra("url",weatherBean.getAdv_url());
                        startActivity(webViewIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The pager gets no adapter here. weatherHandler sets one on either a success or a failure, so
     * the news appears only after the weather request answers.
     */
    private void initViewData(NinjaRelativeLayout curLayout) {
        fragments = new ArrayList<>();
        fragments.add(new GameHeadlineFragment());
        fragments.add(new RecommendFragment());
        mTabLayout = curLayout.findViewById(R.id.news_view_tab_layout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager = curLayout.findViewById(R.id.news_view_content_layout);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The floating widget runs only while the activity is in the foreground. onPause, onStop
        // and onDestroy each stop it.
        FloatModel.getInstance().startFloating(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.DeleteObserver(this);
        FloatModel.getInstance().stopFloating(this);
    }

    /**
     * Sends no parameters. The reply arrives on versionHandler.
     */
    public void setVersion() {
        HttpCom.POST(versionHandler, HttpCom.banben, null,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        FloatModel.getInstance().stopFloating(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatModel.getInstance().stopFloating(this);
    }

    //点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the shortcut grid is in edit mode, back leaves delete mode and consumes the key
        // instead of navigating.
        boolean returnInfo = false;
        if (isEditTab) {
            isEditTab = false;
            imagePickerAdapter.setDel(false);
            returnInfo = true;
        } else {
            returnInfo = super.onKeyDown(keyCode, event);
        }
        return returnInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                // The scanned text is read from the "codedContent" extra only on RESULT_OK. A
                // cancelled scan does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    String content = data.getStringExtra("codedContent");
                    Log.e("扫描结果",content);
                    showGameUrl(content);
                }
                break;
            // Request code 3 (LoadActivity) redraws the grid only when HometabModel reports a change.
            case 3:
                if (HometabModel.instance().isUpdate)
                    imagePickerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("权限","权限权限权限权限权限权限权限权限");
    }


    /**
     * The argument is ignored, and this activity finishes itself.
     */
    public void AppExit(MainActivity activity) {
        finish();
    }


    /**
     * Every scanned or tapped URL goes through here to the browser's updateAlbum.
     */
    @Override
    public void showGameUrl(String url) {
        Log.e(TAG,"url:"+url);
        updateAlbum(url);
    }

    /**
     * Turns on the edit mode that the next back press cancels.
     */
    @Override
    public void editHometab() {
        isEditTab = true;
    }

    /**
     * Once the model has loaded its tabs, the user's own tabs are added to it.
     */
    @Override
    public void initFinish() {
        hometabModel.addUserHometab();
    }

    /**
     * Redraws the grid after the model adds user tabs.
     */
    @Override
    public void addUserTab() {
       imagePickerAdapter.notifyDataSetChanged();
    }
}
