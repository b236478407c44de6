/*
 * Forwards Aria's task-complete events to the DownloadService passed to setListener.
 * onTaskComplete calls taskComplete for every task while no "taskComplete" key set is mapped, and
 * otherwise only for tasks whose key is in that set; keyMapping starts empty.
 */
package com.example.mutualproject.service;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Aria代理类
 */
final public class DownloadService$$DownloadListenerProxy extends
    AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  private DownloadService obj;

  @Override
  public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys != null) {
      if(keys.contains(task.getKey())){
        obj.taskComplete(task);
      }
    } else {
      obj.taskComplete(task);
    }
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (DownloadService)obj;
  }
}
