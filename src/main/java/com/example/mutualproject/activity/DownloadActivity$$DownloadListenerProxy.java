/*
 * Shows the Aria download task list on a screen, along with storage space and an edit mode for
 * deleting several tasks at once. onCreate registers the activity with Aria, builds the adapter,
 * fills the storage bar and calls GetData. GetData drops tasks whose file is gone, starts any
 * beans queued in DownLoadManager, and then shows either the list or the empty view. Aria task
 * events push entity state or progress into the adapter, and an EvenBean with xiazai 1 runs
 * GetData again. The bianji flag holds the edit mode that the buttons and the delete popup both
 * read and reset.
 */
package com.example.mutualproject.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private DownloadActivity target;

  /**
   * Maps an event name such as "taskResume" to the set of task keys that event is limited to. An
   * event with no entry is not filtered at all.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  public void onTaskResume(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskResume");
    // For example, if "taskStop" mapped to {"a"}, a task with key "b" would be dropped silently,
    // while a task with key "a" would reach target.taskStop.
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskResume(task);
      }
    } else {
      target.taskResume(task);
    }
  }

  public void onTaskCancel(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskCancel");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskCancel(task);
      }
    } else {
      target.taskCancel(task);
    }
  }

  public void onTaskStop(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskStop");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskStop(task);
      }
    } else {
      target.taskStop(task);
    }
  }

  public void onTaskFail(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskFail");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskFail(task);
      }
    } else {
      target.taskFail(task);
    }
  }

  public void onTaskStart(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskStart");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskStart(task);
      }
    } else {
      target.taskStart(task);
    }
  }

  public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskComplete(task);
      }
    } else {
      target.taskComplete(task);
    }
  }

  public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskRunning");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskRunning(task);
      }
    } else {
      target.taskRunning(task);
    }
  }

  /**
   * Sets the receiver for all callbacks. Passing anything other than a DownloadActivity throws
   * ClassCastException.
   */
  public void setListener(Object obj) {
    target = (DownloadActivity) obj;
  }
}
