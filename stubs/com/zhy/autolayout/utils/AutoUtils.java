/*
 * Stand-in for AutoLayout's AutoUtils (com.zhy.autolayout), written from the app's calls.
 * Sizes that layouts give in px are design pixels of the screen named by the manifest's
 * design_width / design_height meta-data; they are scaled to the real screen: horizontal
 * sizes and text by width, vertical sizes by height.
 */
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class AutoUtils {
    // attributes of a child that an Auto* layout scales when they are given in px
    private static final int[] ATTRS = {
            android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_margin, android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop, android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom, android.R.attr.padding,
            android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom,
            android.R.attr.textSize};

    static {
        Arrays.sort(ATTRS);
    }

    private static int designWidth;
    private static int designHeight;
    // views already scaled by autoSize (recycled item views are passed in again)
    private static final Set<View> SIZED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    // padding and text size of a child, applied when the child is added to its Auto* parent
    private static final Map<ViewGroup.LayoutParams, float[]> PENDING = new WeakHashMap<>();

    private AutoUtils() {
    }

    /** Scales the view's own size, margins and padding from design pixels, once per view. */
    public static void autoSize(View view) {
        if (view == null || !SIZED.add(view)) {
            return;
        }
        Context context = view.getContext();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = scaleX(context, lp.width);
            }
            if (lp.height > 0) {
                lp.height = scaleY(context, lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins(scaleX(context, m.leftMargin), scaleY(context, m.topMargin),
                        scaleX(context, m.rightMargin), scaleY(context, m.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scaleX(context, view.getPaddingLeft()), scaleY(context, view.getPaddingTop()),
                scaleX(context, view.getPaddingRight()), scaleY(context, view.getPaddingBottom()));
    }

    /**
     * Called by the Auto* layouts from generateLayoutParams: scales the px values of the child's
     * layout attributes in lp and keeps its px padding and text size for {@link #applyPending}.
     */
    public static <T extends ViewGroup.MarginLayoutParams> T scaleParams(Context context, AttributeSet attrs, T lp) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            Float v = px(a, android.R.attr.layout_width);
            if (v != null) {
                lp.width = scaleX(context, v);
            }
            v = px(a, android.R.attr.layout_height);
            if (v != null) {
                lp.height = scaleY(context, v);
            }
            int all = android.R.attr.layout_margin;
            lp.leftMargin = edge(context, a, android.R.attr.layout_marginLeft, all, lp.leftMargin, true);
            lp.topMargin = edge(context, a, android.R.attr.layout_marginTop, all, lp.topMargin, false);
            lp.rightMargin = edge(context, a, android.R.attr.layout_marginRight, all, lp.rightMargin, true);
            lp.bottomMargin = edge(context, a, android.R.attr.layout_marginBottom, all, lp.bottomMargin, false);

            all = android.R.attr.padding;
            float[] pending = {
                    padding(context, a, android.R.attr.paddingLeft, all, true),
                    padding(context, a, android.R.attr.paddingTop, all, false),
                    padding(context, a, android.R.attr.paddingRight, all, true),
                    padding(context, a, android.R.attr.paddingBottom, all, false),
                    -1f};
            v = px(a, android.R.attr.textSize);
            if (v != null) {
                pending[4] = v * ratio(context, true);
            }
            PENDING.put(lp, pending);
        } finally {
            a.recycle();
        }
        return lp;
    }

    /** Gives a child just added to an Auto* layout its scaled padding and text size. */
    public static void applyPending(View child) {
        float[] p = PENDING.remove(child.getLayoutParams());
        if (p == null) {
            return;
        }
        child.setPadding(p[0] < 0 ? child.getPaddingLeft() : (int) p[0],
                p[1] < 0 ? child.getPaddingTop() : (int) p[1],
                p[2] < 0 ? child.getPaddingRight() : (int) p[2],
                p[3] < 0 ? child.getPaddingBottom() : (int) p[3]);
        if (p[4] >= 0 && child instanceof TextView) {
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, p[4]);
        }
    }

    private static int edge(Context c, TypedArray a, int attr, int allAttr, int current, boolean horizontal) {
        float p = padding(c, a, attr, allAttr, horizontal);
        return p < 0 ? current : (int) p;
    }

    // the scaled px value of an edge, -1 when not px; the all-edges attribute wins, as in Android
    private static float padding(Context c, TypedArray a, int attr, int allAttr, boolean horizontal) {
        Float v = px(a, a.hasValue(Arrays.binarySearch(ATTRS, allAttr)) ? allAttr : attr);
        return v == null ? -1f : Math.round(v * ratio(c, horizontal));
    }

    // the value of attr when it is given in px, else null
    private static Float px(TypedArray a, int attr) {
        TypedValue tv = a.peekValue(Arrays.binarySearch(ATTRS, attr));
        if (tv == null || tv.type != TypedValue.TYPE_DIMENSION
                || tv.getComplexUnit() != TypedValue.COMPLEX_UNIT_PX) {
            return null;
        }
        return TypedValue.complexToFloat(tv.data);
    }

    private static int scaleX(Context c, float px) {
        return Math.round(px * ratio(c, true));
    }

    private static int scaleY(Context c, float px) {
        return Math.round(px * ratio(c, false));
    }

    private static float ratio(Context c, boolean horizontal) {
        if (designWidth == 0) {
            readDesign(c);
        }
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        return horizontal ? dm.widthPixels / (float) designWidth : dm.heightPixels / (float) designHeight;
    }

    private static synchronized void readDesign(Context c) {
        Bundle meta = null;
        try {
            ApplicationInfo info = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (meta == null || meta.getInt("design_width") <= 0 || meta.getInt("design_height") <= 0) {
            throw new RuntimeException("you must set design_width and design_height in your manifest file.");
        }
        designHeight = meta.getInt("design_height");
        designWidth = meta.getInt("design_width");
    }
}
