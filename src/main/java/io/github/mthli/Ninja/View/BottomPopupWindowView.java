package io.github.mthli.Ninja.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The browser's bottom bar and menu: the same view as the app's views.BottomPopupWindowView.
 */
public class BottomPopupWindowView extends com.example.mutualproject.views.BottomPopupWindowView {
    public BottomPopupWindowView(Context context) {
        super(context);
    }

    public BottomPopupWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
