package com.example.mutualproject.http;

import com.example.mutualproject.R;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.utils.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The app's Retrofit client: RequestService on the backend named by the base_url resource.
 */
public class HttpApi {

    private static HttpApi instance;

    public RequestService requestService;

    private HttpApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.app().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        requestService = retrofit.create(RequestService.class);
    }

    public static synchronized HttpApi getInstance() {
        if (instance == null) {
            instance = new HttpApi();
        }
        return instance;
    }

    /**
     * Sends the request off the main thread and delivers data of a status 1 reply on the main
     * thread; any other status reaches the subscriber as an ApiException with the server's
     * return_code. The subscription ends when lifecycleSubject emits event. Every caller passes
     * isSave false and forceRefresh true, so replies are never cached under cacheKey.
     */
    public <T> void toSubscribe(Observable<HttpResult<T>> ob, ProgressSubscriber<T> subscriber,
                                String cacheKey, final ActivityLifeCycleEvent event,
                                PublishSubject<ActivityLifeCycleEvent> lifecycleSubject,
                                boolean isSave, boolean forceRefresh) {
        Observable<ActivityLifeCycleEvent> end = lifecycleSubject.filter(new Func1<ActivityLifeCycleEvent, Boolean>() {
            @Override
            public Boolean call(ActivityLifeCycleEvent e) {
                return e == event;
            }
        });
        ob.map(new Func1<HttpResult<T>, T>() {
            @Override
            public T call(HttpResult<T> result) {
                if (result.getCode() != 1) {
                    throw new ApiException(result.getCode(), result.getMsg());
                }
                return result.getData();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(end)
                .subscribe(subscriber);
    }
}
