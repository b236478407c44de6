/*
 * Base for plain Activity screens with the same scheme as BaseActivity1: it forces portrait, calls
 * initview in onCreate, and publishes each lifecycle stage on lifecycleSubject. The platform
 * callbacks then call the Pause, Stop, Resume and Destroy hooks. Its static activity stack is its
 * own field, separate from BaseActivity1's, so finishActivity, finishAllActivity and AppExit here
 * reach only the activities pushed through this class's addActivity.
 */
package com.example.mutualproject.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Stack;

import rx.subjects.PublishSubject;

/**
 * 继承Activity
 */
public  abstract class BaseActivity2 extends Activity {
    /**
     * 用于Rxjava的生命周期监听
     */
    public final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject =  PublishSubject.create();

    /**
     * 用于存放所有启动的Activity的集合
     */
    private static Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // CREATE goes out before super.onCreate and initview, so subscribers see it before any
        // view exists, while DESTROY goes out only after super.onDestroy.
        lifecycleSubject.onNext(ActivityLifeCycleEvent.CREATE);//监听
        super.onCreate(savedInstanceState);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initview();
    }




    public void Pause(){

    }

    public void Stop(){

    }

    public void Resume(){

    }

    public void Destroy(){

    }


    public abstract void initview();

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.PAUSE);//监听
        super.onPause();
        Pause();
    }

    public static void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.STOP);//监听
        super.onStop();
        Stop();
    }

    @Override
    protected void onResume() {
        lifecycleSubject.onNext(ActivityLifeCycleEvent.RESUME);//监听
        super.onResume();
        Resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTROY);//监听
        Destroy();
    }


    public static void finishActivity(Activity activity) {
        if (null != activity) {
            // The entry leaves the stack even if the activity is already finishing, but finish is
            // called only when it is not.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void finishActivity(Class<?> cls) {
        // 遍历副本，finishActivity 会从栈中移除元素
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }

    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (null != activity) {
                activity.finish();
            }
        }
        // The current activity is finished even when it was never pushed, and the stack is cleared
        // only after the loop has visited every entry.
        finish();
        activityStack.clear();

    }



    public void AppExit(Context context) {
        // System.exit is reached only if the earlier steps throw nothing; if one throws, the stack
        // trace is printed and the process keeps running.
        try {
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            activityMgr.killBackgroundProcesses(context.getPackageName());

            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
