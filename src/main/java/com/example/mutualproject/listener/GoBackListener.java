/*
 * Single-method callback interface; an implementer supplies goHome, which takes no arguments and
 * returns nothing.
 */
package com.example.mutualproject.listener;

public interface GoBackListener {
    void goHome();
}
