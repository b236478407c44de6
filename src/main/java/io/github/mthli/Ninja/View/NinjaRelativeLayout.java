package io.github.mthli.Ninja.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The browser's home page: the root of the layout the home view config names.
 */
public class NinjaRelativeLayout extends RelativeLayout {
    public NinjaRelativeLayout(Context context) {
        super(context);
    }

    public NinjaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
