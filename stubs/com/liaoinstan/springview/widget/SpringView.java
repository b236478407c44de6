/*
 * Stand-in for SpringView (com.liaoinstan.springview), written from the app's calls: a
 * container for one scrolling child. Pulling the child down past its top calls the listener's
 * onRefresh, pulling it up past its end calls onLoadmore; the container stays open until
 * onFinishFreshAndLoad. pull(boolean) runs the same release without touch events.
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DefaultFooter;

public class SpringView extends FrameLayout {

    public enum Type {
        /** the header and footer slide over the content, which stays */
        OVERLAP,
        /** the content moves with the header and footer */
        FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private Type type = Type.OVERLAP;
    private OnFreshListener listener;
    private DefaultFooter footer;
    private View content;
    private final int touchSlop;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private boolean beyond;
    // >0 pulled down (refresh), <0 pulled up (load more), in px
    private float offset;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
        this.type = type;
        moveTo(offset);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setFooter(DefaultFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        moveTo(offset);
    }

    /** Closes the open header or footer after a refresh or load. */
    public void onFinishFreshAndLoad() {
        if (footer != null) {
            footer.onFinishAnim();
        }
        beyond = false;
        moveTo(0);
    }

    /** A whole pull and release: up = true pulls up and loads more, false pulls down and refreshes. */
    public void pull(boolean up) {
        moveTo(up ? -limit() : limit());
        release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveTo(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (content != null && (dy > touchSlop && !content.canScrollVertically(-1)
                        || dy < -touchSlop && !content.canScrollVertically(1))) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // the pull follows the finger at half speed, up to three times the limit
                float to = startOffset + (ev.getY() - downY) / 2;
                moveTo(Math.max(-3 * limit(), Math.min(3 * limit(), to)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        if (Math.abs(offset) < limit()) {
            onFinishFreshAndLoad();
            return;
        }
        boolean up = offset < 0;
        moveTo(up ? -limit() : limit());
        if (up && footer != null) {
            footer.onStartAnim();
        }
        if (listener != null) {
            if (up) {
                listener.onLoadmore();
            } else {
                listener.onRefresh();
            }
        }
    }

    private int limit() {
        return footer != null ? footer.getDragLimitHeight()
                : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveTo(float to) {
        offset = to;
        if (content != null) {
            content.setTranslationY(type == Type.FOLLOW ? to : 0);
        }
        if (footer != null) {
            View v = footer.getView();
            v.setTranslationY(v.getHeight() + Math.min(0, to));
            boolean over = -to >= limit();
            if (over != beyond && to < 0) {
                beyond = over;
                footer.onLimitDes(over);
            }
        }
    }
}
