/*
 * Password reset screen: the user enters a phone number, an SMS code and a new password twice.
 * getCode checks the phone number, asks the server to send a code, and on success starts a
 * 60-second countdown that disables the code button. submit runs its checks one after another,
 * sends all four values, and on success saves the new password through SharedPreferencesUtility
 * and closes the screen. A protocol link opens WebViewActivity with a URL fetched from the server,
 * and Resume shows or hides the night overlay.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.Protocal;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity1 {

    /**
     * Written to the log and also passed to each toSubscribe call.
     */
    private static final String TAG = "ForgetPwdActivity";
    @BindView(R.id.img_yejian)
    View imgYejian;
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_save)
    AutoRelativeLayout btnSave;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_pwd)
    ImageView ivPwd;
    @BindView(R.id.et_repwd)
    EditText etRepwd;
    @BindView(R.id.iv_repwd)
    ImageView ivRepwd;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * getCode and submit both overwrite this from the phone input on every call, so it always
     * holds the latest trimmed entry; isPhone is refreshed the same way.
     */
    private String phone;
    private boolean isPhone = false;
    /**
     * Stays null until a code request succeeds, and each later success replaces it with a new
     * timer.
     */
    private MyCountDownTimer countDownTimer;

    @Override
    public void initview() {
        setContentView(R.layout.activity_forget_pwd);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout; if it ran earlier, the bound fields would stay null and tvTitle.setText below
        // would throw.
        ButterKnife.bind(this);


        tvTitle.setText("忘记密码");

    }


    /**
     * A single handler serves four ids; R.id.tv_protocal has no bound field but still gets this
     * click listener.
     */
    @OnClick({R.id.btn_submit, R.id.btn_code, R.id.tv_protocal, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_code:
                getCode();
                break;
            case R.id.tv_protocal:
                getProtocal();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Opens WebViewActivity only when the returned URL is non-empty; on failure the message is
     * only logged and the user gets no feedback.
     */
    private void getProtocal() {
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<Protocal>> observable = httpApi.requestService.protocalData();
        httpApi.toSubscribe(observable, new ProgressSubscriber<Protocal>() {
            @Override
            protected void _onNext(Protocal bean) {
                String url = bean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(ForgetPwdActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "errMessage:" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);

    }


    /**
     * Each check runs only if the one before it passed, and the first failure reports a message
     * and stops: phone present, phone format, code present, both passwords present, both match the
     * format, both equal. Only when all six pass is the request sent.
     */
    private void submit() {

        // Trimming means spaces around the input are ignored, so " abc_12 " counts as "abc_12".
        phone = etPhone.getText().toString().trim();
        String inputCode = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String repwd = etRepwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.TS("请输入手机号码");
        } else {
            // Exactly 11 digits starting with 1: "10000000000" matches, while "12345" (too short)
            // and "20000000000" (wrong first digit) fail.
            String reg_phone = "^1[0-9]{10}$";
            Pattern pattern_phone = Pattern.compile(reg_phone);
            Matcher matcher_phone = pattern_phone.matcher(phone);
            isPhone = matcher_phone.matches();
            if (!isPhone) {
                Utils.TS("手机号不合法！");
            } else {
                if (TextUtils.isEmpty(inputCode)) {
                    Utils.TS("请输入验证码！");
                } else {
                    // An empty value in either password field is enough to stop here.
                    if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd))
                        Utils.TS("密码不能为空");
                    else {
                        // 6 to 15 characters, each a letter, digit or underscore: "abc_12" (6)
                        // matches, while "abc12" (5 characters) and "abc-123" (hyphen) fail.
                        String reg_pwd = "^[a-zA-Z0-9_]{6,15}$";
                        Pattern pattern_pwd = Pattern.compile(reg_pwd);
                        Matcher matcher_pwd = pattern_pwd.matcher(pwd);
                        boolean is_pwd = matcher_pwd.matches();

                        Pattern pattern_repwd = Pattern.compile(reg_pwd);
                        Matcher matcher_rewd = pattern_repwd.matcher(repwd);
                        boolean is_repwd = matcher_rewd.matches();

                        if (!is_pwd || !is_repwd) {
                            Utils.TS("用户名或密码输入不合法!");
                        } else {
                            // Both strings have already passed the same pattern, so this only
                            // rejects two valid but different passwords, such as "abc_12" and
                            // "abc_13".
                            if (!pwd.equals(repwd)) {
                                Utils.TS("两次密码输入不一致");
                            } else {
                                HttpApi httpApi = HttpApi.getInstance();
                                // The server receives both the password and its repeat, along with
                                // the phone number and code.
                                Observable<HttpResult<String>> observable = httpApi.requestService.FoegetPwdData(phone, inputCode, pwd, repwd);
                                httpApi.toSubscribe(observable, new ProgressSubscriber<String>(ForgetPwdActivity.this) {
                                    @Override
                                    protected void _onNext(String bean) {
                                        Utils.TS("修改成功");
                                        // Saves the new password locally so the stored login
                                        // password matches the one just set on the server.
                                        SharedPreferencesUtility.setUserpass(ForgetPwdActivity.this,pwd);
                                        onCompleted();
                                        finish();

                                    }

                                    @Override
                                    protected void _onError(String message) {
                                        // The server's error text is both logged and passed to
                                        // Utils.TS.
                                        Log.e(TAG, "errMessage:" + message);
                                        Utils.TS(message);
                                    }
                                }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
                            }
                        }
                    }
                }
            }
        }


    }


    /**
     * Repeats submit's empty and format checks on the phone number, so if the phone rule changes,
     * both places must change together.
     */
    private void getCode() {
        phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.TS("请输入手机号码");
        } else {
            String reg_phone = "^1[0-9]{10}$";
            Pattern pattern_phone = Pattern.compile(reg_phone);
            Matcher matcher_phone = pattern_phone.matcher(phone);
            isPhone = matcher_phone.matches();
            if (!isPhone) {
                Utils.TS("手机号不合法！");
            } else {
                HttpApi httpApi = HttpApi.getInstance();
                // Only the phone number is sent; the code the user types is checked later, on
                // submit.
                Observable<HttpResult<String>> observable = httpApi.requestService.CodeData(phone);
                httpApi.toSubscribe(observable, new ProgressSubscriber<String>(ForgetPwdActivity.this) {
                    @Override
                    protected void _onNext(String bean) {
                        Utils.TS("短信验证码发送成功");
                        // The countdown starts only after the server confirms; on failure the
                        // button stays clickable.
                        countDown();
                    }

                    @Override
                    protected void _onError(String message) {
                        Log.e(TAG, "errMessage:" + message);
                        Utils.TS(message);
                    }
                }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
            }
        }
    }



    private void countDown(){
        // 60000 ms in total with a tick every 1000 ms, so the button counts down for about one
        // minute.
        countDownTimer = new MyCountDownTimer(60000,1000);
        countDownTimer.start();
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // 离开界面时停止倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * An inner class, so it reaches btnCode of the enclosing activity directly.
     */
    private class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set again on every tick, so the button stays disabled for the whole countdown.
            btnCode.setClickable(false);
            // Integer division drops the fraction: 45500 ms left shows "45s".
            btnCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btnCode.setText("重新获取验证码");
            // Once the countdown ends, the button gets new text and becomes clickable again so
            // another code can be requested.
            btnCode.setClickable(true);
        }
    }



    @Override
    public void Resume() {
        super.Resume();
        // The stored flag is read again on every Resume, so a change made on another screen shows
        // when the user comes back; true shows the overlay and false removes it from layout.
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }
}
