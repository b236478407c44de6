/*
 * Stand-in for Aria 3.3's AbsNormalEntity (com.arialyy.aria, replacement written from the app's
 * calls): the task states a download entity takes.
 */
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
    public static final int STATE_OTHER = -1;
    public static final int STATE_FAIL = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_PRE = 5;
    public static final int STATE_POST_PRE = 6;
    public static final int STATE_CANCEL = 7;
}
