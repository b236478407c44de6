package com.example.mutualproject.views.base;

public class MathUtils {
    /**
     * Constrains a value to not exceed a maximum and minimum value.
     *
     * @param amount  the value to constrain
     * @param low     minimum limit
     * @param high    maximum limit
     */
     static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    /**
     * Constrains a float value to not exceed a maximum and minimum value.
     *
     * @param amount  the value to constrain
     * @param low     minimum limit
     * @param high    maximum limit
     */
     static float constrain(float amount, float low, float high) {
        return amount < low ? low : (amount > high ? high : amount);
    }
}
