/*
 * Stand-in for Aria 3.3's AbsSchedulerListener (com.arialyy.aria replacement): the base of the
 * committed X$$DownloadListenerProxy classes, to which AriaManager delivers task events.
 */
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.inf.AbsTask;

public class AbsSchedulerListener<TASK extends AbsTask, SUB_ENTITY extends AbsNormalEntity> {
    public void onTaskStart(TASK task) {
    }

    public void onTaskResume(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskCancel(TASK task) {
    }

    public void onTaskFail(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    public void setListener(Object obj) {
    }
}
