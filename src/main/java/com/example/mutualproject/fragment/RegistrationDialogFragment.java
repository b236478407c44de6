/*
 * Registration dialog with two paths, chosen live from the account field. If the field holds 11
 * digits starting with 1, an SMS-code button replaces the image captcha and submit calls
 * phoneRegist. Otherwise the typed captcha must match the one drawn by Code, and submit calls
 * registerRequest. Both paths require the agreement checkbox; on success they save the account and
 * password, start LoginActivity anew and finish the current activity. Every network call
 * subscribes on the host's lifecycleSubject through a cast, so the host must be a LoginActivity.
 */
package com.example.mutualproject.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.activity.WebViewActivity;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.PromoteInfoBean;
import com.example.mutualproject.bean.Protocal;
import com.example.mutualproject.bean.RegisterBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.Code;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import rx.Observable;

/**
 * 注册对话框片段
 */
public class RegistrationDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = RegistrationDialogFragment.class.getName();
    private EditText mName;
    private EditText mPassword;
    private EditText mCode;
    private ImageView mCodes;
    private Button submitButton;
    private Button btnGetCode;
    /**
     * Lowercased text of the image captcha currently shown, refreshed together with the bitmap.
     * The non-phone submit lowercases the input before comparing, so letter case doesn't matter.
     */
    private String realCode;
    private CheckBox cb_read;
    private TextView tv_protocal;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.myTransparent);
        //去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置xml布局
        dialog.setContentView(R.layout.registration_dialog_frgment);
        //点击空白区域取消dialog
        dialog.setCanceledOnTouchOutside(true);
        // Views are looked up after setContentView, which is required for findViewById on the
        // dialog to find them.
        initview(dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        //设置dialog宽高
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initview(Dialog dialog) {
        mName = dialog.findViewById(R.id.dialog_name);
        mPassword = dialog.findViewById(R.id.dialog_password);
        mCode = dialog.findViewById(R.id.code);
        mCodes = dialog.findViewById(R.id.dialog_code);
        submitButton = dialog.findViewById(R.id.submit_btn);
        btnGetCode = dialog.findViewById(R.id.btn_get_code);
        mCodes.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cb_read = dialog.findViewById(R.id.cb_read);
        cb_read.setOnClickListener(this);
        // getCode is read right after createBitmap, in the same order as the refresh in onClick,
        // so realCode is taken once the new bitmap is built.
        mCodes.setImageBitmap(Code.getInstance().createBitmap());
        realCode = Code.getInstance().getCode().toLowerCase();
        // The watcher is added after btnGetCode and mCodes are assigned, since afterTextChanged
        // toggles both of them.
        mName.addTextChangedListener(textWatcher);
        btnGetCode.setOnClickListener(this);
        tv_protocal = dialog.findViewById(R.id.tv_protocal);
        tv_protocal.setOnClickListener(this);
    }

    /**
     * 监听注册号码
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isPhone()) {
                btnGetCode.setVisibility(View.VISIBLE);
                mCodes.setVisibility(View.GONE);
            } else {
                btnGetCode.setVisibility(View.GONE);
                mCodes.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 判断是不是手机号码
     */
    private boolean isPhone() {
        // Exactly 11 digits, the first being 1, matched against the trimmed field text.
        String reg_phone = "^1[0-9]{10}$";
        Pattern pattern_phone = Pattern.compile(reg_phone);
        Matcher matcher_phone = pattern_phone.matcher(mName.getText().toString().trim());
        return matcher_phone.matches();
    }

    /***
     * 功能描述: 判断账号的合法性
     * @param account
     **/
    private boolean isAccount(String account) {
        // Requires 6 to 15 letters, digits or underscores and is used for both usernames and
        // passwords. For example, "abc12" (5 characters) fails and "abc_123" passes.
        String reg_acc = "^[a-zA-Z0-9_]{6,15}$";
        Pattern pattern_acc = Pattern.compile(reg_acc);
        Matcher matcher_acc = pattern_acc.matcher(account);
        return matcher_acc.matches();
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone, Button btn) {
        // Rechecks the field itself rather than the phone argument; when it is not a phone number,
        // the click does nothing.
        if (isPhone()) {
            HttpApi httpApi = HttpApi.getInstance();
            // The phone is sent with the literal "2" as the second argument, passed as-is.
            Observable<HttpResult<String>> observable = httpApi.requestService.CodeDataWithDemand(phone, "2");
            httpApi.toSubscribe(observable, new ProgressSubscriber<String>(getActivity()) {
                @Override
                protected void _onNext(String result) {
                    Utils.TS("短信验证码发送成功");
                    // The countdown starts only after the server confirms sending, so a failed
                    // request leaves the button clickable.
                    countDown(btn);
                }


                @Override
                protected void _onError(String message) {
                    Log.e(TAG, "errMessage:" + message);
                    Utils.TS(message);
                }
            }, TAG, ActivityLifeCycleEvent.DESTROY, ((LoginActivity) getActivity()).lifecycleSubject, false, true);
        }
    }

    private MyCountDownTimer myCountDownTimer;

    //倒计时
    private void countDown(Button btn) {
        // A running timer is cancelled before a new one replaces it, so two timers never write to
        // the button at once.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // 60000 ms in 1000 ms steps. The label uses millisUntilFinished / 1000 with integer
        // division, so 59400 ms left shows "59s".
        myCountDownTimer = new MyCountDownTimer(60000, 1000, btn);
        myCountDownTimer.start();
    }

    /**
     * 倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {
        Button btnCode;

        /**
         * 构造方法
         *
         * @param millisInFuture    倒计时的时间
         * @param countDownInterval 间隔时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            if (btn != null) {
                btnCode = btn;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            // Clickability is cleared on each tick and restored only in onFinish, so no second
            // code can be requested during the 60 seconds.
            btnCode.setClickable(false);//防止重复点击
            btnCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnCode.setText("重新获取验证码");
            btnCode.setClickable(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_protocal:
                getProtocal();
                break;
            case R.id.dialog_code:
                mCodes.setImageBitmap(Code.getInstance().createBitmap());
                realCode = Code.getInstance().getCode().toLowerCase();
                Log.v(TAG, "realCode====" + realCode);
                break;
            case R.id.btn_get_code:
                getCode(mName.getText().toString().trim(), btnGetCode);
                break;
            case R.id.submit_btn:
                String account = mName.getText().toString().trim();
                String pwd = mPassword.getText().toString().trim();
                String code = mCode.getText().toString().trim();
                // Phone path checks in order: password entered, password valid by isAccount, SMS
                // code entered, box checked. The SMS code's correctness is left to the server in
                // phoneRegist.
                if (isPhone())//手机注册
                {
                    if (TextUtils.isEmpty(pwd)) {
                        Utils.TS("请输入密码");
                        return;
                    } else if (!isAccount(pwd)) {
                        Utils.TS("密码输入不合法！");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        Utils.TS("请输入验证码");
                        return;
                    }
                    if (!cb_read.isChecked()) {
                        Utils.TS("请先阅读用户注册协议！");
                        return;
                    }
                    phoneRegist(account, pwd, code);
                } else {//常规注册
                    // The code is reread without trim and lowercased before comparison with
                    // realCode. For example, a shown "aB3d" and a typed "AB3D" both become "ab3d"
                    // and pass.
                    code = mCode.getText().toString().toLowerCase();
                    // Checks run in order: both fields filled, both valid by isAccount, captcha
                    // entered, captcha equal, box checked. The first failure shows a toast and
                    // returns.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                        if (isAccount(account) && isAccount(pwd)) {
                            if (TextUtils.isEmpty(code)) {
                                Utils.TS("请输入验证码");
                                return;
                            }
                            if (!code.equals(realCode)) {
                                Utils.TS("验证码输入有误！");
                                return;
                            } else {
                                if (!cb_read.isChecked()) {
                                    Utils.TS("请先阅读用户注册协议！");
                                    return;
                                }
                                registerRequest(account, pwd);
                            }

                        } else {
                            Utils.TS("用户名或密码输入不合法");
                            return;
                        }

                    } else {
                        Utils.TS("用户名或密码不能为空");
                        return;
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens the agreement page in WebViewActivity only when the server returns a non-empty URL.
     * Errors are only logged, with no toast.
     */
    private void getProtocal() {
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<Protocal>> observable = httpApi.requestService.protocalData();
        httpApi.toSubscribe(observable, new ProgressSubscriber<Protocal>() {
            @Override
            protected void _onNext(Protocal protocal) {
                String url = protocal.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "errMessage:" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, ((LoginActivity) getActivity()).lifecycleSubject, false, true);
    }

    /**
     * 手机号注册
     *
     * @param account
     * @param pwd
     * @param code
     */
    private void phoneRegist(final String account, final String pwd, String code) {
        HttpApi httpApi = HttpApi.getInstance();
        // The phone number goes as the account, with the password, the SMS code and the promote id
        // from PromoteInfoBean.
        Observable<HttpResult<RegisterBean>> observable = httpApi.requestService.phoneRegisterList(account, pwd, code, PromoteInfoBean.getInstance().getPromote_id());
        httpApi.toSubscribe(observable, new ProgressSubscriber<RegisterBean>() {
            @Override
            protected void _onNext(RegisterBean registerBean) {

                // Credentials are saved before LoginActivity starts, so they are stored when it
                // opens. The same order is used in registerRequest.
                SharedPreferencesUtility.setUserPhone(getActivity(), account);
                SharedPreferencesUtility.setUserpass(getActivity(), pwd);
                Utils.TS("注册成功");
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "errMessage:" + message);
                Utils.TS("注册失败：" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, ((LoginActivity) getActivity()).lifecycleSubject, false, true);
    }

    /**
     * 常规注册
     */
    private void registerRequest(final String account, final String pwd) {
        HttpApi httpApi = HttpApi.getInstance();
        // Unlike phoneRegist, no code is sent here; the captcha was checked locally in onClick.
        Observable<HttpResult<RegisterBean>> observable = httpApi.requestService.registerList(account, pwd, PromoteInfoBean.getInstance().getPromote_id());
        Log.w("RegistrationDialogFragment", "推广员id:" + PromoteInfoBean.getInstance().getPromote_id());
        httpApi.toSubscribe(observable, new ProgressSubscriber<RegisterBean>() {
            @Override
            protected void _onNext(RegisterBean registerBean) {

                SharedPreferencesUtility.setUserPhone(getActivity(), account);
                SharedPreferencesUtility.setUserpass(getActivity(), pwd);
                Utils.TS("注册成功");
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "errMessage:" + message);
                Utils.TS("注册失败：" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, ((LoginActivity) getActivity()).lifecycleSubject, false, true);
    }

    private void setNavigData(String account, String password) {
        OkHttpUtils
                .post()
                .url("http://api.example/app.php//User/user_register")
                .addParams("account", account)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "联网失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(TextUtils.isEmpty(response)){
                            return;
                        }
                    }
                });
    }
}
