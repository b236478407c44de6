/*
 * Binds a phone number to the account, or replaces the bound number, using SMS verification codes.
 * initview picks the panel from preferences: with no stored number it shows the bind form; with
 * one it shows that number and a change button that opens the old-and-new form. Every code button
 * calls getCode, which checks the number with isPhone, requests an SMS and, on success, starts a
 * 60-second countdown on that button. The submit buttons check their input again and send it; on
 * success they save the new number in preferences and switch to the success layout. Each timer is
 * kept in a list so Destroy can cancel them all.
 */
package com.example.mutualproject.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * 绑定/更换手机号界面
 */
public class BindPhoneActivity extends BaseActivity1 {
    private static final String TAG = "BindPhoneActivity";
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_save)
    AutoRelativeLayout btnSave;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_phone_unbind)
    EditText etPhoneUnbind;
    @BindView(R.id.et_code_unbind)
    EditText etCodeUnbind;
    @BindView(R.id.btn_get_code_unbind)
    Button btnGetCodeUnbind;
    @BindView(R.id.btn_complete_unbind)
    Button btnCompleteUnbind;
    @BindView(R.id.tv_phone_updata_phone)
    TextView tvPhoneUpdataPhone;
    @BindView(R.id.btn_updata_phone)
    Button btnUpdataPhone;
    @BindView(R.id.tv_update1_old)
    TextView tvUpdate1Old;
    @BindView(R.id.et_code_update_old)
    EditText etCodeUpdateOld;
    @BindView(R.id.btn_code_update_old)
    Button btnCodeUpdateOld;
    @BindView(R.id.et_update1_new)
    EditText etUpdate1New;
    @BindView(R.id.et_code_update_new)
    EditText etCodeUpdateNew;
    @BindView(R.id.btn_code_update_new)
    Button btnCodeUpdateNew;
    @BindView(R.id.btn_update1)
    Button btnUpdate1;
    @BindView(R.id.ll_update1)
    AutoLinearLayout llUpdate1;
    @BindView(R.id.img_yejian)
    View imgYejian;
    @BindView(R.id.ll_unbind)
    AutoLinearLayout llUnbind;
    @BindView(R.id.ll_update)
    AutoLinearLayout llUpdate;
    @BindView(R.id.rl_bind_phone_success)
    AutoRelativeLayout rlBindPhoneSuccess;
    @BindView(R.id.ll_unbind_bg)
    AutoLinearLayout llUnbindBg;
    /**
     * These three fields are filled from the inputs when btn_update1 is tapped, just before
     * modifyPhone. Both modifyPhoneVerify and the request read them, so they always hold the
     * values from the last tap.
     */
    private String oldCode;
    private String newCode;
    private String newPhoneNum;
    /**
     * Every countdown started is added here, including repeats on the same button, so Destroy can
     * cancel each one.
     */
    private final List<CountDownTimer> timers = new ArrayList<>();

    @Override
    public void initview() {
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        //如果已绑定手机号显示UI可再更换
        if (!TextUtils.isEmpty(SharedPreferencesUtility.getUserPhoneNum())) {
            tvTitle.setText("绑定手机号");
            llUnbind.setVisibility(View.GONE);
            llUpdate.setVisibility(View.VISIBLE);
            tvPhoneUpdataPhone.setText("" + SharedPreferencesUtility.getUserPhoneNum());
        } else {
            tvTitle.setText("账户安全");
            llUnbind.setVisibility(View.VISIBLE);
            llUpdate.setVisibility(View.GONE);
        }

    }


    @OnClick({R.id.btn_back, R.id.btn_get_code_unbind, R.id.btn_complete_unbind, R.id.btn_updata_phone, R.id.btn_code_update_old, R.id.btn_code_update_new, R.id.btn_update1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code_unbind:
                // The bind request and the new-number request pass demand "2". The old-number
                // request passes null, which getCode sends through CodeData without a demand.
                getCode(etPhoneUnbind.getText().toString().trim(), btnGetCodeUnbind, "2");
                break;
            case R.id.btn_complete_unbind:
                complete();
                break;
            case R.id.btn_updata_phone:
                llUpdate.setVisibility(View.GONE);
                llUpdate1.setVisibility(View.VISIBLE);
                tvTitle.setText("更换手机");
                tvUpdate1Old.setText("" + SharedPreferencesUtility.getUserPhoneNum());
                break;
            case R.id.btn_code_update_old:
                // Reads the number from the label filled when btn_updata_phone opened this panel,
                // not from any input.
                getCode(tvUpdate1Old.getText().toString().trim(), btnCodeUpdateOld, null);
                break;
            case R.id.btn_code_update_new:
                String newPhone = etUpdate1New.getText().toString().trim();
                // Both numbers are compared after trimming, so "13000000000" and " 13000000000 "
                // count as the same number and no code is requested.
                if (!newPhone.equals(tvUpdate1Old.getText().toString().trim())) {
                    getCode(newPhone, btnCodeUpdateNew, "2");
                } else {
                    Utils.TS("新旧手机号不能相同");
                }
                break;
            case R.id.btn_update1:
                oldCode = etCodeUpdateOld.getText().toString().trim();
                newPhoneNum = etUpdate1New.getText().toString().trim();
                newCode = etCodeUpdateNew.getText().toString().trim();
                modifyPhone();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void modifyPhone() {
        // A single request sends the token, the old number with its code (vcode) and the new
        // number with its code (nvcode).
        if (modifyPhoneVerify()) {
            HttpApi httpApi = HttpApi.getInstance();
            Map<String, String> params = new HashMap<>();
            params.put("token", SharedPreferencesUtility.getUserToken(this));
            params.put("oldphone", tvUpdate1Old.getText().toString().trim());
            params.put("vcode", oldCode);
            params.put("phone", newPhoneNum);
            params.put("nvcode", newCode);

            Observable<HttpResult<String>> observable = httpApi.requestService.ModifyPhoneData(params);
            httpApi.toSubscribe(observable, new ProgressSubscriber<String>(this) {
                @Override
                protected void _onNext(String result) {
                    Utils.TS("更换手机号成功！");

                    rlBindPhoneSuccess.setVisibility(View.VISIBLE);
                    llUnbindBg.setVisibility(View.GONE);

                    // Reads the input field again rather than newPhoneNum; the two match unless
                    // the field was edited while the request ran.
                    SharedPreferencesUtility.setUserPhoneNum(etUpdate1New.getText().toString().trim());
                }

                @Override
                protected void _onError(String message) {
                    Log.e(TAG, "errMessage:" + message);
                    Utils.TS("更换失败：" + message);
                }
            }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
        }

    }

    private boolean modifyPhoneVerify() {
        // Both codes are checked only for being empty. Only the new number goes through isPhone,
        // which shows its own toast when it rejects the number.
        if (TextUtils.isEmpty(oldCode) || TextUtils.isEmpty(newCode)) {
            Utils.TS("请输入验证码");
            return false;
        }
        if (!isPhone(newPhoneNum)) {
            return false;
        }
        return true;
    }

    private void complete() {
        String phonenum = etPhoneUnbind.getText().toString().trim();
        String code = etCodeUnbind.getText().toString().trim();
        // isPhone shows its own toast on failure, so this branch needs no else.
        if (isPhone(phonenum)) {
            if (TextUtils.isEmpty(code)) {
                Utils.TS("请输入验证码");
            } else {
                HttpApi httpApi = HttpApi.getInstance();
                Observable<HttpResult<String>> observable = httpApi.requestService.BindPhoneData(SharedPreferencesUtility.getUserToken(this), phonenum, code);
                httpApi.toSubscribe(observable, new ProgressSubscriber<String>(this) {
                    @Override
                    protected void _onNext(String result) {
                        Utils.TS("手机号绑定成功！");
                        rlBindPhoneSuccess.setVisibility(View.VISIBLE);
                        llUnbindBg.setVisibility(View.GONE);
                        // phonenum is captured by the callback, so the number saved is the one
                        // that was sent, even if the field changed since.
                        SharedPreferencesUtility.setUserPhoneNum(phonenum);
                    }

                    @Override
                    protected void _onError(String message) {
                        Log.e(TAG, "errMessage:" + message);
                        Utils.TS("绑定失败：" + message);
                    }
                }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone, Button btn, String demand) {
        if (isPhone(phone)) {
            HttpApi httpApi = HttpApi.getInstance();
            Observable<HttpResult<String>> observable;
            // A null demand selects CodeData; any other value is sent through CodeDataWithDemand.
            if (demand == null)
                observable = httpApi.requestService.CodeData(phone);
            else
                observable = httpApi.requestService.CodeDataWithDemand(phone, demand);
            httpApi.toSubscribe(observable, new ProgressSubscriber<String>(this) {
                @Override
                protected void _onNext(String result) {
                    Utils.TS("短信验证码发送成功");
                    // The countdown starts only after the server confirms the SMS was sent, so a
                    // failed request leaves the button ready to tap again.
                    countDown(btn);
                }

                @Override
                protected void _onError(String message) {
                    Log.e(TAG, "errMessage:" + message);
                    Utils.TS(message);
                }
            }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
        }
    }

    /**
     * 倒计时
     */
    private void countDown(Button btn) {
        // Runs 60000 ms with 1000 ms ticks. Each tick shows whole seconds by integer division, so
        // 45800 ms left shows "45s".
        MyCountDownTimer timer = new MyCountDownTimer(60000, 1000, btn);
        timer.start();
        timers.add(timer);
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // 离开界面时停止倒计时
        for (CountDownTimer timer : timers) {
            // Cancelling stops any further onTick and onFinish calls on buttons of a screen that
            // is being destroyed.
            timer.cancel();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        // 判断是否是夜间模式
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }

    /**
     * 验证手机号是否合法
     */
    private boolean isPhone(String phoneStr) {
        if (TextUtils.isEmpty(phoneStr)) {
            Utils.TS("请输入手机号码");
            return false;
        }
        // Accepts exactly eleven digits starting with 1. "13000000000" passes; ten digits, a
        // leading 2, spaces or a +86 prefix all fail.
        String reg_phone = "^1[0-9]{10}$";
        Pattern pattern_phone = Pattern.compile(reg_phone);
        Matcher matcher_phone = pattern_phone.matcher(phoneStr);
        boolean b_phone = matcher_phone.matches();
        if (!b_phone) {
            Utils.TS("手机号不合法！");
            return false;
        }
        return true;
    }

    /**
     * 定义一个倒计时的内部类
     */
    private class MyCountDownTimer extends CountDownTimer {
        Button btnCode;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            if (btn != null)
                btnCode = btn;
        }

        @Override
        public void onTick(long l) {
            // Making the button unclickable during ticks blocks repeat requests until onFinish
            // restores its text and clickability.
            btnCode.setClickable(false);
            btnCode.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btnCode.setText("重新获取验证码");
            btnCode.setClickable(true);
        }
    }


}
