/*
 * Stacks two frames vertically, the menu frame above the bar frame, and runs the page inset
 * between 10 and 30 while the menu frame is shown or hidden. Only one animator runs at a time,
 * because each start cancels the previous one first. key is only stored and returned here; the
 * host flips it alongside show and dismiss.
 */
package com.example.mutualproject.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Bottom bar with a menu that opens above it: the bar is the base view, the menu the context view.
 * key true means the menu is closed. While the menu opens or closes, the animator listener gets
 * the running value (the inset the host gives its page), ending on MAX_VALUE open and 0 closed.
 */
public class BottomPopupWindowView extends LinearLayout {
    /**
     * Opening runs 10 → 30 and reports 30. Closing runs 30 → 10 and then reports 0, not 10, so the
     * closed inset is zero.
     */
    private static final int MAX_VALUE = 30;
    private static final int MIN_VALUE = 10;
    private static final long DURATION = 200;

    private final FrameLayout contextLayout;
    private final FrameLayout baseLayout;
    private AnimatorListener animatorListener;
    /**
     * Starts true because the menu frame starts GONE.
     */
    private boolean key = true;
    private ValueAnimator animator;

    public BottomPopupWindowView(Context context) {
        this(context, null);
    }

    public BottomPopupWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contextLayout = new FrameLayout(context);
        // Hidden until showPopouView; disMissPopupView does nothing while the frame stays hidden.
        contextLayout.setVisibility(GONE);
        baseLayout = new FrameLayout(context);
        // Added first so the menu sits above the bar in the vertical stack.
        addView(contextLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(baseLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBaseView(View view) {
        baseLayout.removeAllViews();
        baseLayout.addView(view);
    }

    public void setContextView(View view) {
        contextLayout.removeAllViews();
        contextLayout.addView(view);
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public void showPopouView() {
        animate(MIN_VALUE, MAX_VALUE, MAX_VALUE, false);
    }

    public void disMissPopupView() {
        // Skips the inset animation when the menu is already closed. A dismiss right after a show
        // still passes, since showing makes the frame visible at once.
        if (contextLayout.getVisibility() == VISIBLE) {
            animate(MAX_VALUE, MIN_VALUE, 0, true);
        }
    }

    private void animate(int from, int to, final int end, final boolean hide) {
        // Cancelling fires the old animator's onAnimationEnd, so its end value, and GONE if it was
        // closing, is reported before this run. That is why it comes before the VISIBLE step
        // below.
        if (animator != null) {
            animator.cancel();
        }
        // Made visible before the run so the menu shows while the value climbs; hiding waits for
        // the end.
        if (!hide) {
            contextLayout.setVisibility(VISIBLE);
        }
        animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animatorListener != null) {
                    animatorListener.startValue((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hide) {
                    contextLayout.setVisibility(GONE);
                }
                if (animatorListener != null) {
                    // Reports end rather than the last animated value, so a close ends on 0.
                    animatorListener.endValue(end);
                }
            }
        });
        animator.start();
    }
}
