/*
 * Stand-in for AutoLayout's AutoLinearLayout (com.zhy.autolayout): a LinearLayout whose
 * children's px sizes, margins, padding and text sizes are scaled by AutoUtils.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Scales once here; AutoLayout's own class keeps values in its LayoutParams subclass and
        // scales children in onMeasure.
        return AutoUtils.scaleParams(getContext(), attrs, super.generateLayoutParams(attrs));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        AutoUtils.applyPending(child);
    }
}
