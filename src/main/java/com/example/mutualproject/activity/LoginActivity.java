/*
 * Drives a login screen: it refills the form with a remembered phone and password, sends a
 * password login when the login button is tapped, and on resume completes a pending third-party
 * login whose profile sits in static fields of ThirdLoginModel. Each path posts through
 * HttpApi.toSubscribe with a ProgressSubscriber and, on success, writes the token, nickname and
 * head icon to SharedPreferencesUtility, marks the user as logged in and closes the screen. The
 * static flags isQQLogin and isWeChatLogin are the shared state: Resume acts on them, and each
 * third-party callback clears its own flag.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.thirdparty.QQLoginActivity;
import com.example.mutualproject.activity.thirdparty.WeiXinLoginActivity;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.LoginBean;
import com.example.mutualproject.bean.PromoteInfoBean;
import com.example.mutualproject.bean.ThirdLoginBean;
import com.example.mutualproject.bean.ThirdLoginModel;
import com.example.mutualproject.fragment.RegistrationDialogFragment;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class LoginActivity extends BaseActivity1 {

    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Kept so the anonymous subscribers below can pass the activity as a Context, since inside
     * them this is the subscriber.
     */
    private LoginActivity instance;
    /**
     * Set on every Resume and on each login tap; the password-login success callback reads them
     * back when it stores the credentials.
     */
    private String LoginName, LoginPassword;
    @BindView(R.id.rl_back)
    AutoRelativeLayout rlBack;
    @BindView(R.id.Ed_name)
    EditText EdName;
    @BindView(R.id.name_image)
    ImageView nameImage;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.pass_image)
    ImageView passImage;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    @BindView(R.id.login)
    AutoRelativeLayout login;
    @BindView(R.id.registration)
    TextView registration;
    @BindView(R.id.login_weixin)
    ImageView loginWeixin;
    @BindView(R.id.login_QQ)
    ImageView loginQQ;
    @BindView(R.id.cb_remember_pwd)
    CheckBox cbRememberPass;
    @BindView(R.id.line_pass)
    View linePass;
    /**
     * Shown only while SharedPreferencesUtility.getDayOrNight() returns true; Resume re-checks
     * this each time.
     */
    @BindView(R.id.img_yejian)
    View imgYejian;
    private ThirdLoginModel thirdLoginBean;

    @Override
    public void initview() {
        setContentView(R.layout.login_activity);
        // Assigned before ButterKnife.bind and addActivity, so the bound views and the registered
        // activity are this instance.
        instance = this;
        ButterKnife.bind(instance);
        addActivity(instance);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public void Resume() {
        super.Resume();
        // Runs on every resume, so any text typed earlier is replaced by the stored values; after
        // an unchecked login the stored password has been cleared and only the name is refilled.
        LoginName = SharedPreferencesUtility.getUserPhone(instance);
        LoginPassword = SharedPreferencesUtility.getUserPass(instance);
        EdName.setText(LoginName);
        password.setText(LoginPassword);
        if (SharedPreferencesUtility.getDayOrNight()){
            imgYejian.setVisibility(View.VISIBLE);
        }else{
            imgYejian.setVisibility(View.GONE);
        }

        // The two checks are independent, so if both flags are set, both a QQLogin and a
        // WeChatLogin request are sent.
        if (ThirdLoginModel.isQQLogin){
            Map<String,String> map=new HashMap<>();
            map.put("nickname",ThirdLoginModel.nickname);
            map.put("unionid", ThirdLoginModel.id);
            map.put("head_icon", ThirdLoginModel.icon);
            // The QQ path sends third_login_type "4" and the WeChat path below sends "3"; all
            // other keys are the same in both maps.
            map.put("third_login_type","4");
            map.put("promote_id", PromoteInfoBean.getInstance().getPromote_id());
            QQLogin(map);
        }
        if (ThirdLoginModel.isWeChatLogin){
            Map<String,String> map=new HashMap<>();
            map.put("nickname",ThirdLoginModel.nickname);
            map.put("unionid", ThirdLoginModel.id);
            map.put("head_icon", ThirdLoginModel.icon);
            map.put("third_login_type","3");
            map.put("promote_id", PromoteInfoBean.getInstance().getPromote_id());
            WeChatLogin(map);
        }
    }

    @OnClick({R.id.rl_back, R.id.forget_password, R.id.login, R.id.login_weixin, R.id.login_QQ, R.id.registration})
    public void onViewClicked(View mView) {
        switch (mView.getId()) {
            case R.id.rl_back:
                finishActivity(instance);
                break;
            //忘记密码
            case R.id.forget_password:
                Intent forgetPassIntent = new Intent(instance, ForgetPwdActivity.class);
                startActivity(forgetPassIntent);
                break;
            case R.id.login:
                // Both values are trimmed first, so input such as "  " becomes "" and is rejected
                // with the toast instead of being sent.
                LoginName = EdName.getText().toString().trim();
                LoginPassword = password.getText().toString().trim();
                if (LoginName.equals("") || LoginPassword.equals("")) {
                    Toast.makeText(instance, "账号和密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    LoginData(LoginName, LoginPassword);
                }
                break;
            case R.id.login_weixin:
                Intent loginWeixin = new Intent(instance, WeiXinLoginActivity.class);
                startActivity(loginWeixin);
                break;
            case R.id.login_QQ:
                Intent loginQQ = new Intent(instance, QQLoginActivity.class);
                startActivity(loginQQ);
                break;
            case R.id.registration://跳转注册
                FragmentManager fm = getSupportFragmentManager();
                RegistrationDialogFragment dialogFragment = new RegistrationDialogFragment();
                dialogFragment.show(fm,"fragment_bottom_dialog");
                break;
        }
    }

    /**
     * Inside this method password is the String parameter, not the EditText field of the same
     * name; the request sends the parameters, while the success callback stores the LoginName and
     * LoginPassword fields set on the same tap.
     */
    public void LoginData(String account, String password) {
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<LoginBean>> observable = httpApi.requestService.LoginList(
                account, password);
        httpApi.toSubscribe(observable, new ProgressSubscriber<LoginBean>(this) {

            @Override
            protected void _onNext(LoginBean loginBean) {
                // The token is stored before the branch, so it is saved whether or not the
                // remember box is checked.
                String userToken= loginBean.getToken();
                SharedPreferencesUtility.setUserToken(instance,userToken);
                // Checked stores the password for the next Resume to refill; unchecked still
                // stores the phone but clears the stored password, so only the name is refilled
                // later.
                if (cbRememberPass.isChecked()) {
                    SharedPreferencesUtility.setUserPhone(instance, LoginName);
                    SharedPreferencesUtility.setUserpass(instance, LoginPassword);
                    SharedPreferencesUtility.setUserNickName(instance,loginBean.getNickname());
                    SharedPreferencesUtility.setUserToken(instance,loginBean.getToken());
                    SharedPreferencesUtility.setUserHeadIcon(loginBean.getHead_icon());
                    SharedPreferencesUtility.setState(instance, true);

                } else {
                    SharedPreferencesUtility.setUserNickName(instance,loginBean.getNickname());
                    SharedPreferencesUtility.setUserToken(instance,loginBean.getToken());
                    SharedPreferencesUtility.setUserHeadIcon(loginBean.getHead_icon());
                    SharedPreferencesUtility.setUserPhone(instance, LoginName);
                    SharedPreferencesUtility.clearUserpass(instance);
                    SharedPreferencesUtility.setState(instance, true);
                }
               // Completes the subscriber before closing the screen through finishActivity.
               onCompleted();
               finishActivity(instance);
           }

            @Override
            protected void _onError(String message) {
                // On failure nothing is stored and the screen stays open, so the user can retry
                // with the same input.
                Log.e(TAG, "_onError: " + message);
                Utils.TS("登录失败，请稍候重试");
            }
        }, "shushanshijie", ActivityLifeCycleEvent.DESTROY, lifecycleSubject,false, true);

    }

//微信登陆
private void WeChatLogin(Map<String,String> map){
    HttpApi httpApi = HttpApi.getInstance();
    Observable<HttpResult<ThirdLoginBean>> observable = httpApi.requestService.ThirdLogin(map);
    httpApi.toSubscribe(observable, new ProgressSubscriber<ThirdLoginBean>(this) {
        @Override
        protected void _onNext(ThirdLoginBean bean) {
            // Success stores the same session fields as a password login but never the phone or
            // password, since this path has none.
            SharedPreferencesUtility.setState(instance,true);
            SharedPreferencesUtility.setUserNickName(instance,bean.getNickname());
            SharedPreferencesUtility.setUserToken(instance,bean.getToken());
            SharedPreferencesUtility.setUserHeadIcon(bean.getHead_icon());
            // Cleared on success and in _onError, so a later Resume does not send the same login
            // again.
            ThirdLoginModel.isWeChatLogin=false;
            onCompleted();
            finish();
        }

        @Override
        protected void _onError(String message) {
            Log.e(TAG, "微信登录错误详情:" + message);
            Utils.TS("微信登录失败，请稍候重试");
            ThirdLoginModel.isWeChatLogin=false;
        }
    },TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject,false, true);

}

    //QQ登陆
    private void QQLogin(Map<String,String> map){
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<ThirdLoginBean>> observable = httpApi.requestService.ThirdLogin(map);
        httpApi.toSubscribe(observable, new ProgressSubscriber<ThirdLoginBean>(this) {
            @Override
            protected void _onNext(ThirdLoginBean bean) {
                // Same steps as WeChatLogin in a different order; the flag is cleared on both
                // outcomes for the same reason.
                SharedPreferencesUtility.setState(instance,true);
                SharedPreferencesUtility.setUserToken(instance,bean.getToken());
                SharedPreferencesUtility.setUserNickName(instance,bean.getNickname());
                SharedPreferencesUtility.setUserHeadIcon(bean.getHead_icon());
                ThirdLoginModel.isQQLogin=false;
                onCompleted();
                finish();
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "QQ登录错误详情:" + message);
                Utils.TS("QQ登录失败,请稍后重试");
                ThirdLoginModel.isQQLogin=false;
            }
        },TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject,false, true);
    }
}
