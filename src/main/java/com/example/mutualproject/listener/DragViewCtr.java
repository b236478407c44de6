/*
 * Places a draggable floating button over an activity's window and moves it with the finger. The
 * constructor inflates float_btn into the decor view and stores the screen size. Dragging works
 * only after showDragCallView, which makes the button visible and installs the touch listener.
 * Each ACTION_MOVE shifts the button by the finger's travel since the last accepted move and
 * refuses any move that would leave the screen. ACTION_UP treats a short, near release as a tap
 * and calls call().
 */
package com.example.mutualproject.listener;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.mutualproject.R;

import java.lang.reflect.Field;

import org.xutils.x;

public class DragViewCtr {
	private int newX;
	private int newY;
	private int dx;
	private int dy;
	private int screenWidth;//屏幕宽度
	private int screenHeight;//屏幕高度
	/**
	 * Limit in pixels on both axis differences checked on ACTION_UP before a release can count as
	 * a tap.
	 */
	private static final int MOVE_LENGH = 500;
	private ImageView iv_drag;
	private android.widget.RelativeLayout.LayoutParams params;
	private Activity activity;

	public DragViewCtr(Activity activity) {
		this.activity = activity;
		// The screen size is read once, so the drag bounds do not follow later changes in display
		// size.
		screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		View layout = LayoutInflater.from(activity).inflate(R.layout.float_btn, null);
		// Adding the layout to the decor view puts the button above the activity's content view.
		decorView.addView(layout);
		iv_drag = layout.findViewById(R.id.float_button);
	}

	public void showDragCallView() {
		iv_drag.setVisibility(View.VISIBLE);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		iv_drag.measure(width, height);
		// The cast requires float_button's parent in float_btn to be a RelativeLayout; any other
		// parent throws ClassCastException here.
		params = (RelativeLayout.LayoutParams) iv_drag.getLayoutParams();
		iv_drag.setLayoutParams(params);

		iv_drag.setOnTouchListener(new View.OnTouchListener() {
			int startX;
			int startY;
			long upTime;
			long downTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = (int) event.getRawX();
						startY = (int) event.getRawY(); //获取按下的坐标
						downTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_MOVE:

						newX = (int) event.getRawX();
						newY = (int) event.getRawY(); //获取移动后的新坐标
						// The delta is measured from the previous accepted position: a finger at
						// raw x 300 after 280 gives dx 20, so each edge of the button moves 20 px
						// right.
						dx = newX - startX;
						dy = newY - startY; //获取移动的量
						int l = iv_drag.getLeft(); //获取当前布局左边的位置
						int r = iv_drag.getRight();
						int t = iv_drag.getTop();
						int b = iv_drag.getBottom();

						int newt = t + dy;
						int newb = b + dy;
						int newl = l + dx;
						int newr = r + dx;//新布局的位置
						// A move that would push any edge past the screen is dropped whole and
						// startX/startY keep their old values, so the next MOVE measures from the
						// last accepted point.
						if (newl < 0 || newt < 0 || newr > screenWidth || newb > screenHeight) {
							break; //如果超出手机屏幕边缘，就不执行布局
						}
						// layout() moves the view directly without changing its LayoutParams, so a
						// later layout pass of the parent can place it back.
						iv_drag.layout(newl, newt, newr, newb);

						startX = (int) event.getRawX();
						startY = (int) event.getRawY(); //将之前的坐标替换
						break;
					case MotionEvent.ACTION_UP:
						int lastx = iv_drag.getLeft()-70;
						int lasty = iv_drag.getTop()-70;
						upTime = System.currentTimeMillis();
						Log.e("startX", startX + "");
						Log.e("startY", startY + "");
						Log.e("lastx", lastx + "");
						Log.e("lasty", lasty + "");
						// A tap needs both differences under MOVE_LENGH and a press shorter than
						// 150 ms; down at 1000 ms and up at 1120 ms gives 120, so call() runs.
						if (Math.abs(lastx - startX) < MOVE_LENGH && Math.abs(lasty - startY) < MOVE_LENGH) {
							if (upTime - downTime < 150) {
								call();
							}
						}
						iv_drag.setBackgroundResource(R.drawable.xuanfuchuang);
						break;
				}
				//  touch监听要设置true
				return true;
			}
		});
	}

	public void hideDragCallView() {
		iv_drag.setVisibility(View.GONE);
	}

	/**
	 * 拨打电话
	 */
	private void call() {
		Toast.makeText(activity, "拨打电话", Toast.LENGTH_LONG).show();
	}

	private int statusBarHeight;

	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resourceId = (Integer) field.get(o);
				statusBarHeight = x.app().getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
}
