/*
 * Stand-in for SpringView's DefaultFooter (com.liaoinstan.springview), written from the app's
 * calls: the load-more footer that SpringView slides in from the bottom, a spinner and a line
 * of text that follows the pull.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultFooter {
    private final Context context;
    private ProgressBar progress;
    private TextView text;

    public DefaultFooter(Context context) {
        this.context = context;
    }

    /** The footer's view, made on first use. */
    public View getView() {
        if (text == null) {
            int pad = getDragLimitHeight() / 4;
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(View.GONE);
            text = new TextView(context);
            text.setPadding(pad, 0, 0, 0);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            row.setMinimumHeight(getDragLimitHeight());
            row.addView(progress);
            row.addView(text);
            onLimitDes(false);
        }
        return (View) text.getParent();
    }

    /** How far the content must be pulled up for a release to load more, in px. */
    public int getDragLimitHeight() {
        return (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** The pull crossed the limit (beyond) or went back under it. */
    public void onLimitDes(boolean beyond) {
        getView();
        progress.setVisibility(View.GONE);
        text.setText(beyond ? "松开载入更多" : "查看更多");
    }

    /** Loading started. */
    public void onStartAnim() {
        getView();
        progress.setVisibility(View.VISIBLE);
        text.setText("正在加载...");
    }

    /** Loading finished and the footer is hidden. */
    public void onFinishAnim() {
        onLimitDes(false);
    }
}
