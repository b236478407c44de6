/*
 * Stand-in for Aria 3.3's AbsTask (com.arialyy.aria replacement): what the committed
 * com.arialyy.aria.core.TaskManager holds.
 */
package com.arialyy.aria.core.inf;

public abstract class AbsTask {
    public abstract String getKey();
}
