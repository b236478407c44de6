/*
 * Tests of HttpApi.toSubscribe and HttpCom.POST, run against the test backend and against a port
 * with nothing behind it. Replies are posted to the main looper, so awaitMain idles that looper
 * itself while polling a result slot. The result array is shared between the subscriber made by
 * keeper and the assertions, and it must be cleared before it is reused. life carries the
 * lifecycle events that toSubscribe watches to end a request.
 */
package com.example.mutualproject.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.mutualproject.TestBackend;
import com.example.mutualproject.TestSupport;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.FirstBean;
import com.example.mutualproject.bean.LoginBean;
import com.example.mutualproject.bean.TouTiao;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Emitting DESTROY here ends a request subscribed with DESTROY as its end event. PAUSE does
     * not, as the first test shows.
     */
    private final PublishSubject<ActivityLifeCycleEvent> life = PublishSubject.create();
    private final Object[] result = new Object[2];

    @Before
    public void startBackend() {
        TestBackend.ensureStarted();
    }

    /** A subscriber that keeps what it gets: result[0] the data, result[1] the error text. */
    private <T> ProgressSubscriber<T> keeper(Activity activity) {
        // A non-null activity makes the subscriber show a progress dialog that closes once the
        // reply is delivered. With null, no dialog is shown.
        return new ProgressSubscriber<T>(activity) {
            @Override
            protected void _onNext(T t) {
                result[0] = t;
            }

            @Override
            protected void _onError(String message) {
                result[1] = message;
            }
        };
    }

    /**
     * Returns on the first non-null slot, or gives up after 10 s without failing. A timeout then
     * shows up as null slots in the assertions that follow.
     */
    private void awaitMain(Object[] box) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (box[0] == null && box[1] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Binding port 0 picks a free port, and the socket is closed before return. The base URL
     * therefore points at a port that had nothing else listening when it was chosen.
     */
    private static String deadBase() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/app.php/";
        }
    }

    @Test
    public void toSubscribePassesDataOfStatusOneOnAndTheServersReturnCodeOtherwise() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpApi api = HttpApi.getInstance();
        api.toSubscribe(api.requestService.NavigData("1"), this.<FirstBean>keeper(activity), "tuijian",
                ActivityLifeCycleEvent.DESTROY, life, false, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // A PAUSE does not end a request whose end event is DESTROY, so the data still arrives and
        // closes the dialog.
        life.onNext(ActivityLifeCycleEvent.PAUSE);
        awaitMain(result);
        FirstBean home = (FirstBean) result[0];
        assertFalse(home.getNavigation().get(0).getGame_address().isEmpty());
        assertFalse(home.getRecommend().get(0).getId().isEmpty());
        assertFalse(progress.isShowing());

        result[0] = null;
        // An unknown token gets a non-success status from the backend, so the subscriber receives
        // the server's message instead of data.
        api.toSubscribe(api.requestService.UserInfoData("no-such-token"), keeper(null), "user",
                ActivityLifeCycleEvent.DESTROY, life, false, true);
        awaitMain(result);
        assertNull(result[0]);
        assertEquals("请先登录", result[1]);
    }

    @Test
    public void twoFailedRequestsKeepTheirOwnMessagesAndTheHeadImageUploadIsSent() throws Exception {
        HttpApi api = HttpApi.getInstance();
        final Object[] login = new Object[2];
        // This subscriber keeps only the login error, in its own array. That way the two failures
        // can be told apart.
        api.toSubscribe(api.requestService.LoginList("nobody", "x"), new ProgressSubscriber<LoginBean>() {
            @Override
            protected void _onNext(LoginBean t) {
            }

            @Override
            protected void _onError(String message) {
                login[1] = message;
            }
        }, "login", ActivityLifeCycleEvent.DESTROY, life, false, true);
        Thread.sleep(500); // the main looper waits: both replies fail before either is delivered
        api.toSubscribe(api.requestService.UserInfoData("no-such-token"), keeper(null), "user",
                ActivityLifeCycleEvent.DESTROY, life, false, true);
        Thread.sleep(500);
        awaitMain(login);
        awaitMain(result);
        assertEquals("用户不存在", login[1]);
        assertEquals("请先登录", result[1]);

        // The hit count is read first, so the check below is relative to earlier uploads.
        int uploads = TestBackend.ensureStarted().hits("User/upload_head");
        RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        api.toSubscribe(api.requestService.ModifyHeadData("head", image, "token"), keeper(null), "send",
                ActivityLifeCycleEvent.DESTROY, life, false, true);
        // Only the backend's hit count is checked, not the reply's content.
        TestSupport.await(() -> TestBackend.ensureStarted().hits("User/upload_head") == uploads + 1);
    }

    @Test
    public void aDeadPortReachesOnErrorAndTheLifecycleEventEndsTheRequest() throws Exception {
        // A Retrofit service with Gson and RxJava adapters, aimed at the closed port. The same
        // RequestService calls now fail to connect.
        RequestService dead = new Retrofit.Builder().baseUrl(deadBase())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(RequestService.class);
        HttpApi api = HttpApi.getInstance();
        api.toSubscribe(dead.NavigData("1"), keeper(null), "tuijian", ActivityLifeCycleEvent.DESTROY, life, false, true);
        awaitMain(result);
        assertNull(result[0]);
        // A connection failure reaches _onError as the network-interrupted message, not as a
        // server text.
        assertEquals("网络中断，请检查您的网络状态", result[1]);

        result[1] = null;
        api.toSubscribe(api.requestService.NavigData("1"), keeper(null), "tuijian", ActivityLifeCycleEvent.DESTROY, life, false, true);
        // DESTROY right after subscribing ends the request. After 800 ms of real time and a looper
        // drain, neither slot is filled.
        life.onNext(ActivityLifeCycleEvent.DESTROY);
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[0]);
        assertNull(result[1]);
    }

    @Test
    public void postAnswersWhatOneWithTheBodyOrWhatTwo() throws Exception {
        final Object[] box = new Object[2];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A what of 1 puts the response body in slot 0. Any other what puts the text
                // failed in slot 1.
                box[msg.what == 1 ? 0 : 1] = msg.what == 1 ? msg.obj : "failed";
            }
        };
        // The reply body arrives as msg.obj and is parsed below as a TouTiao page.
        HttpCom.POST(handler, HttpCom.toutiao, Collections.singletonMap("p", "1"), false);
        awaitMain(box);
        TouTiao page = new Gson().fromJson(box[0].toString(), TouTiao.class);
        assertEquals(1, page.getCode());
        assertFalse(page.getData().get(0).getCover().isEmpty());

        box[0] = null;
        // Null parameters sent to the closed port reach the handler as a what other than 1.
        HttpCom.POST(handler, deadBase() + "Index/get_appset", null, false);
        awaitMain(box);
        assertNull(box[0]);
        assertEquals("failed", box[1]);
    }
}
