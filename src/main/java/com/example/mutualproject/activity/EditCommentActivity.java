/*
 * Screen for writing a comment on an item whose id comes from the "newsID" intent extra. Send
 * posts the token, id and text through HttpApi. On success the screen returns result code 200 and
 * closes; on failure it stays open with the text kept.
 */
package com.example.mutualproject.activity;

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

public class EditCommentActivity extends BaseActivity1 {
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.etShuRu)
    EditText etShuRu;
    @BindView(R.id.rl_baseLayout)
    AutoRelativeLayout rlBaseLayout;
    private long exitTime;
    private String newsID;
  private String TAG="EditCommentActivity";
    @Override
    public void initview() {
        setContentView(R.layout.activity_edit_comment);
        ButterKnife.bind(this);
        // Read once here and sent as "aid". It is null if the extra is absent.
        newsID = getIntent().getStringExtra("newsID");
    }

    @OnClick({R.id.btn_cancel, R.id.btn_send,R.id.rl_baseLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_send: {
                // Only the empty string is rejected. Text made only of spaces passes and is sent.
                if (etShuRu.getText().toString().equals("") || etShuRu.getText().toString().length() <= 0) {
                    Utils.TS("输入为空");

                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("token", SharedPreferencesUtility.getUserToken(this));
                    map.put("aid", newsID);
                    map.put("content", etShuRu.getText().toString());
                    uploadComment(map);
                }
                break;
            }
        }

    }

    private void uploadComment(Map<String, String> map) {
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<String>> observable = httpApi.requestService.UploadComment(map);
        // On success, setResult(200) lets the calling screen see code 200 in its result callback
        // before finish. On error, the screen stays open with the typed text so the user can
        // retry.
        httpApi.toSubscribe(observable, new ProgressSubscriber<String>() {
            @Override
            protected void _onNext(String result) {
                setResult(200);
                finish();
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG,"提交评论错误信息："+message);
                Utils.TS("提交评论失败，请稍候重试");

            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }
}
