package com.example.mutualproject.views;

/**
 * Told by BottomPopupWindowView while its menu opens or closes: startValue with each value of the
 * running animation, endValue with the value it ends on.
 */
public interface AnimatorListener {
    void startValue(int value);

    void endValue(int value);
}
