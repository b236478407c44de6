package com.example.mutualproject.http;

/**
 * Callback with one method, onCancelProgress, taking no arguments and returning nothing.
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
