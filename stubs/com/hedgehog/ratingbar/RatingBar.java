/*
 * Stand-in for the hedgehog RatingBar (com.hedgehog.ratingbar), written from the app's calls:
 * a row of drawn stars, filled up to the star value (fractions fill part of a star). Usable
 * from XML; the star size follows the view's height (16dp when wrap_content).
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stars are drawn as grey and amber paths, and the view handles no touches, unlike the library's
 * RatingBar, which draws star drawables and can let a tap set the rating.
 */
public class RatingBar extends View {
    private static final int EMPTY = 0xFFD0D0D0;
    private static final int FILL = 0xFFFFB400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int starCount = 5;
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet goes only to View, so the library's XML attributes, such as the star count
     * and star images, have no effect here; the star count and value come only from the setters.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarCount(int starCount) {
        this.starCount = Math.max(0, starCount);
        requestLayout();
        invalidate();
    }

    public void setStar(float star) {
        this.star = Math.max(0f, Math.min(starCount, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = resolveSize((int) (16 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        int gap = size / 4;
        int width = starCount * size + Math.max(0, starCount - 1) * gap;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight() - getPaddingTop() - getPaddingBottom();
        if (size <= 0 || starCount == 0) {
            return;
        }
        int gap = size / 4;
        starPath(size);
        for (int i = 0; i < starCount; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (size + gap), getPaddingTop());
            paint.setColor(EMPTY);
            canvas.drawPath(path, paint);
            float filled = Math.min(1f, star - i);
            if (filled > 0) {
                canvas.clipRect(0, 0, size * filled, size);
                paint.setColor(FILL);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
    }

    // a five-pointed star in a size x size square
    private void starPath(int size) {
        path.reset();
        float c = size / 2f;
        for (int k = 0; k < 10; k++) {
            double a = Math.PI * k / 5 - Math.PI / 2;
            float r = k % 2 == 0 ? c : c * 0.4f;
            float x = c + (float) (r * Math.cos(a));
            float y = c + 0.05f * size + (float) (r * Math.sin(a));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
