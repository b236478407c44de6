/*
 * Robolectric tests that drive the user centre and the screens it opens against a running backend,
 * checking both the UI and the server's own record. Before each test a new process is set up and a
 * fresh account is signed in. Its token is then used for direct server calls such as
 * User/get_info, which serve as the ground truth. A test taps views, takes the intent that was
 * started with nextStarted, and builds the target activity from it. Because loads run
 * asynchronously, results are waited for with await or awaitToast rather than read at once.
 */
package com.example.mutualproject.user;

import static com.example.mutualproject.TestSupport.await;
import static com.example.mutualproject.user.Flows.awaitToast;
import static com.example.mutualproject.user.Flows.click;
import static com.example.mutualproject.user.Flows.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.activity.AccountManageActivity;
import com.example.mutualproject.activity.BindPhoneActivity;
import com.example.mutualproject.activity.FeedbackActivity;
import com.example.mutualproject.activity.GameCenterActivity;
import com.example.mutualproject.activity.GameDetailActivity;
import com.example.mutualproject.activity.InformationDetailActivity;
import com.example.mutualproject.activity.LoginActivity;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.activity.ModifyNickNameActivity;
import com.example.mutualproject.activity.MyGameActivity;
import com.example.mutualproject.activity.UserCenterMyCollectActivity;
import com.example.mutualproject.activity.UserInfoActivity;
import com.example.mutualproject.utils.LQRPhotoSelectUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.liaoinstan.springview.widget.SpringView;

import io.github.mthli.Ninja.View.NinjaWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 39-48: the user centre and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Application context, used to write preferences and to reach the cache directory and content
     * resolver.
     */
    private final Context app = Flows.app();
    /**
     * A new account name is made for each test, so records the server keeps for it, such as
     * collections, opened games and phone, start empty in every test.
     */
    private String account;
    /**
     * Session token returned when signing in; the helpers pass it straight to the server,
     * bypassing the app.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        // The process is reset before signing in, so the token and nickname the sign-in stores are
        // not overwritten by the reset.
        Flows.newProcess();
        account = Flows.unique("c");
        token = Flows.signedIn(account, "secret1");
    }

    @After
    public void end() throws Exception {
        TestSupport.endProcess();
    }

    /**
     * Reads the account's current profile from the server; assertions compare app state against
     * this "data" object.
     */
    private JSONObject info() throws Exception {
        return Flows.post("User/get_info", "token", token).getJSONObject("data");
    }

    private static <T extends Activity> T start(Class<T> c) {
        // setup() runs the activity through create, start and resume, so its views exist and its
        // first loads have begun.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static <T extends Activity> T start(Intent i, Class<T> c) {
        // The intent must name the expected class before anything is built, so a tap that opens
        // the wrong screen fails here; an intent with no component throws instead.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The load-more footer's line: "正在加载..." while a load runs. */
    private static String footer(SpringView spring) {
        // Assumes the footer row is the SpringView's last child and its text is the row's second
        // child; a layout change there breaks every load-more test.
        ViewGroup row = (ViewGroup) spring.getChildAt(spring.getChildCount() - 1);
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Taps a button of the popup window the activity showed last. */
    private void popupClick(int id) {
        // Must follow the click that shows the popup, since it reads whichever popup window the
        // application shadow recorded last.
        click(shadowOf(Flows.application()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** The user centre, opened from the avatar in the browser's menu. */
    private static UserInfoActivity centre(MainActivity main) {
        // Taps the avatar in the browser's menu, then builds the user centre from the intent that
        // tap started.
        Flows.menu(main, R.id.myself_name);
        return start(nextStarted(), UserInfoActivity.class);
    }

    @Test
    public void signedInUserSeesTheNicknameFromTheServerAndEachEntryOpensItsScreen() throws Exception {
        // A stale nickname is stored first, so the label reaching the account name shows the
        // centre replaced it with what the server returned.
        SharedPreferencesUtility.setUserNickName(app, "stale");
        UserInfoActivity centre = centre(Flows.browser());
        await(() -> account.equals(text(centre, R.id.tv_login)));
        assertEquals(info().getString("balance"), SharedPreferencesUtility.getUserBanlance());

        // Parallel arrays: tapping entries[i] must start screens[i], so adding an entry means
        // adding its screen at the same index.
        int[] entries = {R.id.rl_personal, R.id.btn_shoucang, R.id.btn_youxi, R.id.btn_fankui};
        Class<?>[] screens = {AccountManageActivity.class, UserCenterMyCollectActivity.class,
                GameCenterActivity.class, FeedbackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(centre.findViewById(entries[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aBannerTapOpensItsUrlInTheBrowser() throws Exception {
        MainActivity main = Flows.browser();
        UserInfoActivity centre = centre(main);
        // The banner's first child is its pager; its pages appear only after the banner data
        // loads, hence the wait.
        ViewGroup pager = (ViewGroup) ((ViewGroup) centre.findViewById(R.id.xBanner)).getChildAt(0);
        await(() -> pager.getChildCount() > 0);
        click(pager.getChildAt(0));
        // The expected URL is the first entry of Adv/get_center, matching the first page that was
        // tapped.
        String url = Flows.post("Adv/get_center").getJSONArray("data").getJSONObject(0).getString("url");
        assertTrue(centre.isFinishing());
        assertEquals(url, ((NinjaWebView) main.currentAlbumController).getUrl());
    }

    @Test
    public void logOutShowsLoginAndTheEntriesAskForIt() {
        // A controller is kept so the centre can be paused behind the account screen and resumed
        // afterwards, as it would be on return.
        ActivityController<UserInfoActivity> centre = Robolectric.buildActivity(UserInfoActivity.class).setup();
        click(centre.get().findViewById(R.id.rl_personal));
        AccountManageActivity manage = start(nextStarted(), AccountManageActivity.class);
        centre.pause();
        click(manage.findViewById(R.id.btn_logout));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(manage.isFinishing());
        centre.resume();
        // After resuming, the centre must show the login prompt, and a protected entry such as
        // collections must lead to LoginActivity instead.
        assertEquals("登录", text(centre.get(), R.id.tv_login));
        click(centre.get().findViewById(R.id.btn_shoucang));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Picks a picture in the gallery from the avatar's popup; returns the crop screen's request that follows. */
    private Intent pickInTheGallery(AccountManageActivity manage) throws Exception {
        // All three permissions are granted up front, so the album button is not held up by a
        // permission request.
        shadowOf(Flows.application()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowActivity shadow = shadowOf(manage);
        click(manage.findViewById(R.id.rl_modify_pic));
        popupClick(R.id.btn_album);
        // the gallery picks a picture
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 40x40 PNG is written to the cache so the file URI handed back as the gallery's
        // answer can actually be read.
        File photo = new File(app.getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The app must answer the picked picture by asking for the crop action; its intent carries
        // the source in data and the target in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        return crop.intent;
    }

    /** The crop screen copies the picture into the output the app handed over. */
    private void crop(Intent crop) throws Exception {
        // Acts as the crop screen: copies the source bytes unchanged into the output URI the app
        // named.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = app.getContentResolver().openInputStream(crop.getData());
             OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // read() returns -1 at the end of the stream, which ends the loop.
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
    }

    private void awaitUploadedAvatar() throws Exception {
        // The stored avatar contains "/upload/" only once the server's path replaces the local
        // one; it must then equal the server's head_icon.
        await(() -> SharedPreferencesUtility.getUserHeadIcon().contains("/upload/"));
        assertEquals(SharedPreferencesUtility.getUserHeadIcon(), info().getString("head_icon"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndTheNewAvatarStored() throws Exception {
        AccountManageActivity manage = start(AccountManageActivity.class);
        Intent crop = pickInTheGallery(manage);
        crop(crop);
        // The crop result carries no data, so the app has to find the cropped picture at the
        // output it chose itself.
        shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, null);
        awaitUploadedAvatar();
    }

    @Test
    public void aPhotoCroppedWhileTheAppsProcessWasGoneReachesTheRecreatedScreen() throws Exception {
        ActivityController<AccountManageActivity> c = Robolectric.buildActivity(AccountManageActivity.class).setup();
        Intent crop = pickInTheGallery(c.get());
        // the process dies behind the crop screen: only the saved state is left of the screen
        Bundle state = new Bundle();
        // The activity is paused, stopped and its state saved, much as the system does before
        // killing the process; after that the crop file is written.
        c.pause().stop().saveInstanceState(state);
        crop(crop);
        // The new activity has no pending request, so the result is delivered straight to
        // onActivityResult; the upload can only succeed if the output location survived in the
        // saved state.
        AccountManageActivity again = Robolectric.buildActivity(AccountManageActivity.class).setup(state).get();
        shadowOf(again).callOnActivityResult(LQRPhotoSelectUtils.REQ_ZOOM_PHOTO, Activity.RESULT_OK, null);
        awaitUploadedAvatar();
    }

    @Test
    public void genderAndNicknameChangesReachTheServer() throws Exception {
        AccountManageActivity manage = start(AccountManageActivity.class);
        click(manage.findViewById(R.id.rl_modify_sex));
        // Choosing female must store sex "1" on the server.
        popupClick(R.id.btn_female);
        awaitToast("性别修改成功");
        assertEquals("1", info().getString("sex"));

        click(manage.findViewById(R.id.rl_modify_nickname));
        ModifyNickNameActivity nick = start(nextStarted(), ModifyNickNameActivity.class);
        assertEquals(account, text(nick, R.id.et_nickname));
        // Two spaces must count as no nickname: the refusal toast appears at once, with nothing
        // sent.
        type(nick, R.id.et_nickname, "  ");
        click(nick.findViewById(R.id.btn_save));
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_nickname, "新昵称");
        click(nick.findViewById(R.id.btn_save));
        awaitToast("昵称修改成功");
        // A successful save finishes the nickname screen.
        assertTrue(nick.isFinishing());
        assertEquals("新昵称", info().getString("nickname"));
    }

    @Test
    public void bindingThenChangingThePhoneWithTheSentCodes() throws Exception {
        // Flows.phone gives a number not yet used; the backend's smsCode returns the code it sent
        // to that number.
        String first = Flows.phone();
        BindPhoneActivity bind = start(BindPhoneActivity.class);
        assertEquals("账户安全", text(bind, R.id.tv_title));
        type(bind, R.id.et_phone_unbind, first);
        click(bind.findViewById(R.id.btn_get_code_unbind));
        awaitToast("短信验证码发送成功");
        type(bind, R.id.et_code_unbind, TestBackend.ensureStarted().smsCode(first));
        click(bind.findViewById(R.id.btn_complete_unbind));
        // Binding succeeds only with the code sent to that same number, and then the success panel
        // is shown.
        awaitToast("手机号绑定成功！");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rl_bind_phone_success).getVisibility());
        assertEquals(first, info().getString("phone"));

        String second = Flows.phone();
        BindPhoneActivity change = start(BindPhoneActivity.class);
        // A second BindPhoneActivity opens on the change form because a phone is now bound,
        // showing it.
        assertEquals(first, text(change, R.id.tv_phone_updata_phone));
        click(change.findViewById(R.id.btn_updata_phone));
        click(change.findViewById(R.id.btn_code_update_old));
        awaitToast("短信验证码发送成功");
        type(change, R.id.et_update1_new, first);
        click(change.findViewById(R.id.btn_code_update_new));
        // Using the old number as the new one is refused at once, before any request.
        assertEquals("新旧手机号不能相同", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_update1_new, second);
        // Clearing toasts is needed because the earlier "短信验证码发送成功" is still the latest, and
        // awaitToast would match it before the new send finishes.
        ShadowToast.reset();
        click(change.findViewById(R.id.btn_code_update_new));
        awaitToast("短信验证码发送成功");
        // A change needs both codes: one sent to the old number and one to the new.
        type(change, R.id.et_code_update_old, TestBackend.ensureStarted().smsCode(first));
        type(change, R.id.et_code_update_new, TestBackend.ensureStarted().smsCode(second));
        click(change.findViewById(R.id.btn_update1));
        awaitToast("更换手机号成功！");
        assertEquals(second, SharedPreferencesUtility.getUserPhoneNum());
        assertEquals(second, info().getString("phone"));
    }

    @Test
    public void myCollectedArticlesLoadAndOpenTheirDetail() throws Exception {
        ActivityController<UserCenterMyCollectActivity> c = Robolectric.buildActivity(UserCenterMyCollectActivity.class).setup();
        // With nothing collected, the list shows its error view.
        await(() -> c.get().findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        // The collection is made directly on the server; pausing and resuming makes the screen
        // load again and pick it up.
        Flows.post("Article/collect", "token", token, "aid", "2");
        c.pause().resume();
        ListView list = c.get().findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = nextStarted();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the article id as the "news_id" extra.
        assertEquals("2", detail.getStringExtra("news_id"));

        // Four collections in all; the server pages by three (see BackendServerTest), so the
        // reload shows 3 and the pull fetches the fourth.
        for (String aid : new String[]{"1", "3", "4"}) {
            Flows.post("Article/collect", "token", token, "aid", aid);
        }
        c.pause().resume();
        await(() -> list.getAdapter().getCount() == 3);
        SpringView spring = c.get().findViewById(R.id.springView);
        spring.pull(true);
        // Waiting for the footer to return to "查看更多" means the load-more request has ended.
        await(() -> "查看更多".equals(footer(spring))); // the second page came and the footer closed
    }

    @Test
    public void theGameCentreListsMyGamesWhichOpenTheirDetail() throws Exception {
        GameDetailActivity game = start(new Intent(app, GameDetailActivity.class).putExtra("game_id", "1"),
                GameDetailActivity.class);
        // Pressing play records game 1 as opened for this account; nextStarted takes that play
        // intent, so later calls see only new ones.
        click(game.findViewById(R.id.btn_play));
        nextStarted();
        // The centre shows the locally stored balance, e.g. "88" becomes "钻石币/金币：88".
        SharedPreferencesUtility.setUserBanlance("88");
        GameCenterActivity centre = start(GameCenterActivity.class);
        assertEquals(account, text(centre, R.id.tv_nickname));
        assertEquals("钻石币/金币：88", text(centre, R.id.tv_balance));
        click(centre.findViewById(R.id.rl_mygame));
        MyGameActivity games = start(nextStarted(), MyGameActivity.class);
        ListView list = games.findViewById(R.id.list_game);
        // Counts laid-out rows rather than adapter items, since the play button is found inside
        // the first row view.
        await(() -> list.getChildCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.btn_play));
        Intent detail = nextStarted();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("game_id"));
    }

    @Test
    public void myGamesLoadMoreAndAFailedPageIsShownAndAskedAgain() throws Exception {
        // Four opened games: page 1 holds 3 and the fourth only arrives with page 2.
        for (int id = 1; id <= 4; id++) {
            Flows.post("Game/open_game", "token", token, "game_id", "" + id);
        }
        SharedPreferencesUtility.setUserToken(app, "stale"); // a session the server no longer knows
        // With a token the server does not know, the first load fails and the error view is shown.
        MyGameActivity failed = start(MyGameActivity.class);
        await(() -> failed.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);

        SharedPreferencesUtility.setUserToken(app, token);
        MyGameActivity games = start(MyGameActivity.class);
        ListView list = games.findViewById(R.id.list_game);
        SpringView spring = games.findViewById(R.id.springView);
        await(() -> list.getAdapter().getCount() == 3);
        // The token is made stale just for the load-more: that page fails, and the footer must
        // still close back to "查看更多".
        SharedPreferencesUtility.setUserToken(app, "stale");
        spring.pull(true);
        await(() -> "查看更多".equals(footer(spring)));
        SharedPreferencesUtility.setUserToken(app, token);
        // With the valid token again, a second pull fetches the failed page 2, bringing the list
        // to 4.
        spring.pull(true);
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("查看更多", footer(spring));
    }

    @Test
    public void feedbackRefusesABadPhoneAndSendsAGoodOne() {
        FeedbackActivity f = start(FeedbackActivity.class);
        // Each row is {description, contact, expected toast}; checks run in order: problem type,
        // description, contact present, then phone format, so a 10-digit number is refused.
        String[][] steps = {{"", "", "请选择问题类型"}, {"", "", "请输入意见描述！"},
                {"打不开游戏", "", "请输入联系电话"}, {"打不开游戏", "1380000000", "手机号不合法！"}};
        for (int i = 0; i < steps.length; i++) {
            // A problem type is chosen only before the second submit, so the first submit fails on
            // the type alone.
            if (i == 1) {
                click(f.findViewById(R.id.rb_enter_pro));
            }
            type(f, R.id.et_describe, steps[i][0]);
            type(f, R.id.et_contacts, steps[i][1]);
            click(f.findViewById(R.id.btn_submit));
            assertEquals(steps[i][2], ShadowToast.getTextOfLatestToast());
        }
        click(f.findViewById(R.id.rb_other_pro));
        // Picking another type unchecks the first, so the two act as one group.
        assertFalse(((android.widget.RadioButton) f.findViewById(R.id.rb_enter_pro)).isChecked());
        // An 11-digit contact passes; the description from the last step is still filled in, so
        // the feedback is sent and the screen finishes.
        type(f, R.id.et_contacts, "13800000000");
        click(f.findViewById(R.id.btn_submit));
        awaitToast("问题反馈成功！");
        assertTrue(f.isFinishing());
    }
}
