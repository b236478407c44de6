/*
 * Feedback form with four problem-type options, a description box and a phone number field. Each
 * option click sets a type code ("1" to "4") and checks only that button. Submit validates in
 * order: type chosen, description non-empty, phone non-empty, phone matching ^1[0-9]{10}$. Only
 * then does it post the token, description, phone and type through HttpApi. On success it shows a
 * toast and closes; on failure it shows the server message.
 */
package com.example.mutualproject.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class FeedbackActivity extends BaseActivity1 {
    private static final String TAG = "FeedbackActivity";
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rb_login_pro)
    RadioButton rbLoginPro;
    @BindView(R.id.rb_browser_pro)
    RadioButton rbBrowserPro;
    @BindView(R.id.rb_enter_pro)
    RadioButton rbEnterPro;
    @BindView(R.id.rb_other_pro)
    RadioButton rbOtherPro;
    @BindView(R.id.rg_top)
    AutoLinearLayout rgTop;
    @BindView(R.id.rg_bottom)
    AutoLinearLayout rgBottom;
    @BindView(R.id.et_describe)
    EditText etDescribe;
    @BindView(R.id.et_contacts)
    EditText etContacts;
    @BindView(R.id.img_yejian)
    View imgYejian;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    private String describe;
    private String phoneNum;
    /**
     * "-1" means no type has been chosen yet. The four option clicks replace it with "1" to "4".
     */
    private String type = "-1";
    /**
     * The four option buttons, which mutex walks to uncheck all but the chosen one.
     */
    ArrayList<RadioButton> list;

    @Override
    public void initview() {
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        tvTitle.setText("问题反馈");
        list = new ArrayList<>();
        list.add(rbBrowserPro);
        list.add(rbEnterPro);
        list.add(rbLoginPro);
        list.add(rbOtherPro);
    }

    /**
     * Each option sets its type code before mutex runs: login is "1", browser "2", enter "3" and
     * other "4".
     */
    @OnClick({R.id.rb_login_pro, R.id.rb_browser_pro, R.id.rb_enter_pro, R.id.rb_other_pro,R.id.btn_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_login_pro: {
                type = "1";
                mutex(rbLoginPro);
                break;
            }
            case R.id.rb_browser_pro: {
                type = "2";
                mutex(rbBrowserPro);
                break;
            }
            case R.id.rb_enter_pro: {
                type = "3";
                mutex(rbEnterPro);
                break;
            }
            case R.id.rb_other_pro: {
                type = "4";
                mutex(rbOtherPro);
                break;
            }
            case R.id.btn_submit: {
                submit();
                break;
            }
            case R.id.btn_back: {
                finish();
                break;
            }

        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. The
     * description is not trimmed, so spaces alone count as text. The phone number is trimmed
     * first.
     */
    private void submit() {
        describe = etDescribe.getText().toString();
        phoneNum = etContacts.getText().toString().trim();
        if (type.equals("-1")) {
            Utils.TS("请选择问题类型");
        } else if (TextUtils.isEmpty(describe)) {
            Utils.TS("请输入意见描述！");
        }
        else  if (TextUtils.isEmpty((phoneNum))){
            Utils.TS("请输入联系电话");
        }
        else {

            // Needs exactly 11 digits starting with 1. For example, "12345678901" passes, while
            // "1234567890" has 10 digits and fails.
            String reg_phone = "^1[0-9]{10}$";
            Pattern pattern_phone = Pattern.compile(reg_phone);
            // Re-reads the field with trim, so it tests the same text as phoneNum.
            Matcher matcher_phone = pattern_phone.matcher(etContacts.getText().toString().trim());
            boolean isPhone = matcher_phone.matches();
            if (!isPhone) {
                Utils.TS("手机号不合法！");
            } else {
                submitRequest();
            }
        }

    }

    private void submitRequest() {
        HttpApi httpApi = HttpApi.getInstance();
        // Sends the fields captured in submit, so they match what was validated.
        Observable<HttpResult<String>> observable = httpApi.requestService.FeedbackData(SharedPreferencesUtility.getUserToken(this), describe, phoneNum, type);
        httpApi.toSubscribe(observable, new ProgressSubscriber<String>() {
            @Override
            protected void _onNext(String result) {
                Utils.TS("问题反馈成功！");
                onCompleted();
                FeedbackActivity.this.finish();
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "errMessage:" + message);
                Utils.TS("问题反馈提交失败：" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }


    /**
     * 单选按钮互斥：取消其他选中，只选中传入的按钮
     */
    private void mutex(RadioButton radioButton) {
        for (RadioButton rb : list) {
            if (rb.isChecked()){
                rb.setChecked(false);
            }
        }
        radioButton.setChecked(true);
    }

    /**
     * Base-class resume hook. Shows the night overlay when the day/night setting is true.
     */
    @Override
    public void Resume() {
        super.Resume();
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }

}
