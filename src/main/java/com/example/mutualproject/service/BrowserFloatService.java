/*
 * Shows a draggable floating button over other apps through WindowManager and opens the stored
 * game URL in WebViewActivity when it is tapped. onCreate inflates the layout, and createView
 * picks a window type by API level, adds the view at the right edge halfway down, and installs the
 * touch listener. The listener writes the raw touch point into the shared fields x and y and moves
 * the window through updateViewPosition. After a drag it schedules backgroundRunnable, which snaps
 * the button to a side edge one second later. A short tap starts the web page, a long still press
 * toggles floatingIsShow, and onDestroy clears pending runnables before removing the window.
 */
package com.example.mutualproject.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.mutualproject.R;
import com.example.mutualproject.activity.WebViewActivity;
import com.example.mutualproject.utils.DeviceInfo;
import com.example.mutualproject.utils.SharedPreferencesUtility;

public class BrowserFloatService extends Service
{
    private final String TAG = "BrowserFloatService";
    View view;
    ImageView floatButton;
    WindowManager wm = null;
    WindowManager.LayoutParams wmParams = null;
    /**
     * Pixel threshold, checked on each axis, that separates a tap from a drag.
     */
    private static final int FLOATING_MOVE_DISTANCE = 5;
    /**
     * Milliseconds used both as the longest press that still counts as a tap and as the delay of
     * both scheduled runnables.
     */
    private static final int FLOATING_SHOW_TIME = 1000;
    private int deviceTopBarHeight;// 状态栏高度
    //按键按下和松开的当前的时间戳
    private long downTime;
    private long upTime;
    //触摸落点坐标
    private float mTouchStartX, mTouchStartY;
    private int width;
    private int height;
    //当前按键的坐标x,y
    private float x, y;
    /**
     * Touch point at ACTION_DOWN, in the same coordinates as x and y, compared against on MOVE and
     * UP.
     */
    private float StartX, StartY;
    private boolean floatingIsShow;
    final int version = Build.VERSION.SDK_INT;

    Handler floatHandler = new Handler();

    /**
     * Snaps the button to the nearer side using the display sizes read in createView: with width
     * 1080 and x 400, 400 < 540 gives x = 0 and shifts the button left by half its width; with x
     * 700 the button moves to the right side instead.
     */
    Runnable backgroundRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (Math.abs(x) < width / 2)
            {
                x = 0;
                floatButton.setX(-floatButton.getWidth() / 2);
            } else
            {
                // x takes the larger display dimension rather than always width, and the button is
                // shifted right by half its width.
                if (width > height)
                {
                    x = width;

                } else
                {
                    x = height;
                }
                floatButton.setX(floatButton.getWidth() / 2);
            }
            updateViewPosition();
        }
    };
    /**
     * Posted by showFloating one second ahead and cancelled by hideFloating, so it fires only if
     * nothing hid the button first.
     */
    Runnable floatRunable = new Runnable()
    {
        @Override
        public void run()
        {
            if (floatButton.isShown())
            {
                hideFloating();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Places the window so the finger keeps its grip spot: raw x 500 with a touch 40 px inside the
     * view gives wmParams.x 460. Below KitKat the status bar height is added back into the shared
     * y field itself. Layout failures, such as a view that is not attached, are logged and
     * ignored.
     */
    private void updateViewPosition()
    {
        if (version < Build.VERSION_CODES.KITKAT)
        {
            y += deviceTopBarHeight;
        }
        try
        {
            wmParams.x = (int) (x - mTouchStartX);
            wmParams.y = (int) (y - mTouchStartY);
            wm.updateViewLayout(view, wmParams);
        } catch (Exception e)
        {
            Log.e(TAG, "fun # updateViewPosition " + e);
        }
    }

    @Override
    public void onCreate()
    {
        Log.w(TAG, "fun#onCreate--------");
        super.onCreate();
        view = LayoutInflater.from(this).inflate(R.layout.float_btn, null);
        floatButton = view.findViewById(R.id.float_button);
        createView();
        initData();
    }

    private void initData()
    {
        floatingIsShow = false;
    }

    private void createView()
    {
        // With no inflated view, no window is added and wm stays null.
        if (null == view)
        {
            Log.w(TAG, "fun#createView view is null");
            return;
        }
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Display sizes are read only here, so edge snapping keeps using these values.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        deviceTopBarHeight = DeviceInfo.getStatusBarHeight(this);
        wmParams = new WindowManager.LayoutParams();
        // Resulting window type: below API 19 and on API 25 TYPE_PHONE, API 19 to 24 TYPE_TOAST,
        // API 26 and up TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {//KITKAT为4.4API级别
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
            {//7.0是N; from 8.0 on an app's overlay must be TYPE_APPLICATION_OVERLAY
                wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
            } else
            {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else
        {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so key input keeps going to the app underneath.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT|TOP gravity these are offsets from the top-left corner, so the button starts
        // at the right edge, halfway down.
        wmParams.x = width;
        wmParams.y = height / 2;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;
        wm.addView(view, wmParams);
        deviceTopBarHeight = DeviceInfo.getStatusBarHeight(this);

        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                x = event.getRawX();
                // The status bar height is removed here; updateViewPosition adds it back only
                // below KitKat.
                y = event.getRawY() - deviceTopBarHeight;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Undoes the half-width shift made by backgroundRunnable so the button is
                        // fully visible while held.
                        floatButton.setX(0);
                        floatButton.setY(0);
                        StartX = x;
                        StartY = y;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move beyond 5 px restarts the one-second snap timer, so snapping
                        // happens one second after the last such move.
                        if (Math.abs(x - StartX) > FLOATING_MOVE_DISTANCE || Math.abs(y - StartY) > FLOATING_MOVE_DISTANCE)
                        {
                            hideFloating();
                            postDelayRefresh();
                        }
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        // Under 5 px on both axes counts as a press: released after 400 ms it
                        // opens the page, after 1500 ms it toggles the floating state.
                        if (Math.abs(x - StartX) < FLOATING_MOVE_DISTANCE && Math.abs(y - StartY) < FLOATING_MOVE_DISTANCE)
                        {
                            if (upTime - downTime <= FLOATING_SHOW_TIME)
                            {

                                Intent intent = new Intent(BrowserFloatService.this, WebViewActivity.class);
                                intent.putExtra("url", SharedPreferencesUtility.getGameUrl());
                                // A new task is needed because the activity is started from a
                                // service context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else
                            {
                                contralFloating();
                            }
                        }
                        updateViewPosition();
                        // Clearing the grip offset makes the later snap place the window at x
                        // itself.
                        mTouchStartX = mTouchStartY = 0;
                        break;
                }
                return false;
            }
        });
    }

    private void contralFloating()
    {
        if (floatingIsShow)
        {
            hideFloating();
        } else
        {
            showFloating();
        }

    }

    /**
     * Acts only while the button is not shown: sets the flag, restarts the snap timer and
     * schedules floatRunable.
     */
    private void showFloating()
    {
        if (!floatButton.isShown())
        {
            floatingIsShow = true;
            postDelayRefresh();
            if (null != floatHandler && floatRunable != null)
            {
                floatHandler.postDelayed(floatRunable, FLOATING_SHOW_TIME);
            }
        }
    }

    /**
     * Acts only while the flag is set: clears it, restarts the snap timer and cancels the pending
     * floatRunable.
     */
    private void hideFloating()
    {
        if (floatingIsShow)
        {
            floatingIsShow = false;
            floatHandler.removeCallbacks(backgroundRunnable);
            floatHandler.postDelayed(backgroundRunnable, FLOATING_SHOW_TIME);
            if (null != floatHandler && floatRunable != null)
            {
                floatHandler.removeCallbacks(floatRunable);
            }
        }
    }

    /**
     * Removing before posting keeps at most one snap pending, so each call restarts the one-second
     * wait.
     */
    private void postDelayRefresh()
    {
        floatHandler.removeCallbacks(backgroundRunnable);
        floatHandler.postDelayed(backgroundRunnable, FLOATING_SHOW_TIME);
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        startForeground(0, null);
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy()
    {
        // Every pending runnable is dropped before the view leaves the window manager.
        floatHandler.removeCallbacksAndMessages(null);
        wm.removeView(view);
        super.onDestroy();

    }
}
