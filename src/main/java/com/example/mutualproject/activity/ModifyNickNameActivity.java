/*
 * Lets the user change their nickname. The field starts with the stored nickname. On save, the
 * trimmed text is checked to be non-empty and sent with the user's token to the ModifyData
 * service. A success shows a toast and closes the screen, and an error keeps the screen open with
 * the server's message. A night overlay is shown on each resume when night mode is on.
 */
package com.example.mutualproject.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 修改昵称界面
 */
public class ModifyNickNameActivity extends BaseActivity1 {
    private static final String TAG = "ModifyNickNameActivity";
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.btn_save)
    AutoRelativeLayout btnSave;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.img_yejian)
    View imgYejian;

    @Override
    public void initview() {
        // ButterKnife.bind must follow setContentView, because the bound views are looked up in
        // the layout set here.
        setContentView(R.layout.activity_modify_nickname);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitle.setText("修改昵称");
        btnSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");
        // An empty stored nickname leaves the field blank instead of setting empty text.
        String nickname = SharedPreferencesUtility.getUserNickName(this);
        if(!TextUtils.isEmpty(nickname)){
            etNickname.setText(nickname);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                // The input is trimmed, so a name made only of spaces counts as empty and is
                // rejected in modifyNickName.
                String nickname = etNickname.getText().toString().trim();
                modifyNickName(nickname);
                break;
        }
    }

    private void modifyNickName(String nickname) {
        if(TextUtils.isEmpty(nickname)){
            Utils.TS("请输入昵称！");
            return;
        }
        HttpApi httpApi = HttpApi.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("token", SharedPreferencesUtility.getUserToken(this));
        // "type" tells the shared ModifyData endpoint which field this request changes.
        map.put("type", "nickname");
        map.put("nickname", nickname);
        Log.e(TAG,"nickname: "+nickname);

        Observable<HttpResult<String>> observable = httpApi.requestService.ModifyData(map);
        httpApi.toSubscribe(observable, new ProgressSubscriber<String>() {
            @Override
            protected void _onNext(String result) {
                Utils.TS("昵称修改成功");
                onCompleted();
                // The screen closes only after the server confirms the change. On failure it stays
                // open, so the user can edit and retry.
                finish();
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG,"errMessage:"+message);
                Utils.TS("保存失败："+message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    @Override
    public void Resume() {
        super.Resume();

        if (SharedPreferencesUtility.getDayOrNight())
            imgYejian.setVisibility(View.VISIBLE);
        else
            imgYejian.setVisibility(View.GONE);
    }
}
