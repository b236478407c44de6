/*
 * Process-wide singleton registry of AbsTask objects keyed by the converted form of a caller's
 * key. Callers always pass the raw key, and each method runs it through CommonUtil.keyToHashKey
 * before touching the concurrent map, so add, get and remove agree on the stored key.
 */
package com.arialyy.aria.core;

import android.util.Log;

import com.arialyy.aria.core.inf.AbsTask;
import com.arialyy.aria.util.CommonUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {
  private static final String TAG = "TaskManager";
  /**
   * volatile lets the double-checked creation in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile TaskManager INSTANCE = null;
  private Map<String, AbsTask> map = new ConcurrentHashMap<>();

  private TaskManager() {

  }

  public static TaskManager getInstance() {
    if (INSTANCE == null) {
      // Locks on AriaManager.LOCK, the shared lock object, rather than on this class.
      synchronized (AriaManager.LOCK) {
        if (INSTANCE == null) {
          INSTANCE = new TaskManager();
        }
      }
    }
    return INSTANCE;
  }


  public boolean addTask(String key, AbsTask task) {
    String hash = CommonUtil.keyToHashKey(key);
    // A duplicate key is rejected and logged; the existing task stays, and the caller sees false.
    if (map.keySet().contains(hash)) {
      Log.e(TAG, "任务【" + key + "】已存在");
      return false;
    } else {
      map.put(CommonUtil.keyToHashKey(key), task);
      return true;
    }
  }

  public void removeTask(String key) {
    // Removes the entry whose stored key equals the converted key, matching how addTask stored it.
    key = CommonUtil.keyToHashKey(key);
    Iterator<Map.Entry<String, AbsTask>> iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, AbsTask> entry = iter.next();
      if (entry.getKey().equals(key)) {
        iter.remove();
      }
    }
  }

  public AbsTask getTask(String key) {
    return map.get(CommonUtil.keyToHashKey(key));
  }
}
