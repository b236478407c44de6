/*
 * Shows the page named by the "url" extra in a WebView that loads every followed link itself, with
 * a bottom popup menu over it. initview() sets the layout and binds views before initView() reads
 * them and wires the listeners. A button in the menu bar toggles the popup. The popup's key flag
 * records its state, and true means closed. The popup reports animation values through
 * AnimatorListener, and the activity turns them into margins on mainView. The collect item in the
 * popup sends a bookmark request through HttpApi and reports the outcome in a toast.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mutualproject.R;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.AddCollectBean;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.views.AnimatorListener;
import com.example.mutualproject.views.BottomPopupWindowView;
import com.tencent.smtt.sdk.ValueCallback;

import rx.Observable;

public class PickerActivity extends BaseActivity1 implements AnimatorListener, View.OnClickListener {

    @BindView(R.id.web_picker)
    WebView webPicker;
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    @BindView(R.id.main_view)
    LinearLayout mainView;

    private BottomPopupWindowView bottomPopupWindowView;
    private View bottomView;
    private View contentView;
    /**
     * Holds this activity so the anonymous subscriber below can pass it as a Context for its
     * toasts.
     */
    private PickerActivity instance;
    private String url;
    private final String TAG = PickerActivity.class.getCanonicalName();

    @Override
    public void initview() {
        // The content view must be set before ButterKnife.bind, or the bound views would not exist
        // yet.
        setContentView(R.layout.activty_picker);
        instance = this;
        ButterKnife.bind(instance);
        initView();
    }

    private void initView() {
        url = getIntent().getStringExtra("url");
        Log.i(TAG,"url1234===="+url);
        webPicker.loadUrl(url);
        // Returning true after loading the link in the same view keeps navigation inside this
        // WebView instead of handing it to another app.
        webPicker.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Inflated with a null parent, so the root's XML layout params are not applied. This view
        // becomes the popup's base bar holding btnMore.
        bottomView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        bottomView.findViewById(R.id.btnMore).setOnClickListener(this);

        bottomPopupWindowView = findViewById(R.id.bottom_popup);
        bottomPopupWindowView.setOnClickListener(instance);

        bottomPopupWindowView.setBaseView(bottomView);
        // Starts in the closed state; onClick flips this flag on each btnMore tap.
        bottomPopupWindowView.setKey(true);


        // Popup body. All six items below route to onClick, where only btnMore and add_collect
        // have cases and the rest reach default.
        contentView = LayoutInflater.from(this).inflate(R.layout.fragment_bottom, null);
        bottomPopupWindowView.setContextView(contentView);

        contentView.findViewById(R.id.add_collect).setOnClickListener(this);
        contentView.findViewById(R.id.night).setOnClickListener(this);
        contentView.findViewById(R.id.myself_name).setOnClickListener(this);
        contentView.findViewById(R.id.collect_history).setOnClickListener(this);
        contentView.findViewById(R.id.setup).setOnClickListener(this);
        contentView.findViewById(R.id.load).setOnClickListener(this);

        bottomPopupWindowView.setAnimatorListener(this);

    }


    // 打开文件选择器
    private void openFileChooseProcess() {
        // Any openable file of any type. The choice comes back to onActivityResult with request
        // code 0.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "test"), 0);
    }


    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity itself goes down. The null check covers the
        // case where binding never ran.
        if (webPicker != null) {
            webPicker.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnMore:
                // True means the popup is closed, so the tap opens it and clears the flag. The
                // else branch closes it and sets the flag again.
                if (bottomPopupWindowView.isKey()) {
                    bottomPopupWindowView.setKey(false);//打开底部菜单
                    bottomPopupWindowView.showPopouView();
                } else if (!bottomPopupWindowView.isKey()) {
                    bottomPopupWindowView.setKey(true);//关闭底部菜单
                    bottomPopupWindowView.disMissPopupView();
                }
                break;

            case R.id.add_collect:
                addCollect();
                break;

                default:
                    break;


        }
    }

    @Override
    public void startValue(int value) {
        // Insets the sides 10 pixels more than top and bottom. For example, value 30 gives margins
        // 20, 30, 20, 30.
        setMargins(mainView,value-10,value,value-10,value);
    }

    @Override
    public void endValue(int value) {
        // Once the animation ends, all four margins match, so value 30 gives 30 on every side.
        setMargins(mainView,value,value,value,value);
    }

    /**
     * Does nothing when the view's layout params do not support margins. requestLayout makes the
     * new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Sends a fixed title and address with the user's stored token. Success and errors show a
     * toast. The request is tied to lifecycleSubject with the DESTROY event.
     */
    public void addCollect(){
        HttpApi httpApi= HttpApi.getInstance();
        Observable<HttpResult<AddCollectBean>> observable =httpApi.requestService.AddCollect(SharedPreferencesUtility.getUserToken(this),"百度","www.baidu.com");
        // The subscriber is given this activity. _onNext and _onError run the toasts once the
        // response or failure arrives.
        httpApi.toSubscribe(observable, new ProgressSubscriber<AddCollectBean>(this) {
            @Override
            protected void _onNext(AddCollectBean bean) {
                Toast.makeText(instance,"收藏成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void _onError(String message) {
                Log.e("首页","首页错误信息："+message);
                Toast.makeText(instance,"收藏失败："+message,Toast.LENGTH_SHORT).show();
            }
        }, "shushanshijie",ActivityLifeCycleEvent.DESTROY, lifecycleSubject,false,true);
    }



}
