/*
 * Robolectric tests of signing in and registering. They cover the LoginActivity form, its
 * registration dialog fragment and agreement link, the ForgetPwdActivity reset, and the QQ and
 * WeChat sign-in screens. Each test runs in a fresh process set up by Flows.newProcess and ended
 * by TestSupport.endProcess, with a resumed LoginActivity built beforehand. Accounts and phones
 * come from Flows.unique and Flows.phone so each call gets a new name, and SMS codes are read back
 * from TestBackend. Outcomes are judged from toasts, started intents, SharedPreferencesUtility
 * values and direct posts to the backend.
 */
package com.example.mutualproject.user;

import static com.example.mutualproject.TestSupport.await;
import static com.example.mutualproject.user.Flows.awaitToast;
import static com.example.mutualproject.user.Flows.click;
import static com.example.mutualproject.user.Flows.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.activity.ForgetPwdActivity;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.activity.WebViewActivity;
import com.example.mutualproject.activity.thirdparty.QQLoginActivity;
import com.example.mutualproject.activity.thirdparty.WeiXinLoginActivity;
import com.example.mutualproject.utils.Code;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Jobs 33-38: sign-in, registration, agreement, password reset, QQ and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Some tests replace this with a controller built from the intent the app started, so signIn
     * and registration act on that activity.
     */
    private ActivityController<LoginActivity> login;
    private final Context app = Flows.app();

    @Before
    public void start() throws Exception {
        Flows.newProcess();
        // setup runs the activity through create, start and resume.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @After
    public void end() throws Exception {
        TestSupport.endProcess();
    }

    private void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The click goes through Flows.click, which idles the main looper first so ButterKnife accepts
     * the tap.
     */
    private void signIn(String account, String password, boolean remember) {
        LoginActivity a = login.get();
        type(a, R.id.Ed_name, account);
        type(a, R.id.password, password);
        ((android.widget.CheckBox) a.findViewById(R.id.cb_remember_pwd)).setChecked(remember);
        click(a.findViewById(R.id.login));
    }

    /** The registration dialog, opened from the login form. */
    private Dialog registration() {
        click(login.get().findViewById(R.id.registration));
        Dialog[] d = new Dialog[1];
        // Polls until the fragment is found by its tag, has built its dialog and that dialog is
        // showing.
        await(() -> {
            android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment)
                    login.get().getSupportFragmentManager().findFragmentByTag("fragment_bottom_dialog");
            return f != null && (d[0] = f.getDialog()) != null && d[0].isShowing();
        });
        return d[0];
    }

    private void fill(Dialog d, String name, String password, String code) {
        ((TextView) d.findViewById(R.id.dialog_name)).setText(name);
        ((TextView) d.findViewById(R.id.dialog_password)).setText(password);
        ((TextView) d.findViewById(R.id.code)).setText(code);
    }

    @Test
    public void aRegisteredUserSignsInFromTheMenuWhichThenShowsTheNickname() throws Exception {
        // The account is registered directly on the backend and then signed in through the menu's
        // my_game entry, which starts LoginActivity.
        String account = Flows.unique("u");
        Flows.post("User/user_register", "account", account, "password", "secret1", "promote_id", "0");
        MainActivity main = Flows.browser();
        Flows.menu(main, R.id.my_game);
        // The form under test is now the one built from the started intent, not the one from
        // start().
        login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup();
        signIn(account, "secret1", true);
        await(() -> login.get().isFinishing());
        assertTrue(SharedPreferencesUtility.getState(app));
        assertFalse(SharedPreferencesUtility.getUserToken(app).isEmpty());
        // With remember ticked, the password itself is stored.
        assertEquals("secret1", SharedPreferencesUtility.getUserPass(app));
        // Reopening the menu shows the signed-in name.
        click(main.findViewById(R.id.btnMore));
        assertEquals(account, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirToasts() throws Exception {
        signIn("", "", true);
        // Empty fields are refused before any request, so the toast is there without waiting.
        assertEquals("账号和密码不能为空！", ShadowToast.getTextOfLatestToast());

        String account = Flows.unique("w");
        Flows.post("User/user_register", "account", account, "password", "secret1", "promote_id", "0");
        signIn(account, "wrong11", true);
        // A wrong password's toast comes after the server's reply, so it is awaited. The form
        // stays open and the state stays unset.
        awaitToast("登录失败，请稍候重试");
        assertFalse(SharedPreferencesUtility.getState(app));
        assertFalse(login.get().isFinishing());

        // without "remember password" the password is not kept
        signIn(account, "secret1", false);
        await(() -> login.get().isFinishing());
        assertEquals("", SharedPreferencesUtility.getUserPass(app));
    }

    @Test
    public void phoneRegistrationWithTheCodeTheServerSent() throws Exception {
        String phone = Flows.phone();
        Dialog d = registration();
        fill(d, phone, "secret1", "");
        assertTrue(d.findViewById(R.id.btn_get_code).isShown());
        // Requesting a code makes the backend record one for this phone, which is read back below.
        click(d.findViewById(R.id.btn_get_code));
        awaitToast("短信验证码发送成功");
        fill(d, phone, "secret1", TestBackend.ensureStarted().smsCode(phone));
        // cb_read is the agreement box. Submitting without it is refused, as the account test
        // shows.
        click(d.findViewById(R.id.cb_read));
        click(d.findViewById(R.id.submit_btn));
        awaitToast("注册成功");

        // Success starts the login screen again with a new intent and finishes the old one. The
        // new form comes prefilled with the phone and password.
        Intent again = nextStarted();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(login.get().isFinishing());
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        assertEquals(phone, ((TextView) form.findViewById(R.id.Ed_name)).getText().toString());
        assertEquals("secret1", ((TextView) form.findViewById(R.id.password)).getText().toString());
        // Status 1 from a direct login confirms the account exists on the server.
        assertEquals(1, Flows.post("User/user_login", "account", phone, "password", "secret1").getInt("status"));
    }

    @Test
    public void accountRegistrationChecksEachFieldAndTheCaptcha() throws Exception {
        Dialog d = registration();
        String account = Flows.unique("acc_");
        // Each row is name, password, captcha and expected toast. The rows fail one check each in
        // turn, and the last has the correct captcha from Code but the agreement box unticked.
        String[][] steps = {
                {"", "secret1", "x", "用户名或密码不能为空"},
                {"ab", "secret1", "x", "用户名或密码输入不合法"},
                {account, "secret1", "", "请输入验证码"},
                {account, "secret1", "####", "验证码输入有误！"},
                {account, "secret1", Code.getInstance().getCode().toUpperCase(), "请先阅读用户注册协议！"},
        };
        for (String[] s : steps) {
            fill(d, s[0], s[1], s[2]);
            click(d.findViewById(R.id.submit_btn));
            // The same dialog is reused, so each row overwrites the previous fields.
            awaitToast(s[3]);
        }
        click(d.findViewById(R.id.cb_read));
        click(d.findViewById(R.id.submit_btn));
        awaitToast("注册成功");
        // A plain account name is stored as the user phone after registration.
        assertEquals(account, SharedPreferencesUtility.getUserPhone(app));
        assertEquals(1, Flows.post("User/user_login", "account", account, "password", "secret1").getInt("status"));
    }

    @Test
    public void theAgreementLinkOpensTheServersPage() throws Exception {
        click(registration().findViewById(R.id.tv_protocal));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement URL is fetched over the network and must answer 200.
        HttpURLConnection c = (HttpURLConnection) new URL(web.getStringExtra("url")).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void passwordResetThenSignInWithTheNewPassword() throws Exception {
        String phone = Flows.phone();
        // The account is created server-side with the old password, as the registration dialog
        // would create it.
        Flows.phoneAccount(phone, "oldpass1");
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(reset, R.id.et_phone, phone);
        click(reset.findViewById(R.id.btn_code));
        awaitToast("短信验证码发送成功");
        type(reset, R.id.et_code, TestBackend.ensureStarted().smsCode(phone));
        type(reset, R.id.et_pwd, "newpass1");
        type(reset, R.id.et_repwd, "newpass2");
        click(reset.findViewById(R.id.btn_submit));
        // A mismatched repeat is refused locally, so its toast is checked without waiting.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_repwd, "newpass1");
        click(reset.findViewById(R.id.btn_submit));
        awaitToast("修改成功");
        assertTrue(reset.isFinishing());
        // A successful reset stores the new password locally.
        assertEquals("newpass1", SharedPreferencesUtility.getUserPass(app));

        // The new password works on the login form built in start().
        signIn(phone, "newpass1", true);
        await(() -> login.get().isFinishing());
        assertTrue(SharedPreferencesUtility.getState(app));
    }

    @Test
    public void qqSignInEndsSignedIn() {
        click(login.get().findViewById(R.id.login_QQ));
        Intent qq = nextStarted();
        assertEquals(QQLoginActivity.class.getName(), qq.getComponent().getClassName());
        // The login form is paused while the QQ screen runs and resumed after it finishes. It then
        // finishes itself with the state, token and nickname stored.
        login.pause();
        Activity qqLogin = Robolectric.buildActivity(QQLoginActivity.class, qq).setup().get();
        await(qqLogin::isFinishing);
        login.resume();
        await(() -> login.get().isFinishing());
        assertTrue(SharedPreferencesUtility.getState(app));
        assertFalse(SharedPreferencesUtility.getUserToken(app).isEmpty());
        assertFalse(SharedPreferencesUtility.getUserNickName(app).isEmpty());
    }

    /** QQ's profile service answering the profile request with an error, or with a cancel. */
    @Implements(className = "com.tencent.connect.UserInfo", isInAndroidSdk = false)
    public static class RefusedQQProfile {
        /**
         * Read by the shadow at call time. The test sets it on each loop pass.
         */
        static boolean cancel;

        /**
         * Replaces UserInfo.getUserInfo so the listener gets onCancel or onError at once, with no
         * request made.
         */
        @Implementation
        protected void getUserInfo(IUiListener listener) {
            if (cancel) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(100030, "profile refused", null));
            }
        }
    }

    /**
     * The Config shadow applies only to this test.
     */
    @Test
    @Config(shadows = RefusedQQProfile.class)
    public void aFailedOrCancelledQQProfileClosesTheQQScreen() {
        // First an error, then a cancel. Each pass opens a new QQ screen that shows its toast and
        // finishes, and neither pass signs in.
        for (boolean cancel : new boolean[] {false, true}) {
            RefusedQQProfile.cancel = cancel;
            click(login.get().findViewById(R.id.login_QQ));
            Activity qq = Robolectric.buildActivity(QQLoginActivity.class, nextStarted()).setup().get();
            awaitToast(cancel ? "获取qq用户信息取消" : "获取qq用户信息错误");
            assertTrue(qq.isFinishing());
        }
        assertFalse(SharedPreferencesUtility.getState(app));
    }

    @Test
    public void weChatSignInEndsSignedInFromWeChatsAnswer() throws Exception {
        click(login.get().findViewById(R.id.login_weixin));
        Intent wx = nextStarted();
        Activity a = Robolectric.buildActivity(WeiXinLoginActivity.class, wx).setup().get();
        // With no WeChat app in the test environment, the WeChat screen shows this toast and
        // finishes.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // WeChat's OK answer to the auth request, sent through the SDK's channel as the WeChat app sends it.
        login.pause();
        // An OK SendAuth response with a code unique to this run.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code" + System.nanoTime();
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send must report success. The activity it starts is read back next.
        assertTrue(MMessageActV2.send(app, answer));
        Intent delivered = nextStarted();
        // The started component is resolved through the package manager to its targetActivity, and
        // that class is built with the delivered intent.
        String entry = app.getPackageManager().resolveActivity(delivered, 0).activityInfo.targetActivity;
        Activity wxEntry = Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), delivered)
                .setup().get();
        await(wxEntry::isFinishing);
        // The hit count is taken before resume, so the check below sees exactly one third-party
        // login call.
        int before = TestBackend.ensureStarted().hits("User/user_third_login");
        login.resume();
        await(() -> login.get().isFinishing());
        assertEquals(before + 1, TestBackend.ensureStarted().hits("User/user_third_login"));
        assertTrue(SharedPreferencesUtility.getState(app));
        // A WeChat sign-in stores a nickname that starts with the WeChat-user prefix.
        assertTrue(SharedPreferencesUtility.getUserNickName(app).startsWith("微信用户"));
    }
}
