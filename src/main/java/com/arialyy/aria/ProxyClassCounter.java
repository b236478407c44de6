/*
 * Maps an entity type key to the set of fully qualified class names registered for it. The
 * constructor fills only the "download" key with two class names. As a result, the upload,
 * download-group and download-group-sub getters return null. The download getter returns the
 * stored set itself, so changes to it change the counter.
 */
package com.arialyy.aria;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 功能：实现类计数器，方便管理操作实体类的数目
 */

public final class ProxyClassCounter {

  private Map<String, Set<String>> typeMapping = new HashMap<>();


  public ProxyClassCounter() {
    Set<String> sets = new HashSet<>();
    sets.add("com.example.mutualproject.activity.DownloadActivity");
    sets.add("com.example.mutualproject.service.DownloadService");
    typeMapping.put("download", sets);
  }


  /**
   * 获取下载实体类计数器
   */
  public final Set<String> getDownloadCounter() {
    return typeMapping.get("download");
  }

  /**
   * 获取上传实体类计数器
   */
  public final Set<String> getUploadCounter() {
    return typeMapping.get("upload");
  }

  /**
   * 获取下载组合实体类计数器
   */
  public final Set<String> getDownloadGroupCounter() {
    return typeMapping.get("downloadGroup");
  }

  /**
   * 获取下载组合子项实体类计数器
   */
  public final Set<String> getDownloadGroupSubCounter() {
    return typeMapping.get("downloadGroupSub");
  }


}
